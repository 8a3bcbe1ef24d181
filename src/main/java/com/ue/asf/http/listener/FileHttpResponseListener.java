/*
 * Empty subclass of AbFileHttpResponseListener; it inherits all behaviour unchanged.
 */
package com.ue.asf.http.listener;

import com.ab.http.AbFileHttpResponseListener;

public class FileHttpResponseListener extends AbFileHttpResponseListener {

}
