package com.alnofen.massage.model;

import java.util.List;

/**
 * 体检报告：面诊、舌诊、问诊结果及方子
 */
public class MedicalReportModel {
    private String medicalTime;
    private String mianzhenResult;
    private String shezhenResult;
    private String wenzhenResult;
    private List<MedicalReportFangziModel> item;

    public String getMedicalTime() {
        return medicalTime;
    }

    public String getMianzhenResult() {
        return mianzhenResult;
    }

    public String getShezhenResult() {
        return shezhenResult;
    }

    public String getWenzhenResult() {
        return wenzhenResult;
    }

    public List<MedicalReportFangziModel> getItem() {
        return item;
    }
}
