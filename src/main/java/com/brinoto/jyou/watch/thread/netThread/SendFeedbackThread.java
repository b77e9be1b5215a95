package com.brinoto.jyou.watch.thread.netThread;

import android.os.Handler;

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
}
}
