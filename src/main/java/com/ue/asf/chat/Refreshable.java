/*
 * Declares a single no-argument refresh() callback for implementers to reload.
 */
package com.ue.asf.chat;

public interface Refreshable {

    void refresh();
}
