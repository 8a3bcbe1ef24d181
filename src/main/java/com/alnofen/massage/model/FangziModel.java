package com.alnofen.massage.model;

/**
 * 发送到聊天界面的方子，Gson 转成 JSON 后作为消息（type "consultationType-1"）
 */
public class FangziModel {
    private String fangziType;
    private String fangziId;
    private String liupaiName;
    private String fangziName;
    private String type;
    private String expertName;
    private String beizhuStr;
    private String toChatUsername;
    private String times;
    private String timesObject;
    private String timesSubject;

    public FangziModel(String fangziType, String fangziId, String liupaiName, String fangziName, String type,
            String expertName, String beizhuStr, String toChatUsername, String times, String timesObject,
            String timesSubject) {
        this.fangziType = fangziType;
        this.fangziId = fangziId;
        this.liupaiName = liupaiName;
        this.fangziName = fangziName;
        this.type = type;
        this.expertName = expertName;
        this.beizhuStr = beizhuStr;
        this.toChatUsername = toChatUsername;
        this.times = times;
        this.timesObject = timesObject;
        this.timesSubject = timesSubject;
    }
}
