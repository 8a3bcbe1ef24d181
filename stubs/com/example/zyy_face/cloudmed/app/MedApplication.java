// Stand-in for the Application of the other app com.example.zyy_face (cloudmed), which the library's chat expects:
// it holds the Openfire client and the upload server and folders. Setting (system property):
//   zyy_face.server  base URL of the upload server, ending in "/" (default http://127.0.0.1:8080/)
package com.example.zyy_face.cloudmed.app;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.openfire.OpenfireClient;

public class MedApplication extends ASFApplication {

	public static String SERVER_BASE_URL = System.getProperty("zyy_face.server", "http://127.0.0.1:8080/");
	public static String IMAGEPATH = getWorkDir();
	public static String TEMPEPATH = getTempDir();

	private OpenfireClient openfireClient;

	public synchronized OpenfireClient getOpenfireClient() {
		if (openfireClient == null) {
			openfireClient = new OpenfireClient(this);
		}
		return openfireClient;
	}
}
