/*
 * Sends one GET and returns true only for status 200. Redirects, other 2xx codes and any
 * exception, including a network failure, give false.
 */
package com.ue.asf.util;

import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class HttpClient {

	public static boolean test(String url){
		try{
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");				
			HttpResponse response = httpClient.execute(new HttpGet(url));
			int responseCode = response.getStatusLine().getStatusCode();
			httpClient.close();
			if (responseCode == 200) {
				return true;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
