package com.alnofen.massage.model;

import java.util.List;

/**
 * 症状列表
 */
public class Robot {
    private List<RobotInfo> data;

    public List<RobotInfo> getData() {
        return data;
    }
}
