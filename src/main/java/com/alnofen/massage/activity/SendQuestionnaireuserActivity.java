/*
 * Shows a questionnaire and sends the user's answers into a chat. The questionnaire string from
 * the intent is stored in QuestionnaireService under system-1 and read back as a model. initview
 * then builds the screen in code, one block per question item. Every checkbox, radio button and
 * text field takes its id from one of three counters, in build order. On submit, the handler walks
 * the model in that same order with fresh offsets from zero, so the nth control of each kind maps
 * back to the nth matching option. It then serializes the answered model with Gson for
 * ChatActivity.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.model.QuestionItemMobileModel;
import com.alnofen.massage.model.QuestionItemValueMobileModel;
import com.alnofen.massage.model.QuestionMobileModel;
import com.alnofen.massage.model.QuestionnaireMoblieModel;
import com.alnofen.massage.model.QuestionnaireService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SendQuestionnaireuserActivity extends BaseActivity{
	private static final String TAG = "SendQuestionnaireuserActivity";
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	/**
	 * These are the next ids for checkboxes, radio buttons and text fields, and each rises by one
	 * per control created. The three ranges start 1000 apart, so each kind stays in its own range
	 * only up to 1000 controls.
	 */
	private int DUOXUANWENJUANID=10087;
	private int DANXUANWENJUANID=11087;
	private int TIANKONGWENJUANID=12087;
	
    public static final int MESSAGE_TYPE_SEND_WENJUAN = 26;
    /**
     * The build reads this model for labels and preset answers. The submit handler writes the
     * user's answers back into it before sending it as JSON.
     */
    private QuestionnaireMoblieModel mode;
    private String wenjuanstr;
    private SharedPreferences sharedPre1;
    private String fromUserName;
	
	
    private DisplayMetrics dm;

    private String issubmitshow;//是否显示提交按钮
    private Button  submit;
    private boolean isfirst=true;
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        wenjuanstr = getIntent().getStringExtra("wenjuanstr");
        issubmitshow = getIntent().getStringExtra("issubmitshow");
        fromUserName = getIntent().getStringExtra("userId");
        dm= new DisplayMetrics();
         this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        QuestionnaireService service=QuestionnaireService.createInstance();
        // The raw string is stored and then looked up under the same key; that lookup is how the
        // service yields a model here.
        service.getQuest().put("system-1", wenjuanstr);
        mode=service.findQuestionnaireMoblieModel("system-1");
        initview();
	}
	private void initview(){
		LinearLayout lly=(LinearLayout) this.getLayoutInflater().inflate(R.layout.main1, null);
		//标题数据
		List<QuestionMobileModel> dataList=mode.getData();
		//ScrollView部分
		ScrollView sclv =(ScrollView)this.getLayoutInflater().inflate(R.layout.mainsclv, null);
		LinearLayout tdlly=(LinearLayout) this.getLayoutInflater().inflate(R.layout.main_titleyijicaidan, null);
		//显示提交按钮还是显示返回按钮
		if(Boolean.valueOf(issubmitshow)) {
			tdlly.findViewById(R.id.submit).setVisibility(View.VISIBLE);
		}else{
			tdlly.findViewById(R.id.submit).setVisibility(View.GONE);
		}
        lly.addView(tdlly);
        lly.addView(sclv);
        //定义sclv中的布局
		LinearLayout firstLevel_lly =(LinearLayout) this.getLayoutInflater().inflate(R.layout.main1, null);
		sclv.addView(firstLevel_lly);
		LinearLayout tt =null;
		if (dataList!=null&&dataList.size()>0) {
			for (QuestionMobileModel questionMobileModel : dataList) {
				List<QuestionItemMobileModel> questionlist=questionMobileModel.getQuestion();
				if (questionlist!=null&&questionlist.size()>0) {
					for (QuestionItemMobileModel questionItemModel : questionlist) {
				        tt=addsubTitle(questionItemModel);
				        firstLevel_lly.addView(tt);
					}
				}
				
			}
		}
    	TextView tv=(TextView) tdlly.findViewById(R.id.tv_title);
		setContentView(lly);
		((TextView)tdlly.findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
			//选择确认后点击事件
			@Override
			public void onClick(View v) {
				List<QuestionItemMobileModel> questionItemMobileModels=new ArrayList<QuestionItemMobileModel>();
				boolean flag=false;//是否至少填写或选中了一项

				// 控件id相对各自起始id的序号
				int intview=0, intitemcount=0, rdboder = 0;
				// The loops repeat the build order: groups, then question items, then options.
				// Items with a null option list are skipped, just as the build made no controls
				// for them.
				int qscount=mode.getData().size();
				for (int i = 0; i < qscount; i++) {
					int subqscount=mode.getData().get(i).getQuestion().size();
					for (int j = 0; j <subqscount; j++) {
						String die=mode.getData().get(i).getQuestion().get(j).getType();
						if(mode.getData().get(i).getQuestion().get(j).getItem()==null){
							continue;
						}
						int  itemcount=mode.getData().get(i).getQuestion().get(j).getItem().size();
						for (int k = 0; k < itemcount; k++) {
							// Each option of a multiple-choice item has its own checkbox, so the
							// offset advances once per option. For example, two such questions
							// with 3 and 2 options use ids 10087 to 10091.
							if("2".equals(die)){//多选框
								//监测某一个多选框多选是否被选中
								boolean c = ((CheckBox) findViewById(intview + 10087)).isChecked();
								if(c){
									mode.getData().get(i).getQuestion().get(j).getItem().get(k).setSelecked("1");
									flag=true;
									  }else{
									mode.getData().get(i).getQuestion().get(j).getItem().get(k).setSelecked(null);
									  }
								intview++;
							}
							// Radio options are read the same way from 11087 up. An unchecked
							// option has its selection set to null, so the model holds only what
							// is checked now.
							if("1".equals(die)){//单选框判断
								boolean b1 = ((RadioButton) findViewById(intitemcount + 11087)).isChecked();
								if(b1){
									mode.getData().get(i).getQuestion().get(j).getItem().get(k).setSelecked("1");
									flag=true;
								}else{
									mode.getData().get(i).getQuestion().get(j).getItem().get(k).setSelecked(null);
								}
								intitemcount++;
							}

						}
						// A fill-in question has one text field whatever its items, read once here.
						if("3".equals(die)){//填空框
							EditText et = (EditText) findViewById(rdboder + 12087);
							// Only non-empty text sets ownwrite and counts as an answer. The
							// offset still advances, so the later fields stay lined up.
							if(!"".equals(et.getText().toString())){
							mode.getData().get(i).getQuestion().get(j).setOwnwrite(et.getText().toString());
							flag=true;
							}
							rdboder++;
						}
					}
				}

				// The type is set whether or not anything was answered. The model is sent only
				// when at least one answer was found.
				mode.setType("consultationType-3");
				if(flag){

					// The JSON holds the whole model, unanswered questions included. It goes to
					// ChatActivity with the user id received at start, and this screen then
					// closes.
					String connectVerCode = new GsonBuilder()
							.setPrettyPrinting().create().toJson(mode);

					Intent intent = new Intent(SendQuestionnaireuserActivity.this,ChatActivity.class);
					intent.putExtra("wenjuanJson",connectVerCode);
					intent.putExtra("userId",fromUserName);
					startActivity(intent);
					//关闭当前页面
					finish();

				}else{
					Toast.makeText(SendQuestionnaireuserActivity.this, "请至少选择一个问题发送！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	 @Override
     public void back(View view) {
         finish();
     }
	//添加选项
	private   LinearLayout addTitle(QuestionMobileModel moileModel) {
	    //先在界面先添加选项（添加一个CheckBox和一个lable）
        LinearLayout lly_title=(LinearLayout)this.getLayoutInflater().inflate(R.layout.main2, null);

        
 		// Builds a row holding a checkbox fixed at 150 by 150 pixels, the sortid and the
 		// questionnaire name. The checkbox gets no id, so the submit handler never reads it.
 		CheckBox box=new CheckBox(this);
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
 		llp.height=150;
 		llp.width=150;
 	    box.setLayoutParams(llp);
		TextView tv = new TextView(this);
		
		tv.setText(moileModel.getSortid());
		lly_title.addView(box);
		lly_title.addView(tv);
		TextView tvlable = new TextView(this);
		tvlable.setText(moileModel.getQuestionnaireName());
		lly_title.addView(tvlable);
		return lly_title;
	}
	
	/**
	 * Builds one question block: a label row with the item name and a single- or multiple-choice
	 * suffix for types 1 and 2, then the controls for its type. The option-list check passes for
	 * any non-null list, so a type 3 item also needs a non-null list to get its text field.
	 */
	private LinearLayout addsubTitle(QuestionItemMobileModel moileModel){
		LinearLayout lly_title = (LinearLayout) this.getLayoutInflater().inflate(R.layout.main2, null);
		LinearLayout lly_lible=(LinearLayout) this.getLayoutInflater().inflate(R.layout.main3, null);
		TextView tvlable = new TextView(this);
		tvlable.setText(moileModel.getName());
		tvlable.setTextSize(18.0f); 
		lly_lible.addView(tvlable);
		TextView tvlable2 = new TextView(this);
		if("1".equals(moileModel.getType())){
			tvlable2.setText("  (单选)");
		}else if("2".equals(moileModel.getType())){
			tvlable2.setText("  (多选)");
		}
		tvlable2.setTextSize(18.0f);
		lly_lible.addView(tvlable2);
		lly_title.addView(lly_lible);
		
		
		if(moileModel.getItem()!=null&&moileModel.getItem().size()>=0){
		  if("1".equals(moileModel.getType())){//单选
			  lly_title.addView(addRedioItem(moileModel.getItem()));
		  }else 
		  if("2".equals(moileModel.getType())){//多选
			  LinearLayout tt=(LinearLayout)this.getLayoutInflater().inflate(R.layout.main4, null);
			  for(QuestionItemValueMobileModel itemmodel:moileModel.getItem()){
				 tt.addView(addCheckItem(itemmodel));
			  }
			  lly_title.addView(tt);
		  }
		  else
		  if("3".equals(moileModel.getType())){//填空 
			  lly_title.addView(addWriteItem(moileModel));
		  }
		}
		return lly_title;
	}
	//单选的时候
	private LinearLayout addRedioItem(List<QuestionItemValueMobileModel>  itemlst) {
		LinearLayout tt=(LinearLayout)this.getLayoutInflater().inflate(R.layout.main4, null);
		
		 // All options share one RadioGroup, so checking one unchecks the others. t follows the
		 // loop position, so the preset check reads the same option as the button.
		 final RadioGroup radioGroup = new RadioGroup(this); 		
		 radioGroup.setOrientation(LinearLayout.VERTICAL);	
		 int t=0;
		for( QuestionItemValueMobileModel itemmodel:itemlst){
			RadioButton   r=new RadioButton(this); 
			r.setText(itemmodel.getName());
			r.setId(DANXUANWENJUANID++);
			radioGroup.addView(r);
			if ("1".equals(itemlst.get(t).isSelecked())){
				r.setChecked(true);
			}
			t++;
		}	
		tt.addView(radioGroup);
		return tt;
	}
	//多选checkbox
	private CheckBox addCheckItem(QuestionItemValueMobileModel itemmodel) {
		   
		
		CheckBox  cb = new CheckBox(this);
		cb.setId(DUOXUANWENJUANID++);
		cb.setText(itemmodel.getName());
		
		// Options marked "1" in the model start checked, so answers already stored there appear
		// selected.
		if("1".equals(itemmodel.isSelecked())){
			cb.setChecked(true);
		}
		return cb;
	}
	//填空的方式，编辑框部分
	private LinearLayout addWriteItem(QuestionItemMobileModel itemmodel) {
		LinearLayout tt=(LinearLayout)this.getLayoutInflater().inflate(R.layout.main4, null);
		 EditText et = new EditText(this);
		 et.setHint("请输入");
		 // The field starts with any text already stored in ownwrite. Its id is what the submit
		 // handler reads back, counting from 12087.
		 et.setText(itemmodel.getOwnwrite());
		 et.setId(TIANKONGWENJUANID++);
		 tt.addView(et);
		return tt;
	}

}
