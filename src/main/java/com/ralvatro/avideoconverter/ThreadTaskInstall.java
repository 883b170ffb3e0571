/*
 * Prepares the app's files on a background thread: after a one-second pause it posts 5, copies all
 * assets through Utils, then posts 1 to the handler under "storage_process".
 */
package com.ralvatro.avideoconverter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ThreadTaskInstall extends Thread {
	Intro activity;
	Handler mHandler;
	public ThreadTaskInstall(Handler handler, Intro activity) {
		this.mHandler = handler;
		this.activity = activity;
	}

	public void run() {
		try {
			// An interrupted sleep is ignored and the copy goes ahead.
			sleep(1000);
		} catch (Exception e) {
		}
		//1.- Copy files to storage
		sendMessageInt(5);
		Utils utils = new Utils(this.activity);
		utils.copyAllAssets();
		//finish
		sendMessageInt(1);
	}//end run

	public void getPreferences() {
	}

	/**
	 * Int and string messages share the "storage_process" key, so a receiver must tell them apart
	 * by value type.
	 */
	public void sendMessageInt(int msg) {
		try {
			Message msgObj = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("storage_process", msg);
			msgObj.setData(b);
			mHandler.sendMessage(msgObj);
		} catch (Exception e) {

		}
	}

	public void sendMessageString(String msg) {
		try {
			Message msgObj = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("storage_process", msg);
			msgObj.setData(b);
			mHandler.sendMessage(msgObj);
		} catch (Exception e) {

		}
	}

}
