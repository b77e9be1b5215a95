/*
 * Shows one day's steps, distance, calories and progress toward a step goal. Buttons step a day
 * back or forward, and three views open the day's heart-rate list. initData runs on every resume:
 * it sets the date on first use, updates the labels, starts a SportFragmentThread and registers a
 * receiver for step updates and minute ticks. The thread posts a SportFragmentResult to mHandler,
 * which keeps the heart list and fills the text fields and SportView. When
 * PreferenceManager.isX7() is true, the heart icon is dimmed and opening the heart screen does
 * nothing.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.sport.HeartActivity;
import com.brinoto.jyou.watch.model.bean.SportFragmentResult;
import com.brinoto.jyou.watch.thread.activitythread.SportFragmentThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.SportView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SportFragmentActivity extends Fragment implements View.OnClickListener {

	private SportView sportView;
	private TextView textViewWeek, textViewTime;
	private Button sportToLastDay, sportToNextDay;
	private TextView stepText, distanceText, calorieText, clickText, clickText1;
	private ImageView clickHeart;
	private Date date;
	private String nowTime;
	/**
	 * False until initData first sets date. It stays true across resumes so the browsed day is
	 * kept, and is cleared only at midnight to return to today.
	 */
	private boolean isFirst;
	
	/**
	 * Replaced only when a thread result arrives. Right after a day change it still holds the
	 * previous day's list until the new load finishes.
	 */
	private ArrayList<HashMap<String, Object>> heartList;
	private JYouApplication application;
	private Handler mHandler;
	
	/**
	 * Two decimals with at least one integer digit, for example 0.5 becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		// Dims the heart icon to match toHeartActivity, which ignores taps while isX7() is true.
		if (PreferenceManager.isX7()) {
            clickHeart.setAlpha(0.4f);
		} else {
            clickHeart.setAlpha(1f);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sport_fragment, container,false);
		application = (JYouApplication) inflater.getContext().getApplicationContext();
		textViewTime = (TextView) view.findViewById(R.id.sport_fragment_time);
		textViewWeek = (TextView) view.findViewById(R.id.sport_fragment_week);
		sportToLastDay = (Button) view.findViewById(R.id.sport_to_last);
		sportToNextDay = (Button) view.findViewById(R.id.sport_to_next);
		stepText = (TextView) view.findViewById(R.id.step_number);
		distanceText = (TextView) view.findViewById(R.id.distance_number);
		calorieText = (TextView) view.findViewById(R.id.calorie_number);
		clickHeart = (ImageView) view.findViewById(R.id.data_sleep_to_last);
		sportView = (SportView) view.findViewById(R.id.sport_view);
		clickText = (TextView) view.findViewById(R.id.heart_rate_number);
		clickText1 = (TextView) view.findViewById(R.id.textView5);

		sportToLastDay.setOnClickListener(this);
		sportToNextDay.setOnClickListener(this);
		clickHeart.setOnClickListener(this);
		clickText.setOnClickListener(this);
		clickText1.setOnClickListener(this);
		
		
		// Created here, before onResume calls initData and starts the first thread that posts to
		// it.
		mHandler = new Handler () {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops results that arrive after the fragment is detached, when its resources are
                // no longer available.
                if (!isAdded()) {
                    return;
                }
                SportFragmentResult sportFragmentResult = (SportFragmentResult) msg.obj;
                int[] result = sportFragmentResult.getSportResult();
                // The cast expects getHeartResult to return an ArrayList. That list is later
                // passed whole to HeartActivity.
                heartList = (ArrayList<HashMap<String, Object>>) sportFragmentResult.getHeartResult();
                setSportAppicationValues(result);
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
            // Label work is skipped while textViewTime is null; the load and receiver registration
            // still run.
            if (textViewTime != null)
                textViewTime.setText(nowTime);

            UtilView.setWeek(getResources(), textViewWeek, date);
            new SportFragmentThread(getActivity(),mHandler,date).start();
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
            intentFilter.addAction("android.intent.action.TIME_TICK");
            getActivity().registerReceiver(receiver,intentFilter);
            
            if (textViewTime != null) {
                String textViewContent = textViewTime.getText().toString().trim();
                if (textViewContent.equals(Utils.formatDateYmd(new Date()))) {
                    sportToNextDay.setEnabled(false);
                    sportToNextDay.setTextColor(getResources().getColor(R.color.grid_linear));
                } else {
                    sportToNextDay.setEnabled(true);
                    sportToNextDay.setTextColor(getResources().getColor(R.color.black_round_color));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * 接收广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads for the date being shown, which is not necessarily today.
            if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")){
                new SportFragmentThread(getActivity(),mHandler,date).start();
            }
           // TIME_TICK arrives once a minute, so 00:00 matches one tick per day. Clearing isFirst
           // makes initData switch to the new date.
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
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

	/**
	 * values holds the day's steps, the step goal and the calories, in that order. Calories are
	 * divided by 1000 and formatted with df, for example 12340 becomes "12.34". Distance comes
	 * from Utils.StepToDistance and is printed with %5.2fkm, for example 1.5 becomes " 1.50km".
	 */
	private void setSportAppicationValues(int[] values) {
	    textViewTime.getText().toString().trim();
    	int stepTextVal = values[0];
    	int stepTargetVal = values[1];
    	int calorieTextVal = values[2];
    	double distanceTextVal = Utils.StepToDistance(stepTextVal);
    	stepText.setText(stepTextVal + getResources().getString(R.string.sport_view_text2));
    	distanceText.setText(String.format("%5.2fkm",distanceTextVal));
    	calorieText.setText(df.format(calorieTextVal / 1000.0f) + getResources().getString(R.string.cal));
    	
    	sportView.setGoalStepAndReality(stepTargetVal, stepTextVal);
    	sportView.invalidate();
	}
	
	/**
	 * Sends the shown date as "heart_key" and the current heartList as "heart_list". ArrayList is
	 * Serializable, so putExtra stores it through the Serializable overload.
	 */
	public void toHeartActivity(View v) {
        if (!PreferenceManager.isX7()) {
            Intent intent = new Intent(getActivity(), HeartActivity.class);
            intent.putExtra("heart_key", Utils.formatDateYmd(date));
            intent.putExtra("heart_list", heartList);
            startActivity(intent);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_to_last:
		    toLastDay();
		    controlViewByDate();
			break;
		case R.id.sport_to_next:
		    toNextDay();
		    controlViewByDate();
			break;
		case R.id.data_sleep_to_last:
		case R.id.textView5:
		case R.id.heart_rate_number:
		    // Without a loaded, non-empty heart list, only a toast is shown.
		    if(heartList != null && heartList.size() > 0) {
		        toHeartActivity(v);
		    }else{
		        UtilView.showToast(getActivity(), R.string.have_not_data);
		    }
			break;

		default:
			break;
		}
	}

	
	/**
	 * Shared by both day buttons: it updates the labels and starts a load for the new date. It
	 * disables the next-day button when the shown date is today, so the buttons never move past
	 * today.
	 */
	private void controlViewByDate(){
	    UtilView.setWeek(getResources(), textViewWeek, date);
        textViewTime.setText(Utils.formatDateYmd(date));
        
        new SportFragmentThread(getActivity(),mHandler,date).start();
        
        String textViewContent = textViewTime.getText().toString().trim();
        if (textViewContent.equals(Utils.formatDateYmd(new Date()))) {
            sportToNextDay.setEnabled(false);
            sportToNextDay.setTextColor(getResources().getColor(R.color.grid_linear));
        } else {
            sportToNextDay.setEnabled(true);
            sportToNextDay.setTextColor(getResources().getColor(R.color.black_round_color));
        }
	}
	
	/**
	 * Calendar.add rolls over month and year boundaries and keeps the time of day, so 1 January
	 * steps back to 31 December.
	 */
	private void toLastDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		date = calendar.getTime();
	}

	private void toNextDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		date = calendar.getTime();
	}
}
