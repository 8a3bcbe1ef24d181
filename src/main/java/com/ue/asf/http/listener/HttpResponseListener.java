/*
 * Empty subclass of AbHttpResponseListener; it inherits all behaviour unchanged.
 */
package com.ue.asf.http.listener;

import com.ab.http.AbHttpResponseListener;

public class HttpResponseListener extends AbHttpResponseListener {

}
