/*
 * Sends a notification to the watch as seven 20-byte BLE packets written in a fixed order: a
 * header carrying the type, one packet with the title and five with the message body. Title and
 * message are encoded by getUTF8Byte into zero-padded buffers of 16 and 80 bytes, and each body
 * packet takes the next 16-byte slice. Each write is skipped when the service is gone, so only
 * part of the sequence may reach the watch.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 类说明：发送消息的runnable类
 */

public class MessageSendRunnable implements Runnable {

	private WeakReference<WatchService> ref;
	private byte type;
	private String title;
	private String message;
	
	public MessageSendRunnable(WatchService watchService, byte type, String title, String message) {
		super();
		//使用弱引用引用WatchService对象
		ref = new WeakReference<WatchService>(watchService);
		this.type = type;
		this.title = title;
		this.message = message;
	}

	private void print(byte[] a) {
		StringBuilder sb = new StringBuilder();
		for(byte b: a) {
			sb.append(b).append(",");
		}
		Log.d("---> send message byte:"+sb.toString());
	}
	
	
	@Override
	public void run() {
		byte[] b1 = new byte[20];
		b1[0] = 44;
		b1[1] = 7;
		b1[2] = 1;
		b1[3] = 0;
		b1[4] = type;
		b1[5] = 0;
		b1[6] = 0;
		b1[7] = 0;
		b1[8] = 1;
		if(ref.get() != null) {
			print(b1);
			ref.get().writeCharacteristic(b1);	
		}
		
		
		byte[] titleByte = null;
		byte[] b2 = new byte[20];
		b2[0] = 44;
		b2[1] = 7;
		b2[2] = 2;
		titleByte = getUTF8Byte(title, 16);
		if(titleByte != null) {
			// Each payload packet splits 16 bytes around index 9: six bytes go to positions 3 to 8
			// and ten to positions 10 to 19, leaving byte 9 zero. If encoding returned null, the
			// packet is sent with only its three header bytes.
			System.arraycopy(titleByte, 0, b2, 3, 6);
			System.arraycopy(titleByte, 6, b2, 10, 10);
		} 
		if(ref.get() != null) {
			print(b2);
			ref.get().writeCharacteristic(b2);
		}
		
		
		byte[] messageByte = getUTF8Byte(message, 80);
			byte[] b3 = new byte[20];
			b3[0] = 44;
			b3[1] = 7;
			b3[2] = 3;
			if(messageByte != null) {
			System.arraycopy(messageByte, 0, b3, 3, 6);
			System.arraycopy(messageByte, 6, b3, 10, 10);
			}
			if(ref.get() != null) {
				print(b3);
				ref.get().writeCharacteristic(b3);
			}
			
			byte[] b4 = new byte[20];
			b4[0] = 44;
			b4[1] = 7;
			b4[2] = 4;
			if(messageByte != null) {
			// Slices advance by 16: this packet carries message bytes 16 to 31, the next 32 to 47,
			// and so on up to the last with bytes 64 to 79.
			System.arraycopy(messageByte, 16 , b4, 3, 6);
			System.arraycopy(messageByte, 22, b4, 10, 10);
			}
			if(ref.get() != null) {
				print(b4);
				ref.get().writeCharacteristic(b4);
			}

			byte[] b5 = new byte[20];
			b5[0] = 44;
			b5[1] = 7;
			b5[2] = 5;
			if(messageByte != null) {
			System.arraycopy(messageByte, 32, b5, 3, 6);
			System.arraycopy(messageByte, 38, b5, 10, 10);
			}
			if(ref.get() != null) {
				print(b5);
				ref.get().writeCharacteristic(b5);
			}
			
			byte[] b6 = new byte[20];
			b6[0] = 44;
			b6[1] = 7;
			b6[2] = 6;
			if(messageByte != null) {
			System.arraycopy(messageByte, 48, b6, 3, 6);
			System.arraycopy(messageByte, 54, b6, 10, 10);
			}
			if(ref.get() != null) {
				print(b6);
				ref.get().writeCharacteristic(b6);
			}
			
			
			byte[] b7 = new byte[20];
			b7[0] = 44;
			b7[1] = 7;
			b7[2] = 7;
			if(messageByte != null) {
			System.arraycopy(messageByte, 64, b7, 3, 6);
			System.arraycopy(messageByte, 70, b7, 10, 10);
			}
			if(ref.get() != null) {
				print(b7);
				ref.get().writeCharacteristic(b7);
			}
	}
	
	/**
	 * Drops characters from the end until the UTF-8 form fits in length bytes, so a multi-byte
	 * character is never split. For example, six three-byte characters need 18 bytes; with length
	 * 16, five are kept (15 bytes) and one zero pads the result. An empty string returns null
	 * because the loop never runs.
	 */
	private byte[] getUTF8Byte(String src,int length) {
		try {
			int len = src.length();
			for(int i=len;i>0;i--) {
				String subStr = src.subSequence(0, i).toString();
				byte[] a = subStr.getBytes("UTF-8");
				if(a.length <= length) {
					Log.d("--->will send:"+subStr);
					byte[] result = new byte[length];
					System.arraycopy(a, 0, result, 0, a.length);
					return result;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
