/*
 * Shows one conversation as a pull-to-refresh list and sends text, voice, image, video, file and
 * card messages into it. Each send fills the shared outgoing message, hands it to the Openfire
 * client, stores it through the DAO and posts it to the handler, which appends the row on the
 * handler's thread. Incoming messages for the same chat take the same handler path. Pulling loads
 * older pages from the DAO, puts a date separator row wherever the day description changes, and
 * prepends the page. Attachments are uploaded on a worker thread and sent as a link, and tapping a
 * row plays, opens or downloads its content.
 */
package com.ue.asf.chat.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.zyy_face.cloudmed.EzwebClient;
import com.example.zyy_face.cloudmed.app.MedApplication;
import com.example.zyy_face.cloudmed.util.SystemUtils;
import com.alnofen.massage.R;
import com.ue.asf.Dictionary;
import com.ue.asf.Dictionarys;
import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.bitmap.BitmapHelper;
import com.ue.asf.chat.adapter.ChatAdapter;
import com.ue.asf.chat.dao.MessageDAO;
import com.ue.asf.chat.util.InitPopup;
import com.ue.asf.chat.util.MessageUtils;
import com.ue.asf.chat.util.UriUtils;
import com.ue.asf.fragment.PullListFragment;
import com.ue.asf.http.HttpClient;
import com.ue.asf.message.widget.InputView;
import com.ue.asf.message.widget.InputViewActionListener;
import com.ue.asf.openfire.OpenfireClient;
import com.ue.asf.util.FileHelper;
import com.ue.asf.wps.WPSClient;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import xsf.Result;
import xsf.Value;
import xsf.crypto.BASE64;
import xsf.util.ArrayHelper;
import xsf.util.DateHelper;
import xsf.util.StringHelper;

