/*
 * Wraps one Smack XMPP connection for an Android app. It connects to the configured host,
 * registers and logs in, sends one-to-one and room messages, and sends and receives files.
 * Register, login and file-progress polling are queued through submitTask onto a single-thread
 * executor, while send, the room methods and joinMultiUserChat run on the caller's thread. The
 * listeners turn incoming chat and room messages into xsf.net.chat.Message objects for the one
 * registered OnReceiveMessage receiver, and connection events go out through BroadcastUtils.
 * chatManager and fileTransferManager are set only by connection(), so sending relies on it having
 * run first.
 */
package com.ue.asf.openfire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.content.BroadcastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.SubjectUpdatedListener;
import org.jivesoftware.smackx.packet.DelayInformation;

import xsf.Config;
import xsf.Value;
import xsf.util.DateHelper;
import xsf.util.StringHelper;

public class OpenfireClient {
	
	static String TAG = OpenfireClient.class.getSimpleName();
	/**
	 * Built once in the constructor and shared by the single connection object, which is reused
	 * for every connect and reconnect.
	 */
	private ConnectionConfiguration config;
	XMPPConnection xmppConnection;
	private ChatManager chatManager;
	private String loginName;
	private String loginPassword;
	/**
	 * Holds "@" plus the service name once getServiceSuffix has filled it. It is never reset, so
	 * it keeps the service name seen on first use.
	 */
	private String serviceSuffix = null;
	private ExecutorService executor;
	/**
	 * Staging list for submitTask. Each task is added and then the head of the list is handed to
	 * the executor straight away.
	 */
	private List<Runnable> pendingTasks;
	/**
	 * Stays null until connection() creates it, which happens only when no ServiceDiscoveryManager
	 * exists yet for the connection. sendFile does nothing while it is null.
	 */
	private FileTransferManager fileTransferManager = null;
	/**
	 * Target file of the latest incoming offer. Each new offer overwrites this and pendingRequest,
	 * and the dialog and progress timer read them later.
	 */
	File receivedFile;
	FileTransferRequest pendingRequest;
	
	/**
	 * Used to build dialogs and to send every broadcast, so it must stay valid for as long as the
	 * client lives.
	 */
	Context context;
	
	/**
	 * ConnectionListener
	 */
	public ConnectionListener connectionListener = new ConnectionListener() {  
        // Replays the credentials stored by the last call to login, so the restored connection is
        // authenticated again. If login was never called, only the broadcast goes out.
        public void reconnectionSuccessful() {  
            Log.i("connection", "reconnectionSuccessful");  
            // Every connection event is broadcast with the same first code and one of the status
            // constants below, so receivers tell events apart by that constant.
            BroadcastUtils.sendBroadcast(context, 910000000, RECONNECTION_SUCCESSFUL, 0);
            if(loginName != null && loginPassword != null){
            	login(loginName, loginPassword);
            }
        }  
          
        public void reconnectionFailed(Exception e) {  
        	BroadcastUtils.sendBroadcast(context, 910000000, RECONNECTION_FAILED, 0);
            Log.i("connection", "reconnectionFailed");  
        }  
          
        public void reconnectingIn(int seconds) {  
        	BroadcastUtils.sendBroadcast(context, 910000000, RECONNECTION_IN, 0);
            Log.i("connection", "reconnectingIn"); 
        }  
          
        public void connectionClosedOnError(Exception e) {  
        	BroadcastUtils.sendBroadcast(context, 910000000, CONNECTIONE_CLOSED_ON_ERROR, 0);
            Log.i("connection", "connectionClosedOnError"); 
        }  
          
        public void connectionClosed() { 
        	BroadcastUtils.sendBroadcast(context, 910000000, CONNECTIONE_CLOSED, 0);
            Log.i("connection", "connectionClosed"); 
        }  
    };
    
