/*
 * A marker interface adding nothing to AbOnListViewListener, usable under this package.
 */
package com.ue.asf.widget.listener;

import com.ab.view.listener.AbOnListViewListener;

public interface OnListViewListener extends AbOnListViewListener {
}