public class ChatFragment extends PullListFragment implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * The what value for handler messages that carry a chat message to append; any other what,
	 * such as the 0 left by sendHandlerMessage, is treated as an attachment request.
	 */
	private static final int INSERT_ITEM = 100001;
	/**
	 * Rows shown by the adapter, oldest first: message dictionaries mixed with separator rows
	 * whose TYPE is -1.
	 */
	protected Dictionarys list = new Dictionarys();
	private MessageDAO dao;
	private OpenfireClient openfireClient = null;
	private TextView title;
	private EditText inputMessage;
	private InputView inputView;
	/**
	 * One outgoing message reused for every send: init fills chat id, recipients and sender, and
	 * send overwrites id, type, content, url, data and time on each call.
	 */
	private xsf.net.chat.Message sendMessage = new xsf.net.chat.Message();
	/**
	 * Number of pages already prepended; 0 means the next refresh starts from an empty list.
	 */
	private int pageIndex2 = 0;
	/**
	 * Day description of the last row that got a separator, which compare uses to decide when a
	 * new one is needed.
	 */
	private String oldDateDescription = null;
	private MediaPlayer player = null;

	private InitPopup popupWindow;
	private View delete;
	private View save;
	private View call;
	private View popupView;
	/**
	 * Row under the last long press, used by the popup's delete and save buttons.
	 */
	private Dictionary itemLongDitionary;
	private TextView userName; // 通讯录名字
	/**
	 * Page last read by onRefresh and prepended by onRefreshed.
	 */
	protected Dictionarys oldList;

	public ChatFragment() {
		super(R.layout.activity_chat_item_list,
				R.color.bofang_item,
				R.drawable.mall_list, false);
	}

	/**
	 * The DAO and the chat details from the intent are set up before the superclass builds the
	 * view. The adapter, input bar, send and back buttons and the long-press popup are wired next,
	 * and the message receiver registered here is unregistered in onDestroy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		if (getActivity() != null) {
			dao = new MessageDAO(getActivity().getApplicationContext());
		}
		init();
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (getActivity() != null) {
			listAdapter = new ChatAdapter(this, list);
		}
		pullListView.setAdapter(listAdapter);
		pullListView.setOnItemLongClickListener(this);
		title = (TextView) view.findViewById(R.color.btn_logout_normal);
		View comeback = view.findViewById(R.color.btn_login_pressed);
		comeback.setOnClickListener(this);

		// 底部栏
		inputView = (InputView) view
				.findViewById(R.color.bottom_bar_normal_bg);
		inputView.setOnActionListener(actionListener);
		ImageButton sendButton = (ImageButton) inputView
				.findViewById(R.color.pickerview_timebtn_pre);
		sendButton.setOnClickListener(this);
		inputMessage = (EditText) view
				.findViewById(R.color.pickerview_bgColor_overlay);
		if (getActivity() != null) {
			openfireClient = ((MedApplication) getActivity().getApplication())
					.getOpenfireClient();
		}
		title.setText(sendMessage.getChatName());
		initPopup();
		delete = popupView.findViewById(R.color.btn_login_normal);
		save = popupView.findViewById(R.color.btn_green_noraml);
		call = popupView.findViewById(R.color.btn_green_pressed);
		delete.setOnClickListener(this);
		save.setOnClickListener(this);
		call.setOnClickListener(this);
		super.registerMessageReceiver();
		return view;
	}

	/**
	 * Reads page pageIndex2 of this chat, limit rows at offset pageIndex2 * limit; with limit 20,
	 * page 2 reads rows 40 to 59. Separators are added to that page, and any error is only
	 * printed.
	 */
	@Override
	protected void onRefresh() {
		try {
			// On the first page, clearing oldDateDescription gives the first loaded row a
			// separator.
			if (pageIndex2 == 0) {
				list.clear();
				oldDateDescription = null;
			}
			if (dao != null) {
				oldList = dao.getMessage(sendMessage.getChatId(), pageIndex2
						* limit, limit);
			}
			insertTimeline(oldList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRefreshUpdated() {
		// Scrolls to the last row so the newest message is visible after a reload.
		pullListView.setSelection(pullListView.getCount());
	}

	/**
	 * The parameter shadows the field, so separators go into the page passed in. Items dated
	 * yesterday, yesterday, today become separator, item, item, separator, item. After inserting
	 * at i the item moves to i+1, so i and size are both bumped and the loop's own increment steps
	 * past it.
	 */
	private void insertTimeline(Dictionarys list) {
		if (list == null) {
			return;
		}
		int size = list.size();
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			Dictionary item = list.get(i);
			Date sendTime = item.getDate("SEND_TIME");
			if (!compare(sendTime)) {
				Dictionary timeline = getTimeLine(sendTime);
				list.add(i, timeline);
				i++;
				size++;
			}
		}
	}

	/**
	 * Returns true when no separator is needed: a null time, or the same description as last seen.
	 * On a change it records the new description, so each call has a side effect and calls must
	 * come in row order.
	 */
	private boolean compare(Date sendTime) {
		if (sendTime != null) {
			String description = DateHelper.toDescription(sendTime);
			if (oldDateDescription == null
					|| !oldDateDescription.equals(description)) {
				oldDateDescription = description;
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	private Dictionary getTimeLine(Date sendTime) {
		Dictionary timeline = new Dictionary();
		timeline.put("TYPE", -1);
		timeline.put("CONTENT",
				DateHelper.toDescription(sendTime));
		return timeline;
	}

	/**
	 * Prepends the loaded page and advances the page counter only when rows were added. An empty
	 * page leaves the counter unchanged, so the next pull reads the same offset again.
	 */
	@Override
	protected boolean onRefreshed() {
		boolean result = false;
		if (oldList != null && oldList.size() > 0) {
			if (ArrayHelper.add(list, 0, oldList)) {
				result = true;
				pageIndex2++;
			}
		}

		return result;
	}

	/**
	 * A single MediaPlayer is reused. reset returns it to idle so a new source can be set. A
	 * failure while loading or starting shows a toast and keeps the player for the next call.
	 */
	private void play(String path) {
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			SystemUtils.showToast(getActivity(), R.id.btn_voice_call);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if the file is missing. The upload and the send run on a new thread, so send's
	 * row and toast work is passed to the handler and to the UI-thread toast helper.
	 */
	private void uploadAndSend(final String path, final String prefix,
			final int type, final String content) {
		final File file = new File(path);
		if (file.exists()) {
			// 文件名中的中文使用encode编码格式

			final String url = MedApplication.SERVER_BASE_URL
					+ "action?uploadFile=0&type=" + prefix;
			// Needs a slash after the first character: "/a.png" gives 0 + 1 = 1 and is skipped,
			// while "dir/a.png" gives 4 and the name "a.png". The name is URI-encoded for the
			// download address, so a space becomes "%20".
			if (path.lastIndexOf("/") + 1 > 1) {
				String name = Uri.encode(path.substring(path.lastIndexOf("/")
						+ 1));
				final String downloadUrl = MedApplication.SERVER_BASE_URL
						+ "upload/mobile/" + prefix + "/" + name;
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendInThread(1);
						Result result = new HttpClient().postFileForResult(
								url, new File[] { file });
						sendInThread(2);
						if (result.getResult()) {
							// This id names both the message and its thumbnail file.
							long messageId = ID.get16bID();
							String data = null;
							// For images, a scaled bitmap is saved as a PNG under the temp image
							// folder and its Base64 text becomes the message data. If that throws,
							// a toast is shown and the message is still sent without data.
							if (type == 2) {
								String IMGPath = MedApplication.TEMPEPATH
										+ "image/" + messageId + ".png";
								try {
									Bitmap bitmap = BitmapHelper.getBitmap(
											path, 60);
									if (bitmap != null) {
										if (BitmapHelper
												.saveBitmap(bitmap, IMGPath)) {
											data = (BASE64.encodeFile(new File(
													IMGPath)));
										}
									}
								} catch (Exception e) {
									SystemUtils.showToastOnUIThread(
											getActivity(),
											R.id.btn_video_call);
								}
							}
							send(messageId, type, content, data, downloadUrl);
						} else {
							// A failed upload sends no message.
							SystemUtils.showToastOnUIThread(getActivity(),
									R.id.bu1);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Fetches an attachment into the temp folder for its type, under its decoded file name, and
	 * opens it afterwards when isOpen is set. A file already present is opened directly only when
	 * isOpen is true; otherwise it is downloaded again on a worker thread.
	 */
	private void download(final String url, final int type, final boolean isOpen) {
		String dirName = getMessageDirName(type);
		if (url.lastIndexOf("/") + 1 > 1) {
			String name = Uri.decode(url.substring(url.lastIndexOf("/") + 1));
			final String path = MedApplication.TEMPEPATH + dirName + "/" + name;
			// The name comes from the URL, so the path must resolve inside the type folder: a last
			// segment "..%2Fx" decodes to "../x" and is refused.
			if (!isInsideFolder(new File(MedApplication.TEMPEPATH + dirName),
					new File(path))) {
				return;
			}
			if (new File(path).exists() && isOpen) {
				openFile(type, path);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (new HttpClient().downFile(url, path)) {
							if (new File(path).exists() && isOpen) {
								openFile(type, path);
							}
						} else {
							SystemUtils.showToastOnUIThread(getActivity(),
									R.id.bu2);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and similar steps. The trailing separator stops a sibling such
	 * as "image2" from matching the folder "image". An IO error counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onRowClick(View view, int position, long id) {
		// The adapter id is used as the index into list.
		Dictionary item = list.get((int) id);
		if (item != null) {
			int type = item.getInt("type");
			long msgId = item.getLong("ID");
			String data = item.getString("DATA");
			// Voice data is decoded from Base64 into TEMPEPATH/voice/<id>.3gp once, and later taps
			// play the cached file.
			if (type == 3) {
				if (data != null) {
					String base64 = MessageUtils.getDataContent(data);
					String voicePath = MedApplication.TEMPEPATH
							+ getMessageDirName(type) + "/" + msgId + ".3gp";
					File voice = new File(voicePath);
					if (voice.exists()) {
						play(voicePath);
					} else {
						if (BASE64.decodeFile(base64, voice)) {
							play(voicePath);
						}
					}
				}
			} else if (type == 8) {
				if (data != null) {
					openMap(data);
				}
			} else {
				String url = item.getString("url");
				if (StringHelper.isNotNullAndEmpty(url)) {
					download(url, type, true);
				}
			}
		}
	}

	/**
	 * Chooses the opener by message type: 6 goes to the WPS client, 4 to play, 5 to playVideo and
	 * any other type to FileHelper. A missing file is ignored.
	 */
	private void openFile(int type, String path) {
		File file = new File(path);
		if (file.exists()) {
			if (type == 6) {
				// 用wps打开文件
				WPSClient wpsClient = new WPSClient(getActivity());
				wpsClient.openFile(path);
			} else if (type == 4) {
				play(path);
			} else if (type == 5) {
				playVideo(path);
			} else {
				FileHelper.openFile(getActivity(), file);
			}
		}
	}

	private void playVideo(String path) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// The file is shared as a FileProvider content URI under the authority
		// "<package>.fileprovider", and the read grant lets the viewing app open it.
		Uri videoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(path));
		intent.setDataAndType(videoUri, "video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	private void openMap(String data) {
	}

	/**
	 * Maps message types to temp subfolder names; any other type gives null.
	 */
	private String getMessageDirName(int type) {
		String name = null;
		if (3 == type) {
			name = "voice";
		} else if (5 == type) {
			name = "video";
		} else if (2 == type) {
			name = "image";
		} else if (6 == type) {
			name = "file";
		} else if (7 == type) {
			name = "vcard";
		}
		return name;
	}

	/**
	 * Type 9 is a finished recording. It is sent at once as a type 3 message whose data is the
	 * time, a comma and the Base64 audio; for a time of "5" the data starts with "5,". Every other
	 * event goes through the handler as an attachment request, and false is returned in both
	 * cases.
	 */
	private InputViewActionListener actionListener = new InputViewActionListener() {
		@Override
		public boolean onAction(int type, Result data) {
			if (type == 9) {
				String path = data.getString("PATH");
				String time = data.getString("TIME");
				String voice = time + "," + BASE64.encodeFile(path);
				send(3, "[语音]", voice, null);
			} else {
				sendHandlerMessage(type, data);
			}
			return false;
		}
	};

	/**
	 * The intent must carry extras. Each entry in the comma-separated USERS becomes a recipient.
	 * Without a positive CHAT_ID, "12" makes the chat id 12, while "12,34" gets a newly generated
	 * id. Without USERS, the chat id itself is the recipient.
	 */
	private void init() {
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			Bundle bundle = intent.getExtras();
			long chatId = 0;
			if (bundle.containsKey("CHAT_ID")) {
				chatId = bundle.getLong("CHAT_ID", -1);
			}
			if (bundle.containsKey("USERS")) {
				String users = bundle.getString("USERS");
				if (users != null) {
					String[] array = users.split(",");
					for (int i = 0; i < array.length; i++) {
						sendMessage.addTo(Value.getLong(array[i]));
					}
					if (chatId <= 0) {
						if (array.length == 1) {
							chatId = Value.getLong(array[0]);
						} else {
							chatId = ID.get16bID();
						}
					}
				}
			} else {
				sendMessage.setTo(chatId);
			}
			sendMessage.setChatId(chatId);

			if (bundle.containsKey("CHAT_NAME")) {
				String chatName = bundle.getString("CHAT_NAME");
				sendMessage.setChatName(chatName);
			}
			sendMessage.setFrom(Value.getLong(ASFApplication.USER_ID));
			sendMessage.setFromName(ASFApplication.USER_NAME);
		}
	}

	private void initPopup() {
		if (getActivity() != null) {
			popupView = getActivity().getLayoutInflater().inflate(
					R.layout.activity_chat_popup, null);
			popupWindow = new InitPopup(getActivity(), popupView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			userName = (TextView) popupView.findViewById(R.color.btn_gray_pressed_status);
		}
	}

	/**
	 * what stays 0, so handleMessage takes the upload branch using PATH, URL and ACTION_TYPE from
	 * the bundle.
	 */
	public void sendHandlerMessage(int actionType, Result data) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.setData(bundle);
		String path = data.getString("PATH");
		String url = data.getString("URL");
		bundle.putString("PATH", path);
		bundle.putString("URL", url);
		bundle.putInt("ACTION_TYPE", actionType);
		handler.sendMessage(message);
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * and every row appended for a message passes through it.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// A separator is appended before the new row when its day description differs from the
			// last one recorded.
			if (msg.what == INSERT_ITEM) {
				xsf.net.chat.Message message = (xsf.net.chat.Message) msg.obj;
				if (StringHelper.isNotNullAndEmpty(message.getContent())) {
					Dictionary item = new Dictionary();
					item.put("ID", message.getId());
					item.put("FROM_USER_ID", message.getFrom());
					item.put("CONTENT", message.getContent());
					item.put("URL", message.getUrl());
					item.put("TYPE", message.getType());
					if (message.getData() != null) {
						item.put("DATA", message.getData());
					}
					Date sendTime = message.getSendTime();
					if (sendTime != null) {
						item.put("SEND_TIME", sendTime);
						if (!compare(sendTime)) {
							Dictionary timeline = getTimeLine(sendTime);
							list.add(timeline);
						}
					}

					list.add(item);
					listAdapter.notifyDataSetChanged();
					pullListView.setSelection(pullListView.getBottom());
					// Only text messages (type 1) sent from this screen clear the input box.
					if (message == sendMessage && message.getType() == 1) {
						inputMessage.setText("");
					}
				}
			} else {
				// Maps input actions to message type, placeholder content and upload folder: 7→5
				// video, 1→6 file, 3→2 image, 9→3 voice, 11→7 card. Any other action leaves type 0
				// and a null name and prefix, and only an existing file at PATH is uploaded.
				int actionType = bundle.getInt("ACTION_TYPE");
				String prefix = null;
				String name = null;
				int type = 0;

				if (actionType == 7) {
					type = 5;
					name = "[视频]";
					prefix = "video";
				} else if (actionType == 1) {
					type = 6;
					name = "[文件]";
					prefix = "file";
				} else if (actionType == 3) {
					type = 2;
					name = "[图片]";
					prefix = "image";
				} else if (actionType == 9) {
					type = 3;
					name = "[语音]";
					prefix = "voice";
				} else if (actionType == 11) {
					type = 7;
					name = "[名片]";
					prefix = "card";
				}

				String path = bundle.getString("PATH");
				if (path != null) {
					File file = new File(path);
					if (file.exists()) {
						uploadAndSend(path, prefix, type, name);
					}
				}
			}
		}
	};

	@Override
	protected void onReceivedMessage(xsf.net.chat.Message msg) {
		if (msg != null) {
			if (msg.getChatId() == sendMessage.getChatId()) {
				String url = msg.getUrl();
				if (StringHelper.isNotNullAndEmpty(url)) {
					download(url, msg.getType(), false);
				}
				insertItem(msg);
				if (dao != null) {
					dao.setRead(sendMessage.getChatId());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.unregisterMessageReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.color.btn_login_pressed:
			getActivity().finish();// 返回
			break;
		case R.color.bottom_text_color_normal:
			Dictionary item = (Dictionary) v.getTag();
			break;
		case R.color.pickerview_timebtn_pre:
			String content = inputMessage.getText().toString();
			if (StringHelper.isNotNullAndEmpty(content)) {
				// Send button: non-empty text goes out as type 1, and empty text only shows a
				// toast.
				send(1, content, null, null);
			} else {
				Toast.makeText(getActivity(), R.id.bu3, Toast.LENGTH_LONG)
						.show();// 消息内容为空不能发送
			}
			break;
		// Delete and save act on the long-pressed row before closing the popup; call only closes
		// it.
		case R.color.btn_login_normal:
			deleteMessage(itemLongDitionary);
			popupWindow.closePopup();
			break;
		case R.color.btn_green_noraml:
			savePhone(itemLongDitionary);
			popupWindow.closePopup();
			break;
		case R.color.btn_green_pressed:
			popupWindow.closePopup();
			break;
		}
	}

	private void savePhone(Dictionary item) {
		item.getInt("type");
	}

	/**
	 * Removes the long-pressed row, by its ID, from the DAO and from the list; without a DAO
	 * nothing changes.
	 */
	private void deleteMessage(Dictionary item) {
		if (dao != null) {
			String messageId = itemLongDitionary.getString("ID");
			dao.deleteMessage(messageId);
			list.remove(itemLongDitionary);
			listAdapter.notifyDataSetChanged();
		}
	}

	public boolean send(int type, String content, String data, String url) {
		long id = ID.get16bID();
		return send(id, type, content, data, url);
	}

	/**
	 * Sends only when content is non-empty and the network check passes. The Openfire client must
	 * accept the message before the row is appended and stored, and only then is true returned. A
	 * failed send or no network shows a toast; empty content returns false with no toast.
	 */
	public boolean send(long messageId, int type,
						String content, String data, String url) {
		if (StringHelper.isNotNullAndEmpty(content)) {
			if (EzwebClient.checkNetwork(getActivity())) {
				sendMessage.setId("" + messageId);
				sendMessage.setType(type);
				sendMessage.setContent(content);
				sendMessage.setUrl(url);
				sendMessage.setSendTime(new Date());
				sendMessage.setData(data);
				if (openfireClient != null && openfireClient.send(sendMessage)) {
					insertItem(sendMessage);
					if (dao != null) {
						dao.addMessage(sendMessage, true);
					}
					return true;
				} else {
					SystemUtils.showToastOnUIThread(getActivity(),
							R.id.btn_video_call);
				}
			} else {
				SystemUtils.showToastOnUIThread(getActivity(),
						R.id.bu_365shopping);
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			String path = null;
			int actionType = 0;
			// Request 97 resolves the picked image path for action 3. Requests 96 and 99 give
			// actions 2 and 1 with a null PATH, which the handler skips. The superclass always
			// receives the result.
			if (requestCode == 97) {
				actionType = 3;
				path = UriUtils.getPath(getActivity(), data);
			} else if (requestCode == 96) {
				actionType = 2;
			} else if (requestCode == 99) {
				actionType = 1;
			}

			Result param = new Result(true);
			param.set("PATH", path);
			sendHandlerMessage(actionType, param);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void insertItem(xsf.net.chat.Message msg) {
		if (StringHelper.isNotNullAndEmpty(msg.getContent())) {
			// Only messages with content are posted, and the handler receives this same object.
			Message message = new Message();
			message.what = INSERT_ITEM;
			message.obj = msg;
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Remembers the row for the popup buttons and returns false, leaving the event unconsumed.
		itemLongDitionary = list.get((int) id);
		int type = itemLongDitionary.getInt("type");
		long friendId = itemLongDitionary.getLong("FROM_USER_ID");
		openPopupWin(type, friendId);
		return false;
	}

	/**
	 * Save and call are shown only for type 7 card rows and hidden for all others. The popup name
	 * shows the chat name when the row's sender, compared as text, is not the current user.
	 */
	private void openPopupWin(int type, long friendId) {
		if (type == 7) {
			if (call.getVisibility() == View.GONE) {
				call.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
			}
		} else {
			if (call.getVisibility() == View.VISIBLE) {
				call.setVisibility(View.GONE);
				save.setVisibility(View.GONE);
			}
		}
		if (!ASFApplication.USER_ID.equals(friendId + "")) {
			userName.setText(sendMessage.getChatName());
		}
		popupWindow.showPopup();
	}


}
