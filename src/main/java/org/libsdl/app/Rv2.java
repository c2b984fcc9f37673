/*
 * Launcher that unpacks the game's data pack before starting SDLActivity. onCreate seeds the
 * config file, then, if the SD card check passes, a background thread compares data.pak on
 * external storage with the size of the raw data resource and copies it when the file is missing
 * or the sizes differ. The thread reports through messages with what 0x1100 to a handler on the
 * main thread: arg1 0 or -1 shows a progress dialog, and arg1 1 waits two seconds, reads credits,
 * writes the save file and launches the game. A nonempty errorMsg set by copyPak makes the handler
 * show that message instead of launching.
 */
package org.libsdl.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.volcanic.bk6.R;

public class Rv2 extends Activity  {
	ProgressDialog progressDialog;
	Credit cre;
	/**
	 * Written by the worker thread in copyPak and read by the handler; empty means no error.
	 */
	private String errorMsg="";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 	
		progressDialog = new ProgressDialog(this);
		this.cre = new Credit(this);
		cre.copyConfig();
 		setContentView(R.layout.rv2);

		Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x1100) {
					// Checked first, so once a copy has failed the final message shows the error
					// and the game is never started.
					if(!errorMsg.equals("")){
								progressDialog.dismiss();
								Diag.msgBox("",errorMsg,Rv2.this);
							}
					else if (msg.arg1 == 1) {
						progressDialog.dismiss();
						Log.e("---","dismissed!");
							// The TimerTask runs on the Timer's own thread, not the UI thread, so
							// getCredits, unLockChar and startGame run there after the 2000 ms
							// delay.
							Timer t=new Timer();
 							   t.schedule(new TimerTask() {
									
									@Override
									public void run() {
										// Cancelling inside run ends the Timer thread after this
										// single task.
										t.cancel();
										cre.getCredits(Rv2.this);
										cre.unLockChar();
									startGame();
									}
								}, 2000);
					} else if (msg.arg1 <= 0) {
 						// 显示进度条
						progressDialog.setCanceledOnTouchOutside(false); 
						progressDialog.setCancelable(false);
						progressDialog.setTitle("请稍候");
						progressDialog.setMessage("正在解压资料...这大约需要30秒的时间...");
						progressDialog.show();
					}
				}
			}

			};

		// When the check fails, no thread starts and the activity stays on the rv2 layout.
		if(FileUtil.checkSDCard()){
		new Thread() {
			@Override
			public void run() {
				// Three separate Message objects are used because a Message cannot be sent again
				// while it is still queued.
				Message msg = new Message();
				Message msg2 = new Message();
				Message msg3 = new Message();
				File f=new File(getPath());



				msg.what = 0x1100;// 子线程发送到线程消息队列中
				msg.arg1 = 0;
				myHandler.sendMessage(msg);

				long filesize = f.length();
				boolean fileExists=f.exists();
				// For example, a 1,000,000-byte resource and an existing 1,000,000-byte file skip
				// the copy, while a 600,000-byte file is copied again.
				boolean pakMatches=fileExists&&(filesize == getDataSize());
 				if (!(fileExists&&pakMatches)) {
 					msg2.what = 0x1100;// 子线程发送到线程消息队列中
					msg2.arg1 = -1;
					myHandler.sendMessage(msg2);
					errorMsg = "";
					copyPak();
 				}

				// Sent whether or not the copy succeeded; the handler decides what to do from
				// errorMsg.
				msg3.arg1 = 1;
				msg3.what = 0x1100;// 子线程发送到线程消息队列中
				myHandler.sendMessage(msg3);
			}

		}.start();
		}


	}
	private void startGame() {
		Intent i = new Intent();
		i.setClass(this, SDLActivity.class);
		// REORDER_TO_FRONT brings an existing SDLActivity forward instead of stacking a new one,
		// and finish removes this launcher.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		finish();
	}
	private void startActivity(Class c) {
		Intent i = new Intent();
		i.setClass(this, c);
		startActivity(i);
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.e("----", "OnStop");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.e("----", "OnRestart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.cre.onDestroy();
		Log.e("----", "OnDestroy");
	}	
	@Override
	public void onResume() {
		super.onResume();
		this.cre.triggerGetCredits(this);
		
	}
private String getPath(){


	String sdcard = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    String filePath = sdcard + "/" + Credit.alias + "/Paks/";
 Log.e("----", filePath);
	 
		// The file name is appended to the value setMkdir returns.
		filePath = FileUtil.setMkdir(this, filePath);
	return filePath + "data.pak";


}	private long getDataSize(){
 		InputStream is = getResources().openRawResource(R.raw.data);
long size=0;
		try {
			// available() is taken as the resource's size; on IOException the size is 0, which
			// then matches only an empty file.
			size = is.available();
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
			size = 0;
		}
		return size;


	}
private void copyPak() {
	FileOutputStream fos;
	try {
		fos = new FileOutputStream(this.getPath());
	} catch (FileNotFoundException e) {
		errorMsg = "文件不存在" + this.getPath();
		return;
	}
	catch (Exception e){
		errorMsg = "文件错误";
		return;
	}
	InputStream is = getResources().openRawResource(R.raw.data);
	
	// Copies in 128 KiB chunks and writes only the count bytes actually read.
	byte[] buffer = new byte[128 * 1024];
	int count = 0;
	try{


	while ((count = is.read(buffer)) != -1) {
	fos.write(buffer, 0, count);
	}

	is.close();
	fos.close();
	}catch(Exception e){
		// Setting errorMsg makes the handler show this text instead of starting the game; the
		// partly written file is left in place.
		errorMsg="文件写入错误,请检查是否有足够的空间.";
		try { is.close(); } catch (IOException x) { }
		try { fos.close(); } catch (IOException x) { }
	}
	
}
}
