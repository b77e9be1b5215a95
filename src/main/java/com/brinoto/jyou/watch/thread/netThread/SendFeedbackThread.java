/*
 * Sends feedback text for the stored net user on a background thread. It posts what = 1 when the
 * server's JSON reply has status 1, and 0 otherwise.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.os.Handler;

import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackThread extends Thread {

	private Handler handler;
	private String content;
	
	public SendFeedbackThread(Handler handler, String content){
		this.handler = handler;
		this.content = content;
	}
	
	@Override
	public void run() {
		super.run();
		String json = BrinoToManager.sendFeedback(PreferenceManager.getUserNetId(), content);
		// The default of 0 makes a null reply, any other status, a missing status field or
		// unparsable JSON all report failure. Exactly one message is posted in every case.
		int what = 0;
		try {
			if (json != null && new JSONObject(json).getInt("status") == 1) {
				what = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.obtainMessage(what).sendToTarget();
	}
}
