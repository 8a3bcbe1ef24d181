/*
 * Empty subclass of AbBinaryHttpResponseListener; it inherits all behaviour unchanged.
 */
package com.ue.asf.http.listener;

import com.ab.http.AbBinaryHttpResponseListener;

public class BinaryHttpResponseListener extends AbBinaryHttpResponseListener {

}
