/*
 * Builds a chat input bar from an inflated layout: a text box, an emoji toggle, a "more" toggle, a
 * hold-to-record voice button and a grid of action items whose list comes from the view's XML
 * attributes. Every button and grid icon reports to onClick, which swaps panels and the current
 * tab or starts a picker Activity for result on the host. Uploads run on new threads, post through
 * HttpClient, let the registered InputViewActionListener inspect or veto the result, and report
 * back by a toast posted to the main thread. The context must be an Activity, since it is cast to
 * one.
 */
package com.ue.asf.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.zyy_face.asf.FileBrowserActivity;
import com.example.zyy_face.cloudmed.app.MedApplication;
import com.example.zyy_face.cloudmed.entity.InputViewItem;
import com.example.zyy_face.cloudmed.util.SystemUtils;
import com.alnofen.massage.R;
import com.ue.asf.activity.util.IntentHelper;
import com.ue.asf.chat.util.InitPopup;
import com.ue.asf.http.HttpClient;
import com.ue.asf.message.adapter.InputViewItemAdapter;
import com.ue.asf.util.MathHelper;
import com.ue.asf.widget.PlayView;

import java.io.File;
import java.util.List;

import xsf.Result;

public class InputView extends LinearLayout implements View.OnClickListener{

	/**
	 * Optional; when null, uploadMediaFile and upload skip the callback and go on as if it had
	 * returned true.
	 */
	private InputViewActionListener actionListener = null;

	private LinearLayout viewMore;     // 更多事件
	private LinearLayout linearTabs;   // 标签宫格组件

	private EditText inputMessage;      // 文本框
	private ImageButton commandMore;    // 更多事件按钮
	private ImageButton commandSend;    // 表情选择触发器
	private LinearLayout commandSoundContainer;
	private ImageView commandSound;     // 语音事件控件

	private PlayView emojiView;         // 表情窗口
	private PlayView templateView;      // 模板信息窗口

	private View operateView;

	private ImageButton actionTemplate;  // 模板信息按钮
	private ImageButton actionOperate;  // 操作信息按钮

	protected GridView moreGridView;

	/**
	 * Built by InputViewAttributes during initset and shared with the adapter and onClick.
	 */
	protected List<InputViewItem> listItem;
	protected InputViewItemAdapter itemAdapter;

	/**
	 * The one panel among emojiView, templateView and operateView that a tab switch last showed;
	 * each switch hides it before storing and showing the new one.
	 */
	private View currTabItemViewView;

	/**
	 * Set by the long-click that starts recording; the next touch event records its raw position
	 * as the swipe start and clears it.
	 */
	private boolean flag = false;
	private float fristY;
	private float fristX;
	/**
	 * Recording prompt; created once by initPopup and shown only from the sound long-click.
	 */
	private InitPopup pWindow;

	private Runnable photoUploadRunnable;
	private Runnable videoUploadRunnable;
	private Runnable voiceUploadRunnable;
	private String recordFilePath = null;
	private String recordFileName = null;
	private InputViewVoice inputViewVoice;

	private String photoPath;
	private String videoPath;

