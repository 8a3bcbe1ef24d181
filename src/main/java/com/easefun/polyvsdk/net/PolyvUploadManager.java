/*
 * A lazily created singleton that starts each file upload through a new upload client built from
 * the SDK client's user id and tokens at call time.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.PolyvSDKClient;

public class PolyvUploadManager {
	
	private static PolyvUploadManager instance;
	
	private PolyvUploadManager() {
	}
	
    /**
     * 单例，返回一个PolyvUploadManager对象
     */
    public static synchronized PolyvUploadManager getInstance() {
        // The synchronized getter keeps concurrent first calls from creating two instances.
        if (instance == null) {
            instance = new PolyvUploadManager();
        }
        return instance;
    }
    
    public String upload( String filename, String cataid, String tag, long filesize, Progress progressListener, Success successListener)
    {  
    	// The filename and both listeners are set before upload starts, and its returned string is
    	// passed back unchanged.
    	PolyvUploadClient uploadClient = new PolyvUploadClient(PolyvSDKClient.getInstance().getUserId(), PolyvSDKClient.getInstance().getReadtoken(), PolyvSDKClient.getInstance().getWritetoken(), cataid, tag, filesize);
    	uploadClient.setFilename(filename);
    	uploadClient.setProgress(progressListener);
    	uploadClient.setSuccess(successListener);
    	return uploadClient.upload();
    }
}
