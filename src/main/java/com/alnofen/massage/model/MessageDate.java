package com.alnofen.massage.model;

/**
 * 已读的系统消息 id
 */
public class MessageDate {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