	private Context context;

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Order matters: initUI must find the views first, because initset calls initTemplate,
		// initEmoji and initVoice, which use them; the adapter comes after initset and
		// modificationFile because initset replaces listItem with a new list.
		initUI();
		initPopup();
		initset(attrs);
		modificationFile();
		itemAdapter = new InputViewItemAdapter(this, listItem);
		moreGridView.setAdapter(itemAdapter);
		// 设置默认标签
		currTabItemViewView = emojiView;
	}

	public void setOnActionListener(InputViewActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public InputViewActionListener getActionListener() {
		return actionListener;
	}


	/**
	 * The list passed to InputViewAttributes is still null here; only the returned list is kept.
	 */
	private void initset(AttributeSet attrs){
		InputViewAttributes iva = new InputViewAttributes(context, listItem, commandMore, commandSend, commandSoundContainer, this);
		listItem = iva.initset(attrs);
	}

	private void initUI() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the layout becomes this view's own children.
		View view = inflater.inflate(R.layout.input_view, this, true);

		viewMore = (LinearLayout) view.findViewById(R.color.pickerview_topbar_title);
		inputMessage = (EditText) view.findViewById(R.color.pickerview_bgColor_overlay);
		commandMore = (ImageButton) view.findViewById(R.color.pickerview_timebtn_nor);
		commandSend = (ImageButton) view.findViewById(R.color.pickerview_bg_topbar);
		commandSoundContainer = (LinearLayout) view.findViewById(R.color.oringe);
		commandSound = (ImageView) view.findViewById(R.color.pickerview_bgColor_default);
		emojiView = (PlayView) view.findViewById(R.color.pickerview_wheelview_textcolor_center);
		templateView = (PlayView) view.findViewById(R.color.pickerview_wheelview_textcolor_divider);
		operateView = view.findViewById(R.color.pickerview_wheelview_textcolor_out);

		linearTabs = (LinearLayout) view.findViewById(androidx.appcompat.R.color.primary_dark_material_light);
		actionTemplate = (ImageButton) view.findViewById(androidx.appcompat.R.color.primary_material_dark);
		moreGridView = (GridView) view.findViewById(androidx.appcompat.R.color.primary_dark_material_dark);

		// Each control wired here reports to this view's onClick, which tells them apart by id.
		inputMessage.setOnClickListener(this);
		actionTemplate.setOnClickListener(this);
		commandSend.setOnClickListener(this);
		commandMore.setOnClickListener(this);

		actionOperate = (ImageButton) view.findViewById(androidx.appcompat.R.color.primary_material_light);
		actionOperate.setOnClickListener(this);

		// Holding the sound container switches the mic icon, shows the popup, starts recording and
		// sets flag, leaving the long click unconsumed; the release is handled in
		// dispatchTouchEvent.
		commandSoundContainer.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				commandSound.setImageResource(R.drawable.input_mic_pressed);
				pWindow.showPopup();
				inputViewVoice.startRecorder(context);
				flag = true;
				return false;
			}
		});
	}

	/**
	 * 初始化录音提示弹窗
	 */
	private void initPopup() {
		// Guarded so repeated calls reuse one popup; the cast requires an Activity context.
		if (pWindow == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.msg_chat_voice_recorder, null);
			pWindow = new InitPopup((Activity) context, view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Sees every touch in this view tree to finish a recording: the first event after the
	 * long-click becomes the start point, and ACTION_UP while the popup shows either sends or
	 * cancels, then closes the popup. The event always goes on to super, so children still receive
	 * it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		float x = ev.getRawX();
		if (flag) {
			fristY = y;
			fristX = x;
			flag = false;
		}
		if (pWindow != null && pWindow.isShowing() == true) {
			// 上滑取消
			if(ev.getAction() == MotionEvent.ACTION_UP){
				commandSound.setImageResource(R.drawable.input_mic);
				// A release within spacing 100 of the start, in raw screen coordinates, hands the
				// recording to inputViewVoice with the listener; a larger move stops it and shows
				// the cancel toast.
				if (MathHelper.spacing(fristX, fristY, x, y) < 100) {
					inputViewVoice.executeVoice(actionListener);
				} else {
					inputViewVoice.stopRecorder();
	    			Toast.makeText(context, "取消发送", Toast.LENGTH_LONG).show();
				}
				pWindow.closePopup();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Runs on the upload threads and blocks while posting. The URL given to the listener is not
	 * read from the response but built from the base URL, "upload/mobile/" and the file name, e.g.
	 * a.jpg gives SERVER_BASE_URL + "upload/mobile/a.jpg". A listener returning false suppresses
	 * the toast; with no listener isSucess stays true, so the toast shows the result's message, or
	 * the failure text when the post returned null.
	 */
	private void uploadMediaFile(int type, String mediaPath,
			String mediaName) {
		String destUrl = MedApplication.SERVER_BASE_URL + "action?uploadFile";
		File[] files = new File[1];
		files[0] = new File(mediaPath);
		HttpClient httpClient = new HttpClient();
		Result result = httpClient.postFileForResult(destUrl, files);
		String targetPath = "upload/mobile/";
			String url = MedApplication.SERVER_BASE_URL + targetPath + mediaName;
			boolean isSucess = true;
			if(actionListener!=null && result!=null){
				// The result is only filled in and passed on when the post returned one.
				result.set("PATH", mediaPath);
				result.set("URL", url);
				isSucess = actionListener.onAction(type, result);
			}
			if(isSucess){
				if(result != null ){
					// A worker thread has no Looper, and Toast needs one, so the toast is shown
					// on the main thread.
					showToast(result.getMessage());
				}else {
					showToast("上传失败");
				}
		}
	}

	/**
	 * Called by InputViewAttributes when the emoji attribute is on; hands emojiView and the text
	 * box to InputViewEmoji.
	 */
	public void initEmoji() {
		InputViewEmoji iem = new InputViewEmoji();
		iem.initEmoji(emojiView, inputMessage, context);
	}

	/**
	 * Called by InputViewAttributes when the template attribute is on; hands templateView and the
	 * text box to InputViewTemplates.
	 */
	public void initTemplate(){
		InputViewTemplates itp = new InputViewTemplates();
		itp.initTemplate(templateView, context, inputMessage);
	}

	/**
	 * inputViewVoice stays null unless this runs, which InputViewAttributes does only when the
	 * voice attribute is true; the long-click and touch handlers call into it.
	 */
	public void initVoice() {
		inputViewVoice = new InputViewVoice();
	}

	/**
	 * Static, so shared by every InputView; holds the path of the Uri from the last camera item
	 * tap and keeps its old value when IntentHelper.camera returns null.
	 */
	public static String CAMERA_PATH;

	/**
	 * Grid item type that onClick maps to the camera; InputViewAttributes gives it to the video
	 * item.
	 */
	public static int CAMERA_TYPE = 1000011;

	@Override
	public void onClick(View v) {
		// Emoji toggle: when the emoji panel is open, a tap closes it and resets the more icon;
		// otherwise the emoji tab is shown with the tab strip hidden and the soft keyboard hidden.
		if (v.getId() == R.color.pickerview_bg_topbar) {
			inputMessage.requestFocus();
			if (emojiView.getVisibility() == View.VISIBLE) {
				linearTabs.setVisibility(View.GONE);
				emojiView.setVisibility(View.GONE);
				viewMore.setVisibility(View.GONE);
				commandMore.setImageResource(R.drawable.input_more);
			} else {
				linearTabs.setVisibility(View.GONE);
				viewMore.setVisibility(View.VISIBLE);
				emojiView.setVisibility(View.VISIBLE);
				if (currTabItemViewView != emojiView) {
					currTabItemViewView.setVisibility(View.GONE);
					currTabItemViewView = emojiView;
					currTabItemViewView.setVisibility(View.VISIBLE);
				}
				SystemUtils.hideInputWindow(context);
			}
		}else if(v.getId() == R.color.pickerview_bgColor_overlay){
			emojiView.setVisibility(View.GONE);
			viewMore.setVisibility(View.GONE);
			linearTabs.setVisibility(View.GONE);
			commandMore.setImageResource(R.drawable.input_more);
		} else if (v.getId() == androidx.appcompat.R.color.primary_material_dark) {
			// Template tab: its own button is disabled and the operate button enabled, so the
			// active tab's button can't be tapped again.
			if (currTabItemViewView != templateView) {
				currTabItemViewView.setVisibility(View.GONE);
				currTabItemViewView = templateView;
				currTabItemViewView.setVisibility(View.VISIBLE);
			}
			actionTemplate.setEnabled(false);
			actionOperate.setEnabled(true);
		} else if(v.getId() == androidx.appcompat.R.color.primary_material_light){

			// Operate tab mirrors the template branch.
			if (currTabItemViewView != operateView) {
				currTabItemViewView.setVisibility(View.GONE);
				currTabItemViewView = operateView;
				currTabItemViewView.setVisibility(View.VISIBLE);
			}
			actionTemplate.setEnabled(true);
			actionOperate.setEnabled(false);

		} else if (v.getId() == R.color.pickerview_timebtn_nor) {
			// More toggle: closes only when the more panel is open without the emoji panel; in
			// every other state, emoji open included, it reopens on the template tab with the tab
			// strip shown.
			inputMessage.requestFocus();
			if (viewMore.getVisibility() == View.VISIBLE
					&& emojiView.getVisibility() == View.GONE) {
				commandMore.setImageResource(R.drawable.input_more);
				viewMore.setVisibility(View.GONE);
				linearTabs.setVisibility(View.GONE);
			} else {
				actionTemplate.setEnabled(false);
				actionOperate.setEnabled(true);
				commandMore
						.setImageResource(R.drawable.input_more_open);
				viewMore.setVisibility(View.VISIBLE);
				linearTabs.setVisibility(View.VISIBLE);
				if (currTabItemViewView != templateView) {
					currTabItemViewView.setVisibility(View.GONE);
					currTabItemViewView = templateView;
					currTabItemViewView.setVisibility(View.VISIBLE);
				}
				SystemUtils.hideInputWindow(context);
			}
		} else if (v.getId() == R.id.icon) {
			// The adapter stored the grid position as the icon's tag, and it indexes the same list
			// the adapter shows.
			int position = (Integer) v.getTag();
			InputViewItem inputViewItem = listItem.get(position);

			if (inputViewItem != null) {
				int type = inputViewItem.getType();
                // Item types are the grid codes set in InputViewAttributes, not
                // InputViewActionType values; each picker starts for result on the host Activity,
                // whose onActivityResult receives request code 99, 97, 95 or 96. Type 8 and any
                // type without a branch, such as 9, do nothing.
                if(type==6){//文件
					Intent intent = new Intent("com.ue.asf.filebrowser.SELECT_FILE_ACTION", null, getContext(), FileBrowserActivity.class);
					((Activity) getContext()).startActivityForResult(intent, 99);
                } else if (type==2) {//相片
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((Activity) getContext()).startActivityForResult(intent, 97);
                } else if (type == 7) {//联系人
					Intent intent = new Intent();  
		            intent.setAction(Intent.ACTION_PICK);  
		            intent.setData(ContactsContract.Contacts.CONTENT_URI);
                    ((Activity) getContext()).startActivityForResult(intent, 95);
                } else if(type == 5){//视频
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
					intent.setType("video/*"); 
					intent = Intent.createChooser(intent, null);
                    ((Activity) getContext()).startActivityForResult(intent, 96);
                } else if(type == 8){
                    
                } else if (type == CAMERA_TYPE) {
					Uri uri = IntentHelper.camera(((Activity)getContext()));
					if(uri != null){
						CAMERA_PATH = uri.getPath();
					}
				}
			}
		}
	}

	/**
	 * Reads photoPath when it runs, not when it is created; the name is the text after the last
	 * slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg, and a path with no slash is used whole because
	 * lastIndexOf returns -1.
	 */
	class PhotoUploadRunnable implements Runnable {
		@Override
		public void run() {
			String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
			uploadMediaFile(InputViewActionType.SEND_IMAGE, photoPath, fileName);
		}

	}

	/**
	 * Same as the photo runnable, using videoPath and SEND_VIDEO.
	 */
	class VideoUploadRunnable implements Runnable {
		@Override
		public void run() {
			String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
			uploadMediaFile(InputViewActionType.SEND_VIDEO, videoPath, fileName);
		}

	}

	/**
	 * Stores the path in the shared field and starts a new thread on each call; the thread reads
	 * the field later, so the field must still hold this path when it runs.
	 */
	public void doUploadPhoto(String photoPath) {
		this.photoPath = photoPath;
		photoUploadRunnable = new PhotoUploadRunnable();
		Thread photoUploadThread = new Thread(photoUploadRunnable);
		photoUploadThread.start();
	}

	public void doUploadVideo(String videoPath) {
		this.videoPath = videoPath;
		videoUploadRunnable = new VideoUploadRunnable();
		Thread videoUploadThread = new Thread(videoUploadRunnable);
		videoUploadThread.start();
	}

	/**
	 * Joins recordFilePath and recordFileName without a separator, so recordFilePath must end with
	 * one.
	 */
	class VoiceUploadRunnable implements Runnable {
		@Override
		public void run() {
			uploadMediaFile(InputViewActionType.SEND_VOICE, recordFilePath
					+ recordFileName, recordFileName);
		}
	}
	
	/**
	 * Unlike the photo and video runnables, it keeps its own path, so each doUpload call uploads
	 * the file it was given.
	 */
	class FileUploadRunnable implements Runnable{
	    private String filePath;
	    
	    FileUploadRunnable(String filePath){
	        this.filePath=filePath;
	    }
        public void run() {
            upload(filePath);
        }
	    
	};
	/**
	 * Runs upload on a new thread so the blocking post stays off the caller's thread.
	 */
	public void doUpload(String filePath){
	    FileUploadRunnable runnable=new FileUploadRunnable(filePath);
        Thread uploadThread = new Thread(runnable);
        uploadThread.start();
	}

    /**
     * 手动回调接口
     */
    public void upload(String filePath) {
        String destUrl = MedApplication.SERVER_BASE_URL + "action?uploadFile=0";
        File[] files=new File[1];
        files[0]=new File(filePath);
        boolean isSucess=true;
        // The listener sees the files and target URL before anything is sent; returning false
        // skips the built-in post entirely, while with no listener the post always happens.
        if(actionListener!=null){
            Result result=new Result(true);
            result.set("FILES", files);
            result.set("URL", destUrl);
            isSucess=this.actionListener.onAction(InputViewActionType.SEND_FILE, result);
        } 
        if(isSucess){
            HttpClient httpClient=new HttpClient();
            Result result=httpClient.postFileForResult(destUrl, files);
            // Unlike uploadMediaFile, a null post result shows no toast here.
            if(result!=null){
                showToast(result.getMessage());
            }
        }
      
    }

    /**
     * Can be called from any thread: it posts to a Handler on the main Looper, and the text is
     * final so the inner Runnable can capture it.
     */
    private void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * Empty hook called by the constructor after listItem is built and before the adapter takes
     * it, so a subclass can change the item list here.
     */
    protected void modificationFile(){
        
    }
	
}
