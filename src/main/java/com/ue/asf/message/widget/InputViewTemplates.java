/*
 * Shows saved phrase templates as pages of three in 3-column grids inside a PlayView, with an
 * "add" cell always last. In test mode a local Template list is used. Otherwise opinions are
 * fetched on a background thread and the result is posted to a Handler, which builds the pages on
 * the thread that created it. Tapping a template inserts its text into the input field; tapping
 * "add" opens a dialog whose text is added locally, or saved through a second thread-and-handler
 * round before saveOpinion updates the grids. Fields such as gridView, adapter, fristList and
 * relist always point at the last page, which is where new entries go.
 */
package com.ue.asf.message.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.R;

import com.example.zyy_face.cloudmed.EzwebClient;
import com.example.zyy_face.cloudmed.entity.Template;
import com.ue.asf.ID;
import com.ue.asf.util.JSONHelper;
import com.ue.asf.widget.PlayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xsf.util.ArrayHelper;

public class InputViewTemplates{

	/**
	 * Set by SaveOpinionRunnable on its thread and read by saveOpinion after the handler message
	 * arrives.
	 */
	private boolean result;
	/**
	 * Counter for test-mode ids: the first added template gets "7", the next "8".
	 */
	private int nextId;
	/**
	 * Count of pages already built; page p starts at item p*3.
	 */
	private int pageNum=0;
	private GridView gridView=null;
	private List<Template> secondList;
	private List<JSONObject> opinionSecondList;
	private InputViewTemplateListAdapter adapter;
	private Context context;
	/**
	 * Raw opinion list from the server, written by OpinionRunnable before it sends its message.
	 */
	private JSONArray array=null;
	/**
	 * The opinion being saved, kept until saveOpinion inserts it into the lists.
	 */
	private JSONObject json;
	private List<Template> fristList;
	private List<Template> tempList;
	private List<JSONObject> relist;
	private List<JSONObject> opinionList;
	private RelativeLayout.LayoutParams params;
	private PlayView templateView;
	private EditText messageText;
	private EditText inputMessage;
	private Handler opinionHandler;
	private Handler saveHandler;
	private Runnable opinionRunnable;
	private Runnable saveRunnable;
	