    /**
     * File Listener
     */
    private IncomingFileListener fileTransferListener = new IncomingFileListener();
	/**
	 * Handles an incoming file offer. It checks the target path, accepts the request to obtain the
	 * transfer, then asks the user on the main thread whether to write it, and reports progress
	 * through the receiver.
	 */
	final class IncomingFileListener implements FileTransferListener{
       public void fileTransferRequest(final FileTransferRequest request){
    	   System.out.println("The file received from: " + request.getRequestor());
    	   File baseDir = new File("mnt/sdcard/");
    	   // The offered file name is appended to the base path as given. The canonical-path check
    	   // below therefore rejects names such as "../x" that resolve outside the base directory.
    	   File target = new File("mnt/sdcard/" + request.getFileName());
    	   try {
    		   // Appending the separator stops a sibling directory such as "sdcard2" from matching
    		   // the "sdcard" prefix.
    		   String basePath = baseDir.getCanonicalPath() + File.separator;
    		   if (!target.getCanonicalPath().startsWith(basePath)) {
    			   request.reject();
    			   return;
    		   }
    	   } catch (IOException e) {
    		   // If either path cannot be resolved, the offer is refused rather than accepted.
    		   request.reject();
    		   return;
    	   }
    	   receivedFile = target;
           pendingRequest = request;
           // accept() hands back the transfer before the user has chosen anything. Data is written
           // only when recieveFile is called from the Receive button.
           final IncomingFileTransfer transfer = pendingRequest.accept();
           Runnable dialog = new Runnable() {  
               public void run() {  
            	   // Not cancelable, so the user must pick Receive or Reject, and one of them
            	   // always answers the offer.
            	   new AlertDialog.Builder(context).setTitle("receive file").setCancelable(false)  
                   .setPositiveButton("Receive", new DialogInterface.OnClickListener() {  
                       public void onClick(DialogInterface dialog, int which) {  
                           try {
							transfer.recieveFile(receivedFile);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
                           // The receiver gets code 2 once receiving has started, before any
                           // progress values arrive.
                           if(receiver != null){
                           	receiver.onNotify(2, 0, 0);
                           }
                       	// A timer polls the transfer every 10 ms, starting after 10 ms, and keeps
                       	// running until the condition below fails.
                       	Timer timer = new Timer();  
           			   timer.scheduleAtFixedRate(new TimerTask() {
           				public void run() {
           					 // Progress keeps being reported while fewer bytes are written than
           					 // the requested size and the status is none of error, refused,
           					 // cancelled or complete.
           					 if (transfer.getAmountWritten() < pendingRequest.getFileSize()
           								&& transfer.getStatus() != FileTransfer.Status.error
           								&& transfer.getStatus() != FileTransfer.Status.refused
           								&& transfer.getStatus() != FileTransfer.Status.cancelled
           								&& transfer.getStatus() != FileTransfer.Status.complete) {
           							// Multiplying before dividing keeps the whole-number
           							// percentage exact. For example, 512 of 2048 bytes gives
           							// 512*100/2048 = 25, sent with 3 as the second argument.
           							long amountWritten = transfer.getAmountWritten() * 100 / transfer.getFileSize();
           							if(receiver != null){
           								receiver.onNotify(Math.round(amountWritten), 3, 0);
           							}
           						} else {
           							// cancel() stops this timer task. Code 4 is then sent once,
           							// whether the file size was reached or a final status ended
           							// the transfer.
           							cancel();
           							if(receiver != null){
           								receiver.onNotify(4, 0, 0);
           							}
           						}
           				}
           			   }, 10, 10);
           			   dialog.dismiss();
                       }  
                   })  
                   .setNegativeButton("Reject", new DialogInterface.OnClickListener() {  
                       public void onClick(DialogInterface dialog, int which) {  
                    	   // Refuses pendingRequest, which holds the most recent offer stored by
                    	   // fileTransferRequest.
                    	   pendingRequest.reject();
                           dialog.cancel();  
                       }  
                   }).show();
               }
           };  
           // The callback may run off the main thread, and Android dialogs must be built on it, so
           // the dialog is posted to the main looper.
           new Handler(Looper.getMainLooper()).post(dialog);  
       }
    }
	
	/**
	 * Roster RosterListener
	 */
	private RosterListener rosterListener = new RosterListener() {
		// 好友状态发生变化
		public void presenceChanged(Presence presence) {
			// Roster changes are only logged and are never forwarded to the receiver.
			Log.e("Message**",presence.getStatus() + "=========presenceChanged============");
		}

		// 好友列表数据改变
		public void entriesUpdated(Collection<String> addresses) {
			Log.e("Message**",addresses.isEmpty() + "====entriesUpdated=======");
		}

		// 好友列表中的好友被删除
		public void entriesDeleted(Collection<String> addresses) {
			Log.e("Message**",addresses.isEmpty() + "======entriesDeleted=====");
		}

		// 好友列表中增加好友时
		public void entriesAdded(Collection<String> addresses) {
			Log.e("Message**", addresses.isEmpty() + "=====entriesAdded======");
		}
	};
	
	/**
	 * Chat ChatManagerListener
	 */
	private ChatManagerListener chatManagerListener = new ChatManagerListener(){
		// Every chat the ChatManager creates, local or incoming, gets a listener that converts
		// chat and groupchat messages and hands them to the receiver.
		public void chatCreated(final Chat chat, final boolean createdLocally) {
			chat.addMessageListener(new MessageListener() {
				@SuppressWarnings("unused")
				public void processMessage(Chat chat, Message message) {
					Log.e("Message",message.getFrom() + ":" + message.getBody());
					// isError is true for every type except error. Combined with isChat, only chat
					// and groupchat messages go on.
					boolean isError = message.getType() != Message.Type.error;
					//只处理非错误的单聊或群聊消息
					boolean isChat = message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat;
					if(isError && isChat){
						if(receiver != null){
							Message temp = message;
							xsf.net.chat.Message msg = new xsf.net.chat.Message();
							//内容
							msg.setContent(message.getBody());
							// toUserId keeps the numeric part before '@', so "42@host/res" becomes
							// 42.
							msg.setTo(toUserId(message.getTo()));
							msg.setFrom(toUserId(message.getFrom()));
							//居然是FROM
							msg.setChatId(msg.getFrom());
							// The jabber:x:delay extension carries the original send time of
							// messages delivered late. Without it, the local time of receipt is
							// used.
							DelayInformation inf = (DelayInformation)temp.getExtension("x", "jabber:x:delay");
							Date notMineStamp = inf==null ? null : inf.getStamp();
							notMineStamp = notMineStamp==null ? new Date() : notMineStamp;
							msg.setSendTime(notMineStamp);
							
							// The properties written by toSmackMessage are read back here. Each
							// one is optional and is copied only when present.
							Object id = message.getProperty(ID);
							//ID
							if( id!= null){
								msg.setId(Value.getString(id));
							}
							Object from_name = message.getProperty(FROM_NAME);
							//FROM_NAME
							if(from_name!= null){
								msg.setFromName(Value.getString(from_name));
							}
							Object chat_name = message.getProperty(CHAT_NAME);
							//CHAT_NAME
							if(chat_name != null){
								msg.setChatName(Value.getString(chat_name));
							}
							Object type = message.getProperty(TYPE);
							//TYPE
							if(type != null){
								// TYPE is read as an int, while the others are read as strings.
								msg.setType(Value.getInt(type));
							}
							Object url = message.getProperty(URL);
							//URL
							if(url != null){
								msg.setUrl(Value.getString(url));
							}
							Object data = message.getProperty(DATA);
							//DATA
							if(data != null){
								msg.setData(Value.getString(data));
							}
							receiver.onReceived(msg);
						}
					}
				}
			});
		}};
	
