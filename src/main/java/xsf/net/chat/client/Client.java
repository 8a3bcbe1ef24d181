/*
 * A chat client that keeps one socket to Config.HOST:Config.PORT and exchanges serialized Message
 * objects over it. connection() opens the socket only when needed and logs in through
 * send(Message); on a SUCCESS reply it starts a background thread that reads every later message
 * and passes it to the listener. Each send overload builds a Message and goes through
 * send(Message), which calls connection() first, so a dropped link is reopened before writing. The
 * socket, both streams and the listener are shared between the caller and the receive thread.
 */
package xsf.net.chat.client;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import xsf.Config;
import xsf.net.chat.Message;
import xsf.net.chat.MessageType;
import xsf.user.IUserInfo;
import xsf.user.pojo.UserInfo;

/**
 * 客户端，连接
 */
public class Client {
	private IUserInfo userInfo;
	Socket socket = new Socket();
	ObjectInputStream inputStream;
	private ObjectOutputStream outputStream;

	OnReceiveLisenter listener;

	public Client(IUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 初始化
	 */
	public boolean connection() {
		try {
			// isConnected() stays true after close(), so isClosed() is also checked to decide
			// whether to reconnect.
			if (socket.isConnected() == false || socket.isClosed()) {
				// 保证已关闭
				{
					closeStreams();
					socket = new Socket();
					// 连接服务器
					socket.connect(new InetSocketAddress(Config.HOST,
							Config.PORT), 2000);
					// 在得到Socket后，对本Socket进行初始化
					outputStream = new ObjectOutputStream(
							socket.getOutputStream());
					// The output stream is built first because the ObjectInputStream constructor
					// blocks until it reads the peer's stream header.
					inputStream = new ObjectInputStream(
							socket.getInputStream()) {
						// 只还原消息用到的类
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// Any class outside this list throws InvalidClassException, an
							// IOException, which ends the receive loop.
							if (!Arrays.asList(Message.class.getName(), ArrayList.class.getName(), Long.class.getName(),
									Number.class.getName(), Date.class.getName()).contains(desc.getName()))
								throw new InvalidClassException(desc.getName(), "不是消息用到的类");
							return super.resolveClass(desc);
						}
					};
				}
				boolean success = false;
				// 向服务器发送登陆信息，登录成功后开始接收信息
				{
					Message msg = new Message();
					msg.setType(MessageType.LOGIN);
					msg.setFrom(userInfo.getId());
					// The nested connection() call inside send sees a live socket and returns at
					// once; LOGIN is answered synchronously because the receive thread does not
					// exist yet.
					msg = send(msg);
					if (msg != null && msg.getType() == MessageType.SUCCESS) {
						// 创建接收线程
						final ObjectInputStream in = inputStream;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The loop normally ends through the break on an IOException,
								// since isConnected() stays true after closing.
								while (socket.isConnected()) {
									try {
										Object obj = in.readObject();
										if (obj != null) {
											Message msg = (Message) obj;
											if (msg != null) {
												// The listener must be set before the first message
												// arrives.
												listener.received(msg);
											}
										}
									} catch (StreamCorruptedException e) {
										e.printStackTrace();
										break;
									} catch (IOException e) {
										e.printStackTrace();
										break;
									} catch (ClassNotFoundException e) {
										// Unlike I/O errors, this one only skips the object and
										// keeps reading.
										e.printStackTrace();
									}
								}
								// Only the thread owning the current stream closes the client, so
								// an old thread cannot close a newer connection.
								if (in == inputStream)
									close();
							}
						}).start();
						success = true;
					}
				}
				if (success == false) {
					close();
				}
			}
		} catch (Exception e) {
			close();
		}
		// A failed login or any exception has already called close(), so this is false in those
		// cases.
		return socket.isConnected() && !socket.isClosed();
	}

	private void closeStreams() {
		try {
			if (inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
		} catch (Exception e) {
		}
		try {
			if (outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭此客户端对象
	 */
	public void close() {
		closeStreams();
		// 关闭套接字
		try {
			if (socket != null && socket.isConnected())
				socket.close();
		} catch (Exception e) {
		}
	}

	public void setOnReceiveLisenter(OnReceiveLisenter lisenter) {
		this.listener = lisenter;
	}

	public Message send(Message msg) {
		if (connection()) {
			try {
				// Non-LOGIN messages return the same object after writing; null means the
				// connection or login failed.
				outputStream.writeObject(msg);
				// 登录后服务器的消息都由接收线程读取
				if (msg.getType() != MessageType.LOGIN)
					return msg;
				// 阻塞用的
				msg = (Message) inputStream.readObject();
				// A reply other than SUCCESS falls through to null.
				if (msg.getType() == MessageType.SUCCESS)
					return msg;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void send(String content) {
		// Uses 0 for both recipient and type.
		this.send(0, content);
	}

	public void send(long to, String content) {
		this.send(to, content, 0);
	}

	public void send(long to, String content, int type) {
		Message msg = new Message();
		msg.setType(type);
		msg.setFrom(userInfo.getId());
		msg.setTo(to);
		msg.setContent(content);
		msg.setSendTime(new Date());
		send(msg);
	}

	/**
	 * Sends a message with no content or send time.
	 */
	public void send(long to, int type) {
		Message msg = new Message();
		msg.setType(type);
		msg.setFrom(userInfo.getId());
		msg.setTo(to);
		send(msg);
	}

	/**
	 * Demo: logs in as user 100, sends "hi", then closes.
	 */
	public static void main(String[] args) {
		IUserInfo user = new UserInfo();
		user.setId(100L);
		user.setName("DemoUser");
		Client client = new Client(user);
		client.setOnReceiveLisenter(new OnReceiveLisenter() {

			@Override
			public void received(Message msg) {
				System.out.print(msg);
			}
		});
		if (client.connection()) {

			client.send("hi");
		}
		client.close();
	}

}
