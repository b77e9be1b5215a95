/*
 * Shows one day's sleep figures, starting at today, with buttons that step a day back or forward.
 * initData runs on every resume: it sets the date on first use, fills the date and weekday labels,
 * starts a SleepFragmentThread and registers a receiver. The thread posts a long[] to mHandler,
 * which caps the three values and hands them to SleepView and the text labels. The receiver
 * reloads on sleep updates and, at the 00:00 minute tick, resets to the new day. The next-day
 * button is disabled whenever the shown date is today.
 */
package com.brinoto.jyou.watch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.thread.activitythread.SleepFragmentThread;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.SleepView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SleepFragmentActivity extends Fragment implements View.OnClickListener {

	private Button sleepToLastDay, sleepToNextDay;
	private TextView textViewTime, textViewWeek;
	private TextView sleepTime, noonTime, respiteTime, sleepTimeGrade, noonTimeGrade, respiteTimeGrade;
	private SleepView sleepView ;
	private Date date;
	private String nowTime ;
	private JYouApplication application ;
	/**
	 * False until initData first sets date. It stays true across resumes, so the browsed day
	 * survives a pause. It is cleared only at midnight, to jump back to today.
	 */
	private boolean isFirst;
	
	/**
	 * Created in onCreateView, which runs before onResume calls initData and starts a load that
	 * posts to it.
	 */
	private Handler mHandler ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        initData();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sleep_fragment, container, false);
		application = (JYouApplication) getActivity().getApplication();
		
		sleepView = (SleepView) view.findViewById(R.id.sleepView);
		sleepToLastDay = (Button) view.findViewById(R.id.sleep_to_last);
		sleepToNextDay = (Button) view.findViewById(R.id.sleep_to_next);
		textViewTime = (TextView) view.findViewById(R.id.sleep_fragment_time);
		textViewWeek = (TextView) view.findViewById(R.id.sleep_fragment_week);
		sleepTime = (TextView)view.findViewById(R.id.sleep_time);
		noonTime = (TextView)view.findViewById(R.id.noon_time);
		respiteTime = (TextView)view.findViewById(R.id.respite_time);
        sleepTimeGrade = (TextView) view.findViewById(R.id.sleep_time_grade);
        noonTimeGrade = (TextView) view.findViewById(R.id.noon_time_grade);
        respiteTimeGrade = (TextView) view.findViewById(R.id.respite_time_grade);
		
		sleepToLastDay.setOnClickListener(this);
		sleepToNextDay.setOnClickListener(this);
		
		mHandler = new Handler () {
		    @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops results that arrive after the fragment is detached, when getActivity and
                // its resources are no longer available.
                if (!isAdded()) {
                    return;
                }
                // Expected to hold at least three values, in the order read by
                // setSleepAppicationValues.
                long[] result = (long[]) msg.obj;
                setSleepAppicationValues(result);
            }
		};
		return view;
	}
	
	public void initData(){
	    try {
            if(!isFirst){
                date = new Date();
                isFirst = true;
            }
            nowTime = Utils.formatDateYmd(date);
            textViewTime.setText(nowTime);
            UtilView.setWeek(getResources(), textViewWeek, date);
            reLoadData();
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
            intentFilter.addAction("android.intent.action.TIME_TICK");
            getActivity().registerReceiver(receiver,intentFilter);
            
            // Comparing formatted dates compares calendar days only, so any time today counts as
            // today.
            String textViewContent = textViewTime.getText().toString().trim();
            
            if (textViewContent.equals(Utils.formatDateYmd(new Date()))) {
                sleepToNextDay.setEnabled(false);
                sleepToNextDay.setTextColor(getResources().getColor(R.color.grid_linear));
            } else {
                sleepToNextDay.setEnabled(true);
                sleepToNextDay.setTextColor(getResources().getColor(R.color.black_round_color));
            }
        } catch (Exception ex) {
            // Exceptions are only printed, so a failure part way leaves the later steps undone,
            // such as registering the receiver.
            ex.printStackTrace();
        }
	}
	
	/**
	 * 接收广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA")){
                reLoadData();
            }
           // TIME_TICK arrives once a minute, so 00:00 matches one tick per day. Clearing isFirst
           // makes initData take the new date, even if an earlier day was being viewed.
           if(intent.getAction().equals("android.intent.action.TIME_TICK")){
               
                Calendar cal = Calendar.getInstance(Locale.US);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                
                if (hour == 0 && min == 0) {
                    isFirst = false;
                    initData();
                } 
            } 
        }
    };
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Caps each value before drawing: values[0] at 39600 (11 × 3600), values[1] at 7200 and
	 * values[2] at 10800. For example, 45000 becomes 39600 while 30000 is kept. The capped values,
	 * not the raw ones, also feed the text labels.
	 */
	public void setSleepAppicationValues(long[] values){
	    long sleepTimeVal = values[0];
        if (sleepTimeVal > 39600L) {
            sleepTimeVal = 39600L;
        }
        long noonTimeVal = values[1];
        if (noonTimeVal > 7200L) {
            noonTimeVal = 7200L;
        }
        long respiteTimeVal = values[2];
        if (respiteTimeVal > 10800L) {
            respiteTimeVal = 10800L;
        }
        sleepView.setData(sleepTimeVal, noonTimeVal, respiteTimeVal);
        UtilView.setSleepTextViewText(getActivity().getResources(), sleepTime,sleepTimeGrade, sleepTimeVal,2);
        UtilView.setSleepTextViewText(getActivity().getResources(), noonTime,noonTimeGrade, noonTimeVal,3);
        UtilView.setSleepTextViewText(getActivity().getResources(), respiteTime,respiteTimeGrade, respiteTimeVal,1);
	}
	
	@Override
	public void onClick(View v) {
		// Any click falls through to refreshing the labels and reloading, so the figures for the
		// new date replace the old ones when the result arrives.
		switch (v.getId()) {
		case R.id.sleep_to_last:
			toLastDay();
			break;
		case R.id.sleep_to_next:
			toNextDay();
			break;
		}
		reFreshView();
		reLoadData();
	}
	
	private void reFreshView() {
		UtilView.setWeek(getResources(), textViewWeek, date);
		textViewTime.setText(Utils.formatDateYmd(date));
		String textViewContent = textViewTime.getText().toString().trim();
		if (textViewContent.equals(Utils.formatDateYmd(new Date()))) {
			sleepToNextDay.setEnabled(false);
			sleepToNextDay.setTextColor(getResources().getColor(R.color.grid_linear));
		} else {
			sleepToNextDay.setEnabled(true);
			sleepToNextDay.setTextColor(getResources().getColor(R.color.black_round_color));
		}
	}
	
	private void reLoadData(){
	    new SleepFragmentThread(getActivity(),mHandler,date).start();
	}
	
	/**
	 * Calendar.add rolls over month and year boundaries and keeps the time of day. For example, 1
	 * March steps back to the last day of February.
	 */
	private void toLastDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		date = calendar.getTime();
	}

	/**
	 * Reachable only while the button is enabled, that is when the shown date is before today.
	 */
	private void toNextDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		date = calendar.getTime();
	}
	
}
