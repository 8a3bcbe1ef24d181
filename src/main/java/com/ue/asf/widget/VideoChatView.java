/*
 * Sets up a connected pair of local sockets inside one process: init binds a server socket,
 * connects a client socket to it and accepts the server-side end, keeping all three in fields.
 */
package com.ue.asf.widget;

import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoChatView implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	private LocalSocket socket;
	private LocalServerSocket serverSocket;
	private LocalSocket acceptedSocket;

	public VideoChatView(SurfaceView surfaceView, SurfaceHolder surfaceHolder) {
	}

	public void init() {
		socket = new LocalSocket();
		try {
			final String LOCAL_ADDR = "H264";
			// The server must be bound before connect, and the pending connection waits in its
			// backlog until accept below returns the matching end.
			serverSocket = new LocalServerSocket(LOCAL_ADDR);
			socket.connect(new LocalSocketAddress(LOCAL_ADDR));
			// Both ends get 500000-byte send and receive buffers.
			socket.setReceiveBufferSize(500000);
			socket.setSendBufferSize(500000);
			acceptedSocket = serverSocket.accept();
			acceptedSocket.setReceiveBufferSize(500000);
			acceptedSocket.setSendBufferSize(500000);

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "localSocket error:" + e.getMessage());
		}
	}

	public VideoChatView() {
		super();
	}

	public static void main(String[] args) {

	}

	@Override
	public void onError(MediaRecorder arg0, int arg1, int arg2) {
	}

	@Override
	public void onInfo(MediaRecorder arg0, int arg1, int arg2) {
	}
}
