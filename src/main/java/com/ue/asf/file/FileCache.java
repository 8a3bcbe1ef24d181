/*
 * An in-memory Hashtable mapping String keys to FileDownload entries.
 */
package com.ue.asf.file;

import com.ue.asf.file.pojo.FileDownload;

import java.util.Hashtable;

/**
 * 文件内存缓存
 *
 */
public class FileCache extends Hashtable<String, FileDownload> {
    private static final long serialVersionUID = 1L;
    
}
