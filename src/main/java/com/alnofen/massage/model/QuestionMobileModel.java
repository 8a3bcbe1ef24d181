/*
 * Models one questionnaire question for the mobile client: id, title, type, a selected flag and a
 * list of child items. paraseJson fills it from a JSON object. createSortid then gives the
 * question a sort id and numbers each child under it by list position. statisticsTotalQuest counts
 * the children and collects whatever sort ids they hold at the time it runs, so it belongs after
 * createSortid.
 */
package com.alnofen.massage.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alnofen.massage.util.QuestionTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 手机端问答列表
 */
public class QuestionMobileModel implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;


	private String sortid;

	public QuestionMobileModel() {
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public QuestionMobileModel(JsonObject obj) {
		super();
		paraseJson(obj);
	}

	/**
	 * Protected so a subclass can override parsing. A missing key leaves its field unchanged.
	 * question is replaced only when the value is a JSON array, and every element must be an
	 * object, or getAsJsonObject throws.
	 */
	protected void paraseJson(JsonObject o) {
		JsonElement ele = o.get("id");
		if (ele != null) {
			this.id = ele.getAsString();
		}

		ele = o.get("questionnaireName");

		if (ele != null) {
			this.questionnaireName = ele.getAsString();
		}

		ele = o.get("type");

		if (ele != null) {
			this.type = ele.getAsString();
		}

		ele = o.get("question");

		if (ele != null && ele.isJsonArray()) {
			JsonArray array = ele.getAsJsonArray();
			// Presized to the array length; the elements keep their JSON order, which later
			// becomes their position in createSortid.
			this.question = new ArrayList<QuestionItemMobileModel>(array.size());
			for(int i=0;i<array.size();i++){
				this.question.add(new QuestionItemMobileModel(array.get(i).getAsJsonObject()));
			}
		}
	}

	/**
	 * 跟据父级序列创建当前序列，并为所有子问题创建序列
	 * @param prvast 父级序列
	 * @param order 在父级中的位置
	 */
	public void createSortid(String prvast,int order){
		this.sortid =  QuestionTools.createQuestSortid(prvast,order);

		if(this.question!=null && this.question.size()>0){
			for(int i=0;i<this.question.size();i++){
				// Child i gets this question's new sort id and its zero-based index, so the first
				// child is numbered with order 0.
				this.question.get(i).createSortid(this.sortid, i);
			}
		}
	}

	/**
	 * 当前问卷id
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 问卷题目
	 */
	private String questionnaireName;

	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	/**
	 * 问题类型：单选 复选 填空
	 */
	private String type;


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 所有问题列表
	 */
	private List<QuestionItemMobileModel> question;

	public List<QuestionItemMobileModel> getQuestion() {
		return question;
	}

	public void setQuestion(List<QuestionItemMobileModel> question) {
		this.question = question;
	}

	/**
	 * 是否被选择
	 */
	private String selecked;

	public String isSelecked() {
		return selecked;
	}

	public void setSelecked(String selecked) {
		this.selecked = selecked;
	}

	/**
	 * 统计当前问题患有多少问题及填空序列集合
	 * @param orders 收集子问题序列的集合
	 * @return 子问题数量
	 */
	public int statisticsTotalQuest(Set<String> orders){
		// Returns 0 and adds nothing when the list is null or empty. Duplicate child sort ids
		// collapse in the set, so the returned count can be larger than the number of entries
		// actually added.
		int num = 0;
		if (this.question != null && this.question.size() > 0) {
			num = this.question.size();
			for (QuestionItemMobileModel q : this.question) {
				orders.add(q.getSortid());
			}
		}
		return num;
	}
}
