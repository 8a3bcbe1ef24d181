/*
 * Records microphone audio to a new 3GP (AMR-NB) file under MedApplication.IMAGEPATH + "voice/"
 * and counts the recorded seconds with a one-second Timer. The timer stops recording on its own at
 * 60 ticks. executeVoice stops a shorter recording and reports the file path and seconds through
 * listener action 9. startRecorder must run before stopRecorder or executeVoice, since both use
 * timer.
 */
package com.ue.asf.message.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.example.zyy_face.cloudmed.app.MedApplication;
import com.ue.asf.ID;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import xsf.Result;

public class InputViewVoice {
	private MediaRecorder recorder = null;

	private String recordFilePath = null;
	private String recordFileName = null;
	private int secondTemp = 0;
	private int seconds = 0;
	private Timer timer;
	
	public void startRecorder(Context context){
		starTimer();
		recordFilePath = MedApplication.IMAGEPATH+"voice/";


		// Each recording gets a new file name from ID.get16bID.
		recordFileName = ID.get16bID() + ".3gp";


		File file = new File(recordFilePath+recordFileName);
		if (!file.getParentFile().exists()){
			if (!file.getParentFile().mkdirs()){
				Log.d("Record","文件不存在");
			}
		}

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recordFilePath+recordFileName);

		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// If prepare or start fails, the timer and recorder are released, so a later stop
			// finds recorder null and returns.
			timer.cancel();
			recorder.release();
			recorder = null;
			Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void starTimer() {
		timer = new Timer();
		// counts recorded seconds and stops recording after 60
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				secondTemp++;
				if(secondTemp>=60){
					timer.cancel();
					seconds = secondTemp;
					secondTemp = 0;
					stopRecorder();
				}else{
					seconds = secondTemp;
				}
			}
		};
		// The first tick runs at once, so seconds is the tick count: stopping after 2.5 s gives
		// ticks at 0, 1 and 2 s, so seconds is 3.
		timer.schedule(task, 0,1000);
	}
	
	public void stopRecorder() {
		try{
			// The recorder keeps running during this one-second sleep, which blocks the calling
			// thread.
			Thread.sleep(1000);
		}catch(Exception e){
			
		}
		secondTemp = 0;
		timer.cancel();
		// The lock lets a timer-thread stop and a caller stop run one after another; the second
		// one finds recorder null and returns.
		synchronized (this) {
			if (recorder == null) {
				return;
			}
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
	
	public void executeVoice(InputViewActionListener listener){
		// At 60 the timer thread has already stopped the recorder, so only shorter recordings are
		// stopped here.
		if(seconds<60){
			stopRecorder();
			timer.cancel();
			secondTemp = 0;
		}
		if(listener != null) {
			Result result = new Result(true);
			result.set("PATH", recordFilePath+recordFileName);
			result.set("TIME", seconds);
			listener.onAction(9,result);
		}
	}
}
