/*
 * Serves questionnaire JSON by id through one shared instance and caches each JSON string in the
 * quest map. Both lookups return null for a null or empty id and return a cached string when there
 * is one. Otherwise they ask findJson2Service and cache only a non-empty reply.
 * findQuestionnaireMoblieModel also parses the string into a new QuestionnaireMoblieModel on every
 * call, cached or not.
 */
package com.alnofen.massage.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class QuestionnaireService {
	   /**
	    * Created once when the class loads; createInstance only returns this field.
	    */
	   public static QuestionnaireService service = new QuestionnaireService();
       private QuestionnaireService(){

       }
		
	   public  static synchronized  QuestionnaireService createInstance(){
		  return service;
	   }
       /**
        * A plain HashMap shared by every caller of the single instance, with no locking around its
        * get and put calls.
        */
       private Map<String,String>  quest = new HashMap<String,String>();
       public QuestionnaireMoblieModel findQuestionnaireMoblieModel(String questid){

    	   
            if(null==questid ||questid.length()<=0){
            	return null ;
            	
            }
            String value = quest.get( questid);
            if(value!=null){
            	return createQuestion(value);
            }

            value = findJson2Service(questid);
            if(value!=null&& value.length()>0){
              quest.put(questid,value);
               return createQuestion(value);
            }
            return null;
       }
	   
	   public String findJsonStringModel(String questid){

		   
           if(null==questid ||questid.length()<=0){
           	return null ;
           	
           }
           String value = quest.get( questid);
           if(value!=null){
           	  return value;
           }

           value = findJson2Service(questid);
           if(value!=null&& value.length()>0){
             quest.put(questid,value);
              return value;
           }
           return null;
      }

    protected QuestionnaireMoblieModel createQuestion(String jsonvalue){
          JsonParser parse =new JsonParser();  //创建json解析器
          // Throws if the string is not valid JSON or if its root is not a JSON object.
          JsonElement el =  parse.parse(jsonvalue);
          return new QuestionnaireMoblieModel(el.getAsJsonObject());
    }

    public Map<String, String> getQuest() {
		return quest;
	}

	public void setQuest(Map<String, String> quest) {
		this.quest = quest;
	}
	
	/**
	 * 根据问卷ID去拿到对应的问卷 
	 * @param questid  问卷id
	 * @return 问卷的json字符串，没有时为 null
	 */
    public  String  findJson2Service(String questid){
    	return null;
    }

}