	/**
	 * RoomMessageListener
	 */
	private PacketListener roomMessageListener = new PacketListener(){
		// Receives packets from every room built by getOrJoinRoom and converts those with a body
		// the same way the chat listener does.
		public void processPacket(Packet packet) {
			Message message = (Message)packet;
			if(packet instanceof IQ){
				IQ iq = (IQ)packet;
				if(iq!=null && iq instanceof IQ && iq.getType() == IQ.Type.ERROR){
					String conditionStr = iq.getError().getCondition();
					Log.e(TAG, conditionStr);
				}
			}
			
			// Only packets with a body are converted. Packets without one are passed over in
			// silence.
			if(message.getBody()!=null){
				DelayInformation inf = null;
				inf = (DelayInformation)message.getExtension("x", "jabber:x:delay");
				Date notMineStamp = inf==null ? null : inf.getStamp();
				notMineStamp = notMineStamp==null ? new Date() : notMineStamp;
				// Logs the delay stamp, or the time of receipt, for every message that has a body.
				Log.w("ChatPacketListener", "Receive old message: date=" + DateHelper.formatDateTime(notMineStamp) + " ; message=" + message.getBody());
				
				
				Log.e("Message",message.getFrom() + ":" + message.getBody());
				boolean isError = message.getType() != Message.Type.error;
				//只处理非错误的单聊或群聊消息
				boolean isChat = message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat;
				if(isError && isChat){
					if(receiver != null){
						Message temp = message;
						xsf.net.chat.Message msg = new xsf.net.chat.Message();
						//内容
						msg.setContent(message.getBody());
						msg.setTo(toUserId(message.getTo()));
						msg.setFrom(toUserId(message.getFrom()));
						//居然是FROM
						msg.setChatId(msg.getFrom());
						DelayInformation inf2 = (DelayInformation)temp.getExtension("x", "jabber:x:delay");
						Date notMineStamp2 = inf2==null ? null : inf2.getStamp();
						notMineStamp2 = notMineStamp2==null ? new Date() : notMineStamp2;
						msg.setSendTime(notMineStamp2);
						
						Object id = message.getProperty(ID);
						//ID
						if( id!= null){
							msg.setId(Value.getString(id));
						}
						Object from_name = message.getProperty(FROM_NAME);
						//FROM_NAME
						if(from_name!= null){
							msg.setFromName(Value.getString(from_name));
						}
						Object chat_name = message.getProperty(CHAT_NAME);
						//CHAT_NAME
						if(chat_name != null){
							msg.setChatName(Value.getString(chat_name));
						}
						Object type = message.getProperty(TYPE);
						//TYPE
						if(type != null){
							msg.setType(Value.getInt(type));
						}
						Object url = message.getProperty(URL);
						//URL
						if(url != null){
							msg.setUrl(Value.getString(url));
						}
						Object data = message.getProperty(DATA);
						//DATA
						if(data != null){
							msg.setData(Value.getString(data));
						}
						receiver.onReceived(msg);
					}
				}
			}
		}};
	
	/**
	 * Attached to chats that sendSingleChat creates. It only logs; conversion for the receiver is
	 * done by the listener added in chatManagerListener.
	 */
	private MessageListener chatMessageListener = new MessageListener() {
		// 接收消息
		public void processMessage(Chat chat, Message message) {
			Log.i("chat", "Received from [" + message.getFrom() + "] message: " + message.getBody());
		}
	};
	
	/**
	 * 缓存Chat
	 */
	private Map<String, Chat> chats = new HashMap<String, Chat>();
	/**
	 * 缓存Room
	 */
	private Map<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();
	
	/**
	 * Chat Message Receiver
	 */
	OnReceiveMessage receiver = null;
	
	/**
	 * @描述:Chat Message Receiver
	 * @参数: receiver
	 * @返回值: void
	 */
	public void setOnReceiveMessage(OnReceiveMessage receiver){
		// Only one receiver is held. A new call replaces the old one, and null turns all
		// notifications off.
		this.receiver = receiver;
	}
	
