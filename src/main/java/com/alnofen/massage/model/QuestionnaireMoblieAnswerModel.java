/*
 * Holds one respondent's saved answers to a mobile questionnaire: personal fields plus a map from
 * a parent sort id to the chosen value items. Before answerItem can record a tap, each on-screen
 * item must be registered with addViewmapItem. answerItem then finds that item, derives its parent
 * sort id and adds a copy to, or removes it from, that parent's list.
 */
package com.alnofen.massage.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alnofen.massage.util.QuestionTools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答答案保存对象
 */
public class QuestionnaireMoblieAnswerModel  implements Serializable {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * <p>方法：默认构造器 </p>
	 */
	public QuestionnaireMoblieAnswerModel() {
		super();
	}

	/**
	 * <p>方法: 创建此对象，需要用JsonObject对象</p>
	 * @param obj 答案的 JsonObject
	 */
	public QuestionnaireMoblieAnswerModel(JsonObject obj) {
		super();
		JsonElement ele = obj.get("name");
		if (ele != null) {
			this.name = ele.getAsString();
		}

		ele = obj.get("accountid");

		if (ele != null) {
			this.accountid= ele.getAsString();
		}

		ele = obj.get("sex");

		if (ele != null) {
			this.sex = ele.getAsString();
		}

		ele = obj.get("age");

		if (ele != null) {
			this.age = ele.getAsString();
		}

		ele = obj.get("id");

		if (ele != null) {
			this.id = ele.getAsString();
		}

		ele = obj.get("answername");

		if (ele != null) {
			this.answername = ele.getAsString();
		}

		ele = obj.get("symptom");

		if (ele != null) {
			this.symptom = ele.getAsString();
		}

		ele = obj.get("answer");

		// A present answer value replaces the default empty map. Gson fills each list element by
		// matching JSON keys to field names; the element's JsonObject constructor is not used.
		if (ele != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, List<QuestionItemValueMobileModel>>>(){}.getType();
			this.answer = gson.fromJson(ele, type);
		}

	}

	// 1 选中
	public static final int  type_checked = 1 ;
	// 2 取消
	public static final int  type_unchecked = 2 ;

	/**
	 * 姓名
	 */
	private String name	;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 账户id
	 */
	private String accountid;

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	/**
	 * 性别
	 */
	private String sex;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}


	/**
	 * 年龄
	 */
	private String age;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * 答案模板名称
	 */
	private String answername;

	public String getAnswername() {
		return answername;
	}

	public void setAnswername(String answername) {
		this.answername = answername;
	}
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 症状
	 */
	private String symptom;

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	/**
	 * 该项在视图上的位置
	 */
	private  Map<String,QuestionItemValueMobileModel>  viewmap = new HashMap<String,QuestionItemValueMobileModel>();

	/**
	 * Keys are parent sort ids derived in answerItem. Each list holds the checked value items
	 * under that parent, in the order they were first checked.
	 */
	private Map<String, List<QuestionItemValueMobileModel>> answer = new HashMap<String, List<QuestionItemValueMobileModel>>();

	public Map<String, List<QuestionItemValueMobileModel>> getAnswer() {
		return answer;
	}

	public void setAnswer(Map<String, List<QuestionItemValueMobileModel>> answer) {
		this.answer = answer;
	}

	/**
	 * 跟据序列号拿到答案
	 * @param sortid 序列号
	 * @return 对应的答案列表，没有时为 null
	 */
	public List<QuestionItemValueMobileModel>  answerBySortid(String sortid){
		List<QuestionItemValueMobileModel>  questionItemValueMobileModel = null ;
		// Returns null when the map or sortid is null, or when nothing is stored under that key;
		// callers cannot tell these cases apart.
		if(this.answer!=null && sortid!=null){
			questionItemValueMobileModel = answer.get(sortid);
		}
		return  questionItemValueMobileModel;
	}

	public void addViewmapItem(String sortid,QuestionItemValueMobileModel  questionItemValueMobileModel){
		// A later put under the same sortid replaces the item registered earlier.
		this.viewmap.put(sortid, questionItemValueMobileModel);

	}
	public void answerItem(String sortid,int state,Object object) throws Exception{
		QuestionItemValueMobileModel qieml = this.viewmap.get(sortid);
		String fathersortid = null;
		if(qieml==null){
			// Thrown for any sortid that was never registered, whatever the state. A registered
			// sortid with a state other than type_checked or type_unchecked changes nothing.
			throw new Exception("\u8bf7\u5148\u5b8c\u5584\u89c6\u56fe\u4e0e\u7b54\u9898\u7684\u5173\u7cfb");
		}else {
			fathersortid = QuestionTools.parseFathSortid(qieml.getSortid()); // 获取父级序列号

			//选中
			if(state ==QuestionnaireMoblieAnswerModel.type_checked){
				// An item already in the list is only updated, and only when object is non-null:
				// object.toString becomes its hand-written text. A new entry is a copy of the
				// registered item with its flag set to 1.
				boolean flag = true;
				List<QuestionItemValueMobileModel>  qievmlist = this.answer.get(fathersortid);

				qievmlist = qievmlist==null?new ArrayList<QuestionItemValueMobileModel>():qievmlist;
				for(QuestionItemValueMobileModel qievm : qievmlist){
					if(qievm.getSortid().equals(qieml.getSortid())){
						if(object!=null){
							qievm.setOwnwrite(object.toString());
							qievm.setSelecked("1");
						}
						flag = false ;
						break;
					}
				}
				if(flag){
					QuestionItemValueMobileModel qievm = new  QuestionItemValueMobileModel();
					qievm.setId(qieml.getId());
					qievm.setName(qieml.getName());
					qievm.setOwnwrite(qieml.getOwnwrite());
					qievm.setSelecked("1");
					qievm.setSortid(qieml.getSortid());
					qievmlist.add(qievm);
				}
				// The list is put back even when it already existed, so a parent seen for the
				// first time gets its new list stored.
				this.answer.put(fathersortid,qievmlist);

			}
			else if(state ==QuestionnaireMoblieAnswerModel.type_unchecked){
				List<QuestionItemValueMobileModel>  qievmlist = this.answer.get(fathersortid);
				if(qievmlist==null){
					// Unchecking under a parent with no saved list, or an item not in that list,
					// changes nothing. A list emptied by removal stays in the map.
					return;
				}
				for(QuestionItemValueMobileModel qievm : qievmlist){
					if(qievm.getSortid().equals(qieml.getSortid())){
						qievmlist.remove(qievm);
						// Breaking right after remove stops iteration over the list that was just
						// modified.
						break;
					}
				}
			}


		}
	}

}
