package com.alnofen.massage.model;

/**
 * 档案人员
 */
public class CaseMapData {
    private String caseId;
    private String targetName;
    private String targetSex;
    private String targetAge;
    private String headImage;

    public String getCaseId() {
        return caseId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTargetSex() {
        return targetSex;
    }

    public String getTargetAge() {
        return targetAge;
    }

    public String getHeadImage() {
        return headImage;
    }
}
