/*
 * Action codes InputView passes as type to InputViewActionListener.onAction, paired as select and
 * send; the shown InputView uses only SEND_FILE, SEND_IMAGE, SEND_VIDEO and SEND_VOICE. They
 * differ from the grid item type codes, where 2 opens the image picker.
 */
package com.ue.asf.message.widget;

public class InputViewActionType {
    
    /**文件选择Action type*/
    public static final int SELECT_FILE=1;
    /**文件发送Action type*/
    public static final int SEND_FILE=2;
    
    public static final int SELECT_IMAGE=3;
    
    public static final int SEND_IMAGE=4;
    
    public static final int SELECT_AUDIO=5;
    
    public static final int SEND_AUDIO=6;
    
    public static final int SELECT_VIDEO=7;
    
    public static final int SEND_VIDEO=8;
    
    /**语音选择Action type*/
    public static final int SELECT_VOICE=9;
    /**语音发送Action type*/
    public static final int SEND_VOICE=10;
    
    public static final int SELECT_CARD=11;
    
    public static final int SEND_CARD=12;
    
    public static final int SELECT_LOCATION=13;
    
    public static final int SEND_LOCATION=14;
}