	/**
	 * Status codes numbered 1 to 9 in order. Inserting one shifts every later value, and broadcast
	 * receivers compare against these values.
	 */
	public static final int CONNECTIONE  = 1;
	public static final int RECONNECTION_SUCCESSFUL  = CONNECTIONE+1;
	public static final int RECONNECTION_FAILED  = RECONNECTION_SUCCESSFUL+1;
	public static final int RECONNECTION_IN  = RECONNECTION_FAILED+1;
	public static final int CONNECTIONE_CLOSED_ON_ERROR  = RECONNECTION_IN+1;
	public static final int CONNECTIONE_CLOSED  = CONNECTIONE_CLOSED_ON_ERROR+1;
	public static final int CHAT_ROOM_UPDATE_SUBJECT  = CONNECTIONE_CLOSED+1;
	public static final int CHAT_ROOM_INCOMING  = CHAT_ROOM_UPDATE_SUBJECT + 1;
	public static final int CHAT_ROOM_DECLINED  = CHAT_ROOM_INCOMING + 1;
	
	/**
	 * Property keys shared by toSmackMessage on the sending side and the listeners on the
	 * receiving side. Both sides must use the same names.
	 */
	public static final String ID = "ID";
	public static final String FROM_NAME = "FROM_NAME";
	public static final String CHAT_ID = "CHAT_ID";
	public static final String CHAT_NAME = "CHAT_NAME";
	public static final String TYPE = "TYPE";
	public static final String URL = "URL";
	public static final String DATA = "DATA";
	
	/**
	 * @描述:上下文
	 * @参数: context
	 */
	public OpenfireClient(Context context){
		this.context = context;
		try {
			// Forces this class to load so its static setup runs before the connection is created.
			// If loading fails, the failure is ignored.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
		}
		XMPPConnection.DEBUG_ENABLED = false;
		config = new ConnectionConfiguration(ASFApplication.MESSAGE_HOST, ASFApplication.MESSAGE_PORT);
		config.setReconnectionAllowed(true);
		// Points the trust store at the Android system certificate file in BKS format.
		config.setTruststorePath("/system/etc/security/cacerts.bks");
		config.setTruststoreType("bks");
		config.setDebuggerEnabled(false);
		config.setSASLAuthenticationEnabled(false);
		// The only connection object this class ever creates. Nothing replaces it after
		// construction.
		xmppConnection = new XMPPConnection(config);
		// Runs queued tasks one at a time in submission order, so each register or login waits for
		// any task ahead of it.
		executor= Executors.newSingleThreadExecutor();
		pendingTasks = new ArrayList<Runnable>();
	}
	
	/**
	 * @描述:是否已经连接
	 * @return boolean
	 */
	public boolean isConnected(){
		return xmppConnection.isConnected();
	}
	
	/**
	 * @描述:连接服务器
	 * @参数: @return
	 * @返回值: boolean
	 */
	public boolean connection(){
			// Does nothing when already connected. Otherwise it connects and wires up the
			// listeners, then returns the state after the attempt, so a failed connect yields
			// false and the error is only logged.
			if (!isConnected()) {
				try {
					xmppConnection.connect();
					if (xmppConnection != null) {
						// Each listener is removed before being added, so repeated connects after
						// a drop never register it twice.
						xmppConnection.removeConnectionListener(connectionListener);
						xmppConnection.addConnectionListener(connectionListener);
						// Discovery features and the file-transfer manager are set up only when no
						// discovery manager exists for this connection. Later connects keep the
						// earlier ones.
						if(ServiceDiscoveryManager.getInstanceFor(xmppConnection)==null){
							ServiceDiscoveryManager sdm = new ServiceDiscoveryManager(xmppConnection);
							sdm.addFeature("http://jabber.org/protocol/disco#info");
							sdm.addFeature("jabber:iq:privacy");
							fileTransferManager = new FileTransferManager(xmppConnection);
							FileTransferNegotiator.setServiceEnabled(xmppConnection, true);
							fileTransferManager.removeFileTransferListener(fileTransferListener);
							fileTransferManager.addFileTransferListener(fileTransferListener);
						}
						/**
						 * Roster 好友
						 */
						Roster roster = xmppConnection.getRoster();
						roster.removeRosterListener(rosterListener);
						roster.addRosterListener(rosterListener);
						/**
						 * Chat Manager
						 */
						chatManager = xmppConnection.getChatManager();
						if (chatManager != null) {
							chatManager.removeChatListener(chatManagerListener);
							chatManager.addChatListener(chatManagerListener);
						}
						MultiUserChat.addInvitationListener(xmppConnection, new InvitationListener(){
							public void invitationReceived(Connection conn, String room, String inviter, String reason, String password, Message invitationMessage) {
								try {
									// The room id is the part of the room JID before '@'. The room
									// is fetched or built without creating it, then joined as this
									// user with the shared room password.
									String roomId = room.substring(0, room.indexOf('@'));
									MultiUserChat m = getOrJoinRoom(roomId, false);
									System.out.println("收到来自 "+inviter+" 的聊天室邀请。邀请附带内容："+reason);
									DiscussionHistory history = new DiscussionHistory();
									// Zero characters of history are requested, so the join brings
									// no old messages.
									history.setMaxChars(0);//不显示历史消息
									m.join(ASFApplication.USER_ID, Config.ROOM_PASSWORD, history, SmackConfiguration.getPacketReplyTimeout());
									System.out.println("成功加入聊天室");
									// This extra listener only prints. Conversion for the receiver
									// comes from roomMessageListener, which getOrJoinRoom
									// attaches.
									m.addMessageListener(new PacketListener(){
										public void processPacket(Packet packet) {
											Message message = (Message) packet;
											System.out.println(message.getFrom()+":"+message.getBody());
										}
									});
								} catch (XMPPException e) {
									System.out.println("加入聊天室失败");
									e.printStackTrace();
								}
							}});
					}
				} catch (XMPPException e0) {
					Log.e(TAG, e0.toString());
					e0.printStackTrace();
				}
			}
	    return isConnected();
	}
	
