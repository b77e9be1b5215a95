/*
 * Writes log messages to logcat, each prefixed with the calling class, method and line, and can
 * also queue them for appending to a text file on external storage. Each public level method
 * formats its text in generateMessage and passes it to the synchronized log. log writes to logcat
 * and, while SAVE_TO_FILE is set, puts a LogEntry on a shared queue and sends a message to a
 * WriteHandler. That handler runs on a background HandlerThread started by startSaveLogs and
 * writes entries in batches of BATCH_SIZE. stopSaveLogs quits that thread, flushes whatever is
 * still queued on the caller's thread and drops the file, so the next session starts a new one.
 */
package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogUtils {
	
	/**
	 * One queued record, built in log and consumed by writeLogEntryToFileByBatch; time is in
	 * milliseconds from System.currentTimeMillis.
	 */
	public static class LogEntry {
		public int logLevel;
		public String tag;
		public String msg;
		public long time;
		
		public LogEntry() {}
	}

	/**
	 * Held weakly, so storing the context here does not keep it alive; getAppInfo is the method
	 * that reads it.
	 */
	private static WeakReference<Context> sContext;
	
	/**
	 * Used both in the writer thread's name and as the start of the log file name.
	 */
	private static String prefix = LogUtils.LOG_DIR;
	public static boolean SAVE_TO_FILE = false;
	public static int DEFAULT_LOG_LEVEL = LogUtils.VERBOSE;

    /** 保存日志的文件 **/
	private static File sLogFile;
	
	/**
	 * Shared between logging threads, which put entries, and the writer thread or stopSaveLogs,
	 * which take them.
	 */
	private static BlockingQueue<LogEntry> sLogEntryQueue = new LinkedBlockingQueue<LogEntry>();
	private static boolean sFlushNow = false;
	
	/** 每20条写入日志 **/
	public static final int BATCH_SIZE = 20;
	/**
	 * Values 2 to 6 match android.util.Log's priorities for VERBOSE through ERROR; NOLOG is one
	 * above ERROR.
	 */
	public static final int NOLOG = 7;
	public static final int ERROR = 6;
	public static final int WARN  = 5;
	public static final int INFO  = 4;
	public static final int DEBUG = 3;
	public static final int VERBOSE  = 2;
	
	/**
	 * Shared by every call to log, which holds the class lock while it fills and reads this
	 * builder.
	 */
	private static final StringBuilder sStringBuilder = new StringBuilder();
	/**
	 * One mutable Timestamp, reused by getTimestamp to format each entry's time.
	 */
	private static final Timestamp sTimestamp = new Timestamp(System.currentTimeMillis());

	public static final String LOG_DIR    = "SLK";
	public static final String TAG = "SLK"; // default tag

	private static final int LOGEX_WRITE_TOKEN = 1;

	/**
	 * Looper of the writer HandlerThread; startWriterThread starts a new thread only while this is
	 * null, and stopSaveLogs resets it to null.
	 */
	private static Looper sLooper = null;
	private static WriteHandler mWriteHandler = null;
	

	public static void create(Context aContext) {
		sContext = new WeakReference<Context>(aContext);
	}
	
	public static void enableLog(boolean isEnabled) {
		DEFAULT_LOG_LEVEL = isEnabled ? VERBOSE : NOLOG;
	}
	

	public static void v(String aMsg) { 
		log(VERBOSE, TAG, generateMessage(aMsg));
	}
	
	public static void v(String aTag, String aMsg) { 
		log(VERBOSE, aTag, generateMessage(aMsg));
	}
	/**
	 * The bytes are turned into text by Utils.bytesToSpaceHexString before the caller prefix is
	 * added.
	 */
	public static void v(String aTag, byte[] bytes) {
	    log(VERBOSE, aTag, generateMessage(Utils.bytesToSpaceHexString(bytes)));
	}
	
	/**
	 * Appends obj's toString directly after aMsg, or the text " null " when obj is null; for
	 * example ("T", "count=", 5) logs "count=5".
	 */
	public static void v(String aTag, String aMsg, Object obj) { 
		log(VERBOSE, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
	}
	
	public static void v(String aTag, String aMsg, Throwable aThrowable) { 
		log(VERBOSE, aTag, generateMessage(aMsg), aThrowable);
	}
	
	public static void i(String aMsg) {
		log(INFO, TAG, generateMessage(aMsg));
	}

	public static void i(String aTag, String aMsg) {
		log(INFO, aTag, generateMessage(aMsg));
	}

	public static void i(String aTag, byte[] bytes) {
		log(INFO, aTag, generateMessage(Utils.bytesToSpaceHexString(bytes)));
	}
	
	public static void i(String aTag, String aMsg, Object obj) { 
		log(INFO, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
	}
	
	public static void i(String aTag, String aMsg, Throwable aThrowable) { 
		log(INFO, aTag, generateMessage(aMsg), aThrowable);
	}

	public static void d(String aMsg) {
		log(DEBUG, TAG, generateMessage(aMsg));
	}

	public static void d(String aTag, String aMsg) {
		log(DEBUG, aTag, generateMessage(aMsg));
	}
	
	public static void d(String aTag, byte[] bytes) {
		log(DEBUG, aTag, generateMessage(Utils.bytesToSpaceHexString(bytes)));
	}
	
	public static void d(String aTag, String aMsg, Object obj) { 
		log(DEBUG, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
	}
	
	public static void d(String aTag, String aMsg, Throwable aThrowable) { 
		log(DEBUG, aTag, generateMessage(aMsg), aThrowable);
	}
	
	public static void e(String aMsg) {
		log(ERROR, TAG, generateMessage(aMsg));
	}

	public static void e(String aTag, String aMsg) {
		log(ERROR, aTag, generateMessage(aMsg));
	}
	
	public static void e(String aTag, byte[] bytes) {
		log(ERROR, aTag, generateMessage(Utils.bytesToSpaceHexString(bytes)));
	}
	
	public static void e(String aTag, String aMsg, Object obj) { 
		log(ERROR, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
	}
	
	public static void e(String aTag, String aMsg, Throwable aThrowable) { 
		log(ERROR, aTag, generateMessage(aMsg), aThrowable);
	}
	
	public static void w(String aMsg) {
		log(WARN, TAG, generateMessage(aMsg));
	}

	public static void w(String aTag, String aMsg) {
		log(WARN, aTag, generateMessage(aMsg));
	}
	
	public static void w(String aTag, byte[] bytes) {
		log(WARN, aTag, generateMessage(Utils.bytesToSpaceHexString(bytes)));
	}
	
	public static void w(String aTag, String aMsg, Object obj) { 
		log(WARN, aTag, generateMessage(aMsg + (obj != null ? obj.toString() : " null ")));
	}
	
	public static void w(String aTag, String aMsg, Throwable aThrowable) { 
		log(WARN, aTag, generateMessage(aMsg), aThrowable);
	}
	
	private static void log(int aLogLevel, String aTag, String aMessage) {
		log(aLogLevel, aTag, aMessage, null);
	}
	
	/**
	 * Returns true for every level, so every call reaches logcat and, while saving, the queue.
	 */
	private static boolean canLoggable(int aLevel) {
		return true;
	}
	
	private static synchronized void log(int aLogLevel, String aTag, String aMessage, Throwable aThrowable) {
		if (canLoggable(aLogLevel)) {
			// Maps the level to the matching android.util.Log call; any other value, such as
			// NOLOG, is logged as verbose.
			switch (aLogLevel) {
			case VERBOSE:
				android.util.Log.v(aTag, aMessage, aThrowable);
				break;
			case DEBUG:
				android.util.Log.d(aTag, aMessage, aThrowable);
				break;
			case INFO:
				android.util.Log.i(aTag, aMessage, aThrowable);
				break;
			case WARN:
				android.util.Log.w(aTag, aMessage, aThrowable);
				break;
			case ERROR:
				android.util.Log.e(aTag, aMessage, aThrowable);
				break;
			default:
				android.util.Log.v(aTag, aMessage, aThrowable);
			}
			
			// The saved text is the message, then a tab and the full stack trace when a throwable
			// is given. If building it throws, the exception's message is appended instead.
			sStringBuilder.setLength(0);
			try {
				if (aMessage != null) sStringBuilder.append(aMessage);
				if (aThrowable != null) {
					sStringBuilder.append("\t").append(android.util.Log.getStackTraceString(aThrowable));
				}
			} catch (Exception e) {
				sStringBuilder.append(e.getMessage());
			}
			
			// Entries are queued only while saving is on; the logcat output above happens either
			// way.
			if (SAVE_TO_FILE) {
				final LogEntry logEntry = new LogEntry();
				logEntry.logLevel = aLogLevel;
				logEntry.tag = aTag;
				logEntry.msg = sStringBuilder.toString();
				logEntry.time = System.currentTimeMillis();
				collectLogEntry(logEntry);
			}
		}
	}
	
	private static String generateMessage(String msg) {
		// 取日志类之外的第一帧调用者（ART与JVM在其上的调用栈层数不同）
		StackTraceElement caller = null;
		// Frames are walked from the top of the stack and each one becomes the candidate in turn.
		// The loop stops at the first class name that does not end in .Thread, .VMStack, .LogUtils
		// or .Log, so the wrapper Log class is skipped too.
		for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
			caller = frame;
			if (!frame.getClassName().matches(".*\\.(Thread|VMStack|LogUtils|Log)")) {
				break;
			}
		}
		String tag = "[%s.%s(Line:%d)]";
		String callerClazzName = caller.getClassName();
		callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".")+1);
		tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
		return tag + ": " + msg;
	}
	

	/**
	 * Returns true only when this call switched saving on; a second call while saving returns
	 * false and starts nothing.
	 */
	public static boolean startSaveLogs() {
		boolean started = false;
		if (!SAVE_TO_FILE) {
			SAVE_TO_FILE = true;
			startWriterThread();
			started = true;
		}
		return started;
	}

	/**
	 * Quits the writer thread first, then drains every remaining entry on the calling thread.
	 * Clearing sLogFile makes the next session pick a new file name.
	 */
	public static void stopSaveLogs() {
		SAVE_TO_FILE = false;
		if (sLooper != null) sLooper.quit();
		sLooper = null;
		if (!sLogEntryQueue.isEmpty()) {
			writeLogEntryToFileByBatch(sLogEntryQueue.size());
		}
		sLogFile = null;
	}
	
	/**
	 * LinkedBlockingQueue created without a capacity is effectively unbounded, so put does not
	 * wait for room. Each entry sends a write message, but the handler only writes once enough
	 * entries have built up.
	 */
	private static void collectLogEntry(LogEntry entry) {
		try {
			sLogEntryQueue.put(entry);
			if (mWriteHandler != null) {
				mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses a looper that is still running. The initial message makes the handler check the queue
	 * straight away.
	 */
	private static void startWriterThread() {
		if (sLooper == null) {
			final HandlerThread thread = new HandlerThread("LogExThread-" + prefix);
	        thread.start();
	        sLooper = thread.getLooper();
		}
		mWriteHandler = new WriteHandler(sLooper);
		mWriteHandler.sendEmptyMessage(LOGEX_WRITE_TOKEN);
	}
	
	/**
	 * Formats through the shared sTimestamp, giving Timestamp's yyyy-mm-dd hh:mm:ss.fffffffff
	 * form.
	 */
	private static String getTimestamp(long time) {
		sTimestamp.setTime(time);
		return sTimestamp.toString();
	}
	
	private static void writeLogEntryToFileByBatch(int aBatchSize) {
		// Does nothing when external storage is not mounted, so entries stay queued until a later
		// call can write them.
		if (isSDCardAvailable()) {
			BufferedWriter buf = null;
      
			try {
				// The file is chosen once per session in the LOG_DIR folder on external storage:
				// prefix, a dash, the yyyy-MM-dd-HH-mm creation time and .txt. It is then opened
				// for appending.
				if (sLogFile == null) {
					final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
							+ File.separator + LOG_DIR);
					if (!dir.exists()) dir.mkdir();
			
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
					// The bare millisecond name is used only if prefix is null.
					String filename = String.valueOf(System.currentTimeMillis());
					if (prefix != null) {
						filename = prefix + "-" + sdf.format(new Date()) + ".txt";
					}
					sLogFile = new File(dir.getAbsolutePath() + File.separator + filename);
				}
				
				if (!sLogFile.exists()) sLogFile.createNewFile();
				
				try {
					buf = new BufferedWriter(new FileWriter(sLogFile, true));
					
					final int size = sLogEntryQueue.size();
					// Writes the smaller of the queue size and aBatchSize; with 35 queued and a
					// batch of 20, 20 are written and 15 stay for later messages.
					for (int i = 0, batch = size > aBatchSize ? aBatchSize : size; i < batch; ++i) {
						final LogEntry entry = sLogEntryQueue.take();
						// Each line is the level letter, a tab, the timestamp, the tag in
						// parentheses, a tab and the saved text.
						buf.append(getLogLevel(entry.logLevel) + "\t" + getTimestamp(entry.time) 
								+ " (" + entry.tag + ")" +"\t"+ entry.msg);
						buf.newLine();
					}
		        } catch (IOException e) {
		           e.printStackTrace();
		        } catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
		           // The writer is closed in finally, so appended lines are flushed even after a
		           // failed take or write.
		           if (buf != null) {
		        	   try {
		        		   buf.close();
		        	   } catch (IOException ignored) { }
		           }
		        }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Unknown levels, including NOLOG, are written as V.
	 */
	private static String getLogLevel(int aLogLevel) {
		String result = "V";
		switch (aLogLevel) {
			case VERBOSE:
				result = "V";
				break;
			case DEBUG:
				result = "D";
				break;
			case INFO:
				result = "I";
				break;
			case WARN:
				result = "W";
				break;
			case ERROR:
				result = "E";
				break;
			default:
				result = "V";
		}
		return result;
	}
	
	private static String getAppInfo() {
		String appInfo = null;
		if (sContext != null) {
			final Context ct = sContext.get();
			if (ct != null) {
				final StringBuilder sb = new StringBuilder();
				sb.append("(MANUFACTURER:" + Build.MANUFACTURER + ")")
				  .append("\t(MODEL:" + Build.MODEL + ")")
				  .append("\t(VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ")")
				  .append("\t(SDK versionName:1.1.9)");
			}
		}
		return appInfo;
	}


	/**
	 * Runs on the writer looper and handles only LOGEX_WRITE_TOKEN. It writes one full batch once
	 * BATCH_SIZE entries are queued: with 19 queued nothing happens until the twentieth arrives. A
	 * partial batch is written only when sFlushNow is set.
	 */
	static class WriteHandler extends Handler {

		public WriteHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
           switch (msg.what) {
               case LOGEX_WRITE_TOKEN:
            	   if (sLogEntryQueue.size() >= BATCH_SIZE) {
            		   writeLogEntryToFileByBatch(BATCH_SIZE);
            	   } else if (sFlushNow && !sLogEntryQueue.isEmpty()) {
            		   writeLogEntryToFileByBatch(sLogEntryQueue.size());
            	   }
                   break;

               default:
                   break;
           }
		}
		
    }
}
