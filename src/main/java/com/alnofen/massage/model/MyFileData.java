package com.alnofen.massage.model;

import java.util.List;

/**
 * 档案：档案人员、服务记录、消费记录
 */
public class MyFileData {
    private List<CaseMapData> caseMapData;
    private List<ServiceMapData> caseServiceMapData;
    private List<ServiceMapData2> consumeRecord;

    public List<CaseMapData> getCaseMapData() {
        return caseMapData;
    }

    public List<ServiceMapData> getCaseServiceMapData() {
        return caseServiceMapData;
    }

    public List<ServiceMapData2> getConsumeRecord() {
        return consumeRecord;
    }
}
