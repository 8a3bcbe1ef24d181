/*
 * An empty class that serves as the value type of FileCache.
 */
package com.ue.asf.file.pojo;

public class FileDownload { 
	
}
