/*
 * Callback for InputView uploads; returning false stops InputView's own follow-up step.
 */
package com.ue.asf.message.widget;

import xsf.Result;

public abstract class InputViewActionListener {
	public abstract boolean onAction(int type, Result result);
}
