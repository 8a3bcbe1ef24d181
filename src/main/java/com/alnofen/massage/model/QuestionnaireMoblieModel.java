package com.alnofen.massage.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机端问卷
 */
public class QuestionnaireMoblieModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 问卷类型，发送时为 "consultationType-3"
	 */
	private String type;

	/**
	 * 问题分组列表
	 */
	private List<QuestionMobileModel> data;

	public QuestionnaireMoblieModel(JsonObject obj) {
		super();
		JsonElement ele = obj.get("type");
		if (ele != null && ele.isJsonPrimitive()) {
			this.type = ele.getAsString();
		}

		ele = obj.get("data");
		if (ele != null && ele.isJsonArray()) {
			JsonArray array = ele.getAsJsonArray();
			this.data = new ArrayList<QuestionMobileModel>(array.size());
			for (int i = 0; i < array.size(); i++) {
				this.data.add(new QuestionMobileModel(array.get(i).getAsJsonObject()));
			}
		}
	}

	public List<QuestionMobileModel> getData() {
		return data;
	}

	public void setType(String type) {
		this.type = type;
	}
}