	/**
	 * @描述:获取服务后缀
	 * @参数: @return
	 * @返回值: String
	 */
	private String getServiceSuffix(){
		if(serviceSuffix == null){
			// The suffix is "@" plus the service name; for a service named "im.local" it is
			// "@im.local".
			serviceSuffix = "@" + xmppConnection.getServiceName();
		}
		return serviceSuffix;
	}
	
	/**
	 * @描述:获取消息发送的ExecutorService
	 * @参数: @return
	 * @返回值: ExecutorService
	 */
	public ExecutorService getExecutorService(){
		return executor;
	}
	
	/**
	 * @描述:设置消息发送的ExecutorService
	 * @参数: @param executor
	 * @返回值: void
	 */
	public void setExecutorService(ExecutorService executor){
		// Later tasks go to the new executor, while tasks already submitted to the old one stay
		// there.
		this.executor = executor;
	}
	
	/**
	 * @描述:jid 2 userjid
	 * @参数: @param jid
	 * @参数: @return
	 * @返回值: long
	 */
	private static long toUserId(String jid){
		if(jid!=null){
			// Keeps the text before the first '@' when '@' is not at index 0, so "42@host/res"
			// gives 42. A JID with no '@' is converted whole, and null gives 0.
			return jid.indexOf('@')>0?Value.getLong(jid.substring(0, jid.indexOf('@'))):Value.getLong(jid);
		}
		return 0;
	}
	
	/**
	 * @描述:注册
	 * @参数: @param name
	 * @参数: @param password
	 * @返回值: void
	 */
	public void register(final String name,final String password){
		// Queued on the executor. It connects, sends code 100, then sends an in-band registration
		// IQ; the reply yields 102 on success or 103 on error.
		submitTask(new Runnable() {
			
			public void run() {
				connection();
				if(xmppConnection.isConnected()){
					if(receiver != null){
						receiver.onNotify(100, 0, 0);
					}
					Registration reg = new Registration();
					// The filter matches only the IQ carrying this request's packet id, so the
					// listener sees exactly the answer to this registration.
					PacketFilter filter = new AndFilter(new PacketIDFilter(
							reg.getPacketID()), new PacketTypeFilter(IQ.class));
					PacketListener registerListener = new PacketListener() {
						public void processPacket(Packet packet) {
							Log.e(TAG, packet.toXML());
							// The listener removes itself after the first matching reply, so it
							// handles exactly one answer.
							xmppConnection.removePacketListener(this);
							if (packet instanceof IQ) {
								IQ result = (IQ) packet;
								if (result.getType() == IQ.Type.ERROR) {
									String conditionStr = result.getError().getCondition();
									Log.e(TAG, conditionStr);
									if(receiver != null){
										receiver.onNotify(103, 0, 0);
									}
								} else if (result.getType() == IQ.Type.RESULT) {
									if(receiver != null){
										receiver.onNotify(102, 0, 0);
									}
								}
							}
						}
					};
					// The listener is added before sending, so even a very fast reply cannot
					// arrive before it exists.
					xmppConnection.addPacketListener(registerListener, filter);
					reg.setType(IQ.Type.SET);
					// A fresh map is set, so username and password are the only registration
					// fields sent.
					reg.setAttributes(new HashMap<String, String>());
					reg.getAttributes().put("username", name);
					reg.getAttributes().put("password", password);
					xmppConnection.sendPacket(reg);
				}
			}
		});
	}
	
	/**
	 * @描述:登陆
	 * @参数: @param name
	 * @参数: @param password
	 * @返回值: void
	 */
	public void login(final String name,final String password){
		// Null or empty credentials return at once without being stored. Otherwise they are stored
		// before queuing, so reconnectionSuccessful and send can replay them even if this login
		// fails.
		if (StringHelper.isNullOrEmpty(name)|| StringHelper.isNullOrEmpty(password)) {
			return;
		}
		this.loginName = name;
		this.loginPassword = password;
		submitTask(new Runnable() {
			
			public void run() {
				try {
					connection();
					if (xmppConnection.isConnected()) {
						// An already authenticated session gets code 105 without logging in again.
						if (!xmppConnection.isAuthenticated()) {
							if(receiver != null){
								receiver.onNotify(104, 0, 0);
							}
							// login()同步完成认证，失败时抛出异常：按它的结果通知，而不是按收到的第一个IQ
							xmppConnection.login(name, password);
							Log.e(TAG, "登录成功");
							if(receiver != null){
								receiver.onNotify(105, 0, 0);
							}
						}else{
							if(receiver != null){
								receiver.onNotify(105, 0, 0);
							}
							Log.e(TAG, "已经处于登录状态");
						}
				}
				} catch (Exception e) {
					// Any failure, from connecting or authenticating, ends with code 106.
					Log.e(TAG, e.getMessage());
					if(receiver != null){
						receiver.onNotify(106, 0, 0);
					}
				}
			}
		});
	}
	
