package com.alnofen.massage.model;

import java.util.List;

/**
 * 已读的系统消息
 */
public class MessageDataList {
    private List<MessageDate> data;

    public List<MessageDate> getData() {
        return data;
    }

    public void setData(List<MessageDate> data) {
        this.data = data;
    }
}