	public void initTemplate(PlayView templateView,Context context,EditText inputMessage){
		this.inputMessage=inputMessage;
		this.context=context;
		this.templateView=templateView;	
		// Both Handlers use the default constructor, so initTemplate must run on a thread with a
		// Looper, normally the UI thread.
		opinionHandler=new OpinionHandler();
		opinionRunnable=new OpinionRunnable();
		if(EzwebClient.TEST){
			tempList=new ArrayList<Template>();
			// The test list starts with only the "add" entry, so a single page with one cell is
			// built.
			tempList.add(new Template("","add"));
			for(int i=0;i<tempList.size();i++){
				if(i%3==0){
					gridView=createTemplateGridView(0, 100,0,context);
					gridView.setNumColumns(3);
					templateView.addView(gridView);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
							setModel(itemView);
						}
					
					});
				}
				setPage(3,i,tempList,context);
			}
		}else{
			new Thread(opinionRunnable).start();
		}	
	}
	
	private void setPage(int pageSize,int i,List<Template> listItem,Context context){
		// A page is filled only at its third index or at the list's last item. With 7 items, i=2
		// copies items 0-2, i=5 copies 3-5, and i=6 copies item 6.
		if(i % pageSize == pageSize-1 || i == listItem.size()-1){
			fristList = new ArrayList<Template>();
			for(int j = pageNum*3 ; (i % pageSize == pageSize-1 ? j<pageNum*3 + 3 : j<listItem.size()) ; j++){
				fristList.add(listItem.get(j));
			}
			pageNum++;
			adapter=new InputViewTemplateListAdapter(context, fristList);
			gridView.setAdapter(adapter);
		}
	}
	
	public void setModel(View view){
		if(EzwebClient.TEST){
			String tag=(String)view.getTag();
			for(int i=0;i<tempList.size();i++){
				String id=tempList.get(i).getId();
				// The tag check does not depend on i, so "add" is handled on the first pass and
				// the loop breaks.
				if(tag.equals("add")){
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle("请输入内容");
					LayoutInflater inflater=LayoutInflater.from(context);
					View myView=inflater.inflate(com.ue.asf.R.layout.input_template_dialog, null);
					messageText=(EditText)myView.findViewById(R.color.primary_text_disabled_material_light);
		
					builder.setView(myView);
					builder.setPositiveButton("是",new android.content.DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,int which){
							if(!messageText.getText().toString().equals("")){
								// Inserts before the last entry so that "add" stays at the end of
								// both the page and the whole list.
								fristList.add(fristList.size()-1,new Template(messageText.getText().toString(),nextId+7+""));
								tempList.add(tempList.size()-1,new Template(messageText.getText().toString(),nextId+7+""));
								nextId=nextId+1;
							    int i=fristList.size();
							    // When the last page grows to four items, the "add" cell at index
							    // 3 moves to a new grid of its own. For example [A, B, add] plus C
							    // gives [A, B, C, add]; the old page keeps A, B, C and the new
							    // page holds only add.
							    if(i>3){
							        gridView=createTemplateGridView(0, 100,0,context);
							        gridView.setNumColumns(3);
							        templateView.addView(gridView);
							        secondList = new ArrayList<Template>();
				        	  	    secondList.add(fristList.get(3));
				        	  	    fristList.remove(fristList.size()-1);
				        	  	    adapter = new InputViewTemplateListAdapter(context, secondList);
				        	  	    gridView.setAdapter(adapter);
				        	  	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				        	  			
				        	  			@Override
				        	  			public void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
				        	  				// A tap on the new page makes it the current last
				        	  				// page, so the next insert goes there.
				        	  				fristList = secondList;
				        	  				setModel(itemView);
				        	  			}
				        	  		});
							    }else{
							    	// With three or fewer items, the existing last-page adapter is
							    	// told to redraw its same list.
							    	adapter.notifyDataSetInvalidated();
							    }
							}else{
								Toast.makeText(context, "内容不允许为空", Toast.LENGTH_SHORT).show();
							}
						}
					});
					builder.setNegativeButton("否", null);
					builder.show();
					break;
				}else if(id.equals(tag)){
					inputMessage.setText(tempList.get(i).getTitle());
					int position=inputMessage.getText().length();
					inputMessage.requestFocus();
					inputMessage.setSelection(position);
					inputMessage.setCursorVisible(true);
					break;
				}
			}
		}else{
			String tag=(String)view.getTag();
			for(int i=0;i<opinionList.size();i++){
				JSONObject result=opinionList.get(i);
				if(tag.equals("add")){
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle("请输入内容");
					LayoutInflater inflater=LayoutInflater.from(context);
					View myView=inflater.inflate(com.ue.asf.R.layout.input_template_dialog, null);
					messageText=(EditText)myView.findViewById(R.color.primary_text_disabled_material_light);
			
					builder.setView(myView);
					builder.setPositiveButton("是",new android.content.DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,int which){
							if(!messageText.getText().toString().equals("")){
								json=new JSONObject();
								// The id is made locally with ID.get16bID; the server call sends
								// only the text.
								JSONHelper.put(json,"id",ID.get16bID().longValue());
								JSONHelper.put(json,"context", messageText.getText().toString());
								saveHandler=new SaveOpinionHandler();
								saveRunnable=new SaveOpinionRunnable();
								// The dialog text is read again on the save thread, so messageText
								// must not be replaced before it runs.
								new Thread(saveRunnable).start();
							}else{
								Toast.makeText(context, "内容不允许为空", Toast.LENGTH_SHORT).show();
							}
						}
						
					});
					builder.setNegativeButton("否", null);
					builder.show();
					break;
				}else if(JSONHelper.getString(result,"id").equals(tag)){
					int position=inputMessage.getSelectionStart();
					// The text is inserted at the cursor, not in place of the field, and the
					// selection is moved to the end of the inserted text.
					inputMessage.getText().insert(position,JSONHelper.getString(result,"context"));
					inputMessage.requestFocus();
					inputMessage.setSelection(position+JSONHelper.getString(result,"context").length());
					inputMessage.setCursorVisible(true);
					break;
				}
			}
		}
	}
	
	private GridView createTemplateGridView(int horizontalSpacing, int columnWidth,
			int verticalSpacing,Context context){
		
		GridView gv = (GridView) LayoutInflater.from(context).inflate(com.ue.asf.R.layout.input_template_grid, null);
		gv.setColumnWidth(columnWidth);
		return gv;
	}
	
	public void saveOpinion(){
		String msg;
		if(result){
			msg="添加成功";
			// relist is the last page and ends with "add", so the new opinion goes just before it;
			// the same page-split rule as in test mode follows.
			relist.add(relist.size()-1,json);
			opinionList.add(opinionList.size()-1,json);
			if(relist.size()>3){
				gridView=createTemplateGridView(0, 100,0,context);
				gridView.setNumColumns(3);
				templateView.addView(gridView);
				opinionSecondList = new ArrayList<JSONObject>();
				opinionSecondList.add(relist.get(3));
				relist.remove(relist.size()-1);
				adapter = new InputViewTemplateListAdapter(context, opinionSecondList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
						relist=opinionSecondList;
						setModel(itemView);
					}
					
				});
			}else{
				adapter.notifyDataSetInvalidated();
			}
		}else{
			msg="添加失败";
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void loadData(){
		opinionList=new ArrayList<JSONObject>();
		// The server entries come first and the synthetic {"id":"add"} entry last, so every
		// page-split step can rely on "add" being the final item.
		ArrayHelper.add(opinionList,array);
		JSONObject object=new JSONObject();
		JSONHelper.put(object,"id","add");
		opinionList.add(object);
		// This local gridView hides the field, so the field keeps its old value after loading.
		GridView gridView = null;
		// The page counter is reset so that page slicing starts at item 0.
		pageNum=0;
	    for(int i=0;i<opinionList.size();i++){
	    	if(i%3==0){
	    		gridView=createTemplateGridView(0, 100,0,context);
	    		gridView.setNumColumns(3);
	    		templateView.addView(gridView);
	    		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	    			@Override
	    			public void onItemClick(AdapterView<?> parent,View itemView,int position,long id){
	    	        	setModel(itemView);
	    			}
					
	    		});
	    	}
	    	if(i % 3 == 2 || i == opinionList.size()-1){
	    		relist = new ArrayList<JSONObject>();
	    		for(int j = pageNum*3 ; (i % 3 == 2 ? j<pageNum*3 + 3 : j<opinionList.size()) ; j++){
	    			relist.add(opinionList.get(j));
	    		}
	    		pageNum++;
	    		adapter=new InputViewTemplateListAdapter(context, relist);
	    		gridView.setAdapter(adapter);
	    	}
	    }
	}
	
	class OpinionHandler extends Handler{
		
		public OpinionHandler(){
			super();
		}

		@Override
		public void handleMessage(Message msg){
			// Runs on the Handler's Looper thread, so loadData can touch views safely there.
			super.handleMessage(msg);
			loadData();
		}
		
	}
	
	class OpinionRunnable implements Runnable{

		@Override
		public void run(){
			// The network call runs off the UI thread; array is assigned before the message is
			// sent, so loadData sees it.
			array=EzwebClient.getUsedOpinion(context,null,0,0);
			Message msg=new Message();
			opinionHandler.sendMessage(msg);
		}
		
	}
	
	class SaveOpinionHandler extends Handler{

		public SaveOpinionHandler(){
			super();
		}
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Reaches saveOpinion on the Handler's thread after the save call returns.
			saveOpinion();
		}
		
	}
	
	class SaveOpinionRunnable implements Runnable{

		@Override
		public void run(){
			result=EzwebClient.saveUsedOpinion(context,messageText.getText().toString());
			Message msg=new Message();
			saveHandler.sendMessage(msg);
		}
		
	}
}