	public boolean send(xsf.net.chat.Message message){
		// If disconnected, a connect is queued and the calling thread sleeps one second. If
		// connected by then, a login is queued with the stored credentials; it runs later on the
		// executor, so this send may go out before it finishes.
		if(!xmppConnection.isConnected()){
			submitTask(new Runnable() {
				
				public void run() {
					connection();
				}
			});
			try {Thread.sleep(1000);
				if(isConnected()){
					if(loginName!= null && loginPassword!=null){
						login(loginName, loginPassword);
					}
				}
			} catch (Exception e) {}
		}
		
		if(xmppConnection.isConnected() && message!=null ){
			// One recipient goes to a room when its string form contains "@conference." past index
			// 0, otherwise to a single chat. Two or more recipients always go to a room, and an
			// empty list returns false.
			if(message.getTo().size() == 1){
				if(message.getTo().get(0).toString().indexOf("@conference.")>0){
					return sendGroupChat(message);
				}else {
					return sendSingleChat(message);
				}
			}else if(message.getTo().size() > 1){
				return sendGroupChat(message);
			}
		}
		return false;
	}
	
	/**
	 * @描述:单对单消息发送
	 * @参数: @param message
	 * @返回值: boolean
	 */
	private boolean sendSingleChat(xsf.net.chat.Message message) {
		// Chats are cached by chat id, not by recipient. Each is created once with
		// chatMessageListener and reused; with no chatManager yet, the result is false.
		if(message!=null && message.getTo().size() > 0){
			String toUserId = ""+message.getChatId();
			Chat chat = null;
			if(chats.containsKey(toUserId)){
				chat = chats.get(toUserId);
			}else{
				if(chatManager!=null){
					chat = chatManager.createChat(toUserId + getServiceSuffix(), chatMessageListener);
					chats.put(toUserId, chat);
				}
			}
			if(chat != null){
				try { 
					Message msg = toSmackMessage(message);
					msg.setTo(message.getChatId() + getServiceSuffix());
					chat.sendMessage(msg);
					return true;
				} catch (XMPPException e) {
					Log.e("Message", e.toString());
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * @描述:获得聊天室或者加入聊天室
	 * @参数: @param oid
	 * @参数: @param isCreate
	 * @参数: @return
	 * @参数: @throws XMPPException
	 * @返回值: MultiUserChat
	 */
	final MultiUserChat getOrJoinRoom(String oid, boolean isCreate) throws XMPPException{
		// Returns the cached room for this id, or builds one for "<id>@conference.<service>". A
		// new room gets its listeners and is cached, and is configured when isCreate holds.
		// Without a chatManager it returns null.
		String roomId = oid;
		MultiUserChat multiUserChat = null;
		String roomJid = roomId+"@conference."+ xmppConnection.getServiceName();
		if(rooms.containsKey(roomId)){
			multiUserChat = rooms.get(roomId);
		}else{
			if(chatManager!=null){
				multiUserChat = new MultiUserChat(xmppConnection, roomJid);
				if(isCreate){
					try {
						multiUserChat.create(ASFApplication.USER_ID);
					} catch (XMPPException e) {
						// A failed create clears isCreate, so the room is still cached and used
						// but its configuration form is skipped.
						isCreate = false;
					}
				}
				multiUserChat.addMessageListener(roomMessageListener);
				multiUserChat.addUserStatusListener(new DefaultUserStatusListener(){
					@Override
					public void voiceRevoked() {
						super.voiceRevoked();
						System.out.println("你被禁言了!");
					}

					@Override
					public void voiceGranted() {
						super.voiceGranted();
						System.out.println("你被批准发言了!");
					}

					@Override
					public void membershipGranted() {
						super.membershipGranted();
						System.out.println("你被赋予了Member权限");
					}

					@Override
					public void membershipRevoked() {
						super.membershipRevoked();
						System.out.println("你被解除了Member权限");
					}

					@Override
					public void adminGranted() {
						super.adminGranted();
						System.out.println("你被赋予了管理员权限");
					}

					@Override
					public void adminRevoked() {
						super.adminRevoked();
						System.out.println("你被解除了管理员权限");
					}
					
				});
				multiUserChat.addSubjectUpdatedListener(new SubjectUpdatedListener(){
					public void subjectUpdated(String subject, String from) {
						Log.i("test", "Subject updated to " + subject + " by " + from);
						BroadcastUtils.sendBroadcast(context, 910000000, CHAT_ROOM_UPDATE_SUBJECT,0,subject,from);
					}});
				multiUserChat.addInvitationRejectionListener(new InvitationRejectionListener(){
					public void invitationDeclined(String invitee, String reason) {
						System.out.println(invitee + " reject invitation, reason is " + reason);
						BroadcastUtils.sendBroadcast(context, 910000000, CHAT_ROOM_DECLINED,0,invitee,reason);
					}}
				);
				// The room is cached before the configuration and info lookups. If those throw, it
				// stays in the map and the listeners are not added again.
				rooms.put(roomId, multiUserChat);
				if(isCreate){
					// Makes the room password-protected with the shared password, open to
					// invitations and persistent.
					Form form = multiUserChat.getConfigurationForm().createAnswerForm(); 
					//设置为need pw
					form.setAnswer("muc#roomconfig_passwordprotectedroom", true); 
					// 房间密码
					form.setAnswer("muc#roomconfig_roomsecret", Config.ROOM_PASSWORD);
					//加上一些描述信息
					form.setAnswer("muc#roomconfig_roomdesc", ASFApplication.USER_NAME+"创建的聊天室"); 
					//允许被邀请
					form.setAnswer("muc#roomconfig_allowinvites", true);
					//房间持久化
					form.setAnswer("muc#roomconfig_persistentroom", true);
					multiUserChat.sendConfigurationForm(form); 
				}
				Log.v(TAG, "join success");
				// The room info and the joined-room list are only logged, but a failing lookup
				// throws out to the caller.
				RoomInfo rom = MultiUserChat.getRoomInfo(xmppConnection, roomJid);
				Log.i("test", rom.getRoom()+"-"+rom.getSubject()+"-"+rom.getOccupantsCount());
				if(MultiUserChat.isServiceEnabled(xmppConnection, roomJid)){
					// Inside this block the local iterator named rooms hides the cache map of the
					// same name.
					Iterator<String> rooms = MultiUserChat.getJoinedRooms(xmppConnection, roomJid);
					while(rooms.hasNext()){
						Log.i("test", "test3 has joined Room " + rooms.next());
					}
				}
			}
		}
		return multiUserChat;
	}
	
	/**
	 * @描述:群聊消息发送
	 * @参数: @param message
	 * @返回值: boolean
	 */
	private boolean sendGroupChat(xsf.net.chat.Message message){
		if(message!=null && message.getTo().size() > 0){
			try {
				List<Long> tos = message.getTo();
				// The room id is the chat id. The room is created on first use, and that creation
				// is skipped if it already exists.
				MultiUserChat multiUserChat = getOrJoinRoom(""+message.getChatId(),true);
				if(multiUserChat != null){
					// Occupants are nicknames, so matching recipient ids works only when members
					// join with their id as nickname, as this class does.
					List<String> occupants = getRoomOccupants(multiUserChat);
					String toUserIds = null;
					for(int i = 0 ; i < tos.size() ; i++){
						String toUserId = ""+tos.get(i);
						String toUserJid = toUserId + getServiceSuffix();
						if(occupants!=null && !occupants.contains(toUserId)){
							//invite user
							multiUserChat.invite(toUserJid, ASFApplication.USER_NAME+"请你参与和大家一起聊聊...");
						}
						toUserIds = toUserIds == null ? toUserId : toUserIds + "," + toUserId;
					}
					DiscussionHistory history = new DiscussionHistory();
					history.setMaxChars(0);
					// Joins on every send, using the sender id as nickname and requesting no
					// history.
					multiUserChat.join(""+message.getFrom(), Config.ROOM_PASSWORD, history, SmackConfiguration.getPacketReplyTimeout());
					
					Message msg = toSmackMessage(message);
					// Addressed to the room JID, and the type is overridden to groupchat after
					// toSmackMessage set it to chat.
					msg.setTo(multiUserChat.getRoom());
					msg.setType(Message.Type.groupchat);
					multiUserChat.sendMessage(msg);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * @描述:加入群聊
	 * @参数: @param nick
	 * @参数: @param roomName
	 * @参数: @param password
	 * @参数: @return
	 * @返回值: boolean
	 */
	public boolean joinMultiUserChat(String nick,String roomName,String password){
		// Connects first, never creates the room, then joins with the given nickname and password.
		// Only an XMPPException turns into false.
		if(!connection()){
			return false;
		}
		try {
			MultiUserChat multiUserChat = getOrJoinRoom(roomName,false);
	        DiscussionHistory history = new DiscussionHistory();  
	        history.setMaxChars(0);                //不加入历史消息  
	        multiUserChat.join(nick, password, history, SmackConfiguration.getPacketReplyTimeout());
	        Log.i("MultiUserChat", "会议室[" + roomName +"]加入成功........");
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.i("MultiUserChat", "会议室[" + roomName +"]加入失败........");
		}  
		return false;
	}
	
	/**
	 * @描述:修改主题
	 * @参数: @param roomName
	 * @参数: @param subject
	 * @参数: @return
	 * @返回值: boolean
	 */
	public boolean changeChatRoomSubject(String roomName,String subject){
		// Gets or builds the room without creating it. Any failure, including a server refusal, is
		// printed and returns false.
		try {
			MultiUserChat multiUserChat = getOrJoinRoom(roomName,false);
			if(multiUserChat != null){
				multiUserChat.changeSubject(subject);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @描述:获取聊天室所有人员
	 * @参数: @param multiUserChat
	 * @参数: @return
	 * @返回值: List<String>
	 */
	private List<String> getRoomOccupants(MultiUserChat multiUserChat){
		if(!connection()){
			return null;
		}
		List<String> occupants = new ArrayList<String>();
		Iterator<String> it =multiUserChat.getOccupants();
		while(it.hasNext()){
			String roomUserJid = it.next();
			//聊天室成员名字
			String roomUserId = roomUserJid.substring(roomUserJid.lastIndexOf("/") + 1);
			occupants.add(roomUserId);
		}
		return occupants;
	}
	
	/**
	 * @描述:获取聊天室所有人员
	 * @参数: @return
	 * @返回值: List<String>
	 */
	public List<String> getChatRoomUsers(String roomId){
		MultiUserChat multiUserChat;
		try {
			// A room that cannot be looked up or built gives null instead of an empty list.
			multiUserChat = getOrJoinRoom(roomId,false);
			return getRoomOccupants(multiUserChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private Message toSmackMessage( xsf.net.chat.Message message){
		// The sender is always the local user, and the type starts as chat. URL and DATA are set
		// only when non-null, and the recipient is left for the caller.
		Message msg = new Message();
		
		msg.setProperty(ID, message.getId());
		msg.setBody(message.getContent());
		
		msg.setFrom(ASFApplication.USER_ID + getServiceSuffix());
		msg.setProperty(FROM_NAME, ASFApplication.USER_NAME);
		
		// message
		msg.setType(Message.Type.chat);

		// properties
		msg.setProperty(CHAT_ID, message.getChatId());
		msg.setProperty(CHAT_NAME, message.getChatName());
		msg.setProperty(TYPE, message.getType());
		if (message.getUrl() != null) {
			msg.setProperty(URL, message.getUrl());
		}
		
		if(message.getData() != null){
			msg.setProperty(DATA, message.getData());
		}
		
		return msg;
	}
	
	/**
	 * @描述:发送文件
	 * @参数: @param to
	 * @参数: @param filepath
	 * @返回值: void
	 */
	public void sendFile2(String to,String filepath) {
		// Uses a new manager on each call and sends to the JID exactly as given. The transfer is
		// started, but its progress is not tracked.
		if(!connection()){
			return;
		}
		FileTransferManager fileTransferManager = new FileTransferManager(xmppConnection);
		OutgoingFileTransfer transfer = fileTransferManager.createOutgoingFileTransfer(to);
		try {
			File f = new File(filepath);
			transfer.sendFile(f, "You won't believe this!");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @描述:发送文件
	 * @参数: @param filepath
	 * @参数: @param to
	 * @返回值: void
	 */
	public void sendFile(String filepath, String to) {
		if (fileTransferManager != null) {
			// The full JID is built as the given id plus "@", the service name and the fixed
			// resource after '/'. For id "42" it starts "42@".
			final OutgoingFileTransfer transfer = fileTransferManager.createOutgoingFileTransfer(to+"@"+ xmppConnection.getServiceName()+ "/" + "Spark 2.6.3");  
	        File file = new File(filepath);
	        // send the file
	        try {  
	            transfer.sendFile(file, "Sending");  
	        } catch (final Exception e) {
	        	e.printStackTrace();
	        }  
			// The polling loop occupies the single executor thread until the transfer ends, so
			// later register or login tasks wait behind it.
			submitTask(new Runnable() {
				public void run() {
					try {
						while (true) {
							Thread.sleep(500);
							FileTransfer.Status status = transfer.getStatus();
							if (status != FileTransfer.Status.error
									&& status != FileTransfer.Status.complete
									&& status != FileTransfer.Status.cancelled
									&& status != FileTransfer.Status.refused) {
								// Negotiation states send nothing. Only in_progress reports a
								// percentage with 109; for example, 300 of 1200 bytes gives 25.
								if (status != FileTransfer.Status.negotiating_transfer
										&& status != FileTransfer.Status.negotiated
										&& status != FileTransfer.Status.initial
										&& status != FileTransfer.Status.negotiating_stream) {
									if (status == FileTransfer.Status.in_progress) {
										long successSend = (transfer.getBytesSent() * 100 / transfer.getFileSize());
										if (receiver != null) {
											receiver.onNotify(Math.round(successSend), 109, 0);
										}
									}
								}
							} else {
								// Final states map to error 114, complete 111, cancelled 112 and
								// refused 113, and one code is sent before the loop ends.
								int MSG_WHAT = 0;
								if (status == FileTransfer.Status.error) {
									MSG_WHAT = 114;
								} else if (status == FileTransfer.Status.complete) {
									MSG_WHAT = 111;
								} else if (status == FileTransfer.Status.cancelled) {
									MSG_WHAT = 112;
								} else if (status == FileTransfer.Status.refused) {
									MSG_WHAT = 113;
								}
								if (receiver != null && MSG_WHAT != 0) {
									receiver.onNotify(MSG_WHAT, 0, 0);
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * @描述:启动任务线程
	 * @参数: @param runnable
	 * @返回值: void
	 */
	private void submitTask(Runnable runnable){
		// Each call adds one task and hands the list's head to the executor. If the executor is
		// shut down or terminated, that head is dropped without running.
		pendingTasks.add(runnable);
		synchronized (pendingTasks) {
			if (pendingTasks != null && pendingTasks.size() > 0) {
				Runnable task = pendingTasks.get(0);
				pendingTasks.remove(0);
				if (executor != null && !executor.isTerminated()&& !executor.isShutdown()) {
					executor.submit(task);
				}
			}
		}
	}
	
}
