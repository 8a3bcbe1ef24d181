// Stand-in for the socket chat server of xsf.net.chat.client.Client (not part of the project; the real server
// is missing), written from the client's protocol: serialized xsf.net.chat.Message objects over one socket per
// client. A LOGIN message is answered with a SUCCESS message and ties the connection to the user in its from;
// every other message is passed on, unchanged, to the connection of each user in its to list (to a user who is
// not logged in it goes nowhere).
// Run: java -cp target/classes:<android-all jar, for org.json> xsf.net.chat.server.Server [PORT] (default
// xsf.Config.PORT; the client reaches it at xsf.Config HOST/PORT, system properties xsf.host / xsf.port).
// Tests: new Server(0).start(), getPort(), close().
package xsf.net.chat.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xsf.Config;
import xsf.net.chat.Message;
import xsf.net.chat.MessageType;

public class Server extends Thread {

	private final ServerSocket serverSocket;
	private final Map<Long, ObjectOutputStream> users = new ConcurrentHashMap<Long, ObjectOutputStream>();

	public Server(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(Config.HOST));
		setDaemon(true);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while (true) {
				Message msg = (Message) in.readObject();
				if (msg.getType() == MessageType.LOGIN) {
					users.put(msg.getFrom(), out);
					Message answer = new Message();
					answer.setType(MessageType.SUCCESS);
					write(out, answer);
				} else {
					for (Long to : msg.getTo()) {
						ObjectOutputStream receiver = users.get(to);
						if (receiver != null) write(receiver, msg);
					}
				}
			}
		} catch (Exception e) {
			// the client closed its connection
		} finally {
			users.values().remove(out);
			try { socket.close(); } catch (IOException e) { }
		}
	}

	private static void write(ObjectOutputStream out, Message msg) {
		synchronized (out) {
			try {
				out.writeObject(msg);
				out.flush();
			} catch (IOException e) {
				// that connection is gone; its own thread removes it
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new Server(args.length > 0 ? Integer.parseInt(args[0]) : Config.PORT).run();
	}
}
