package com.alnofen.massage.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alnofen.massage.util.QuestionTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机端问答列表--单个问题及其选项
 */
public class QuestionItemMobileModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * 问题类型："1" 单选 "2" 多选 "3" 填空
	 */
	private String type;

	private String sortid;

	/**
	 * 手写
	 */
	private String ownwrite;

	/**
	 * 选项列表
	 */
	private List<QuestionItemValueMobileModel> item;

	public QuestionItemMobileModel(JsonObject obj) {
		super();
		JsonElement ele = obj.get("id");
		if (ele != null) {
			this.id = ele.getAsString();
		}

		ele = obj.get("name");
		if (ele != null) {
			this.name = ele.getAsString();
		}

		ele = obj.get("type");
		if (ele != null) {
			this.type = ele.getAsString();
		}

		ele = obj.get("ownwrite");
		if (ele != null) {
			this.ownwrite = ele.getAsString();
		}

		ele = obj.get("item");
		if (ele != null && ele.isJsonArray()) {
			JsonArray array = ele.getAsJsonArray();
			this.item = new ArrayList<QuestionItemValueMobileModel>(array.size());
			for (int i = 0; i < array.size(); i++) {
				this.item.add(new QuestionItemValueMobileModel(array.get(i).getAsJsonObject()));
			}
		}
	}

	/**
	 * 跟据父级序列创建当前序列，并为所有选项创建序列
	 * @param prvast 父级序列
	 * @param order 在父级中的位置
	 */
	public void createSortid(String prvast, int order) {
		this.sortid = QuestionTools.createQuestSortid(prvast, order);
		if (this.item != null) {
			for (int i = 0; i < this.item.size(); i++) {
				this.item.get(i).createSortid(this.sortid, i);
			}
		}
	}

	public String getSortid() {
		return sortid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public List<QuestionItemValueMobileModel> getItem() {
		return item;
	}

	public String getOwnwrite() {
		return ownwrite;
	}

	public void setOwnwrite(String ownwrite) {
		this.ownwrite = ownwrite;
	}
}
