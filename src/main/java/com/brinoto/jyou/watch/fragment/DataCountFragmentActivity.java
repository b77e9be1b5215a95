/*
 * Shows step and sleep totals as charts over a week or a month, switched by two text buttons. On
 * each resume, and on each step or sleep update broadcast while resumed, a DataCountFragmentThread
 * starts with the date captured in onCreate. The thread posts a DataCountResult to mHandler, which
 * stores the four lists and rebuilds all four DataCountView charts. setDataCountView then places
 * one step chart and one sleep chart into their containers. The rebuild writes to views found in
 * onCreateView, which runs before onResume starts the first load.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.model.bean.DataCountResult;
import com.brinoto.jyou.watch.thread.activitythread.DataCountFragmentThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.view.DataCountView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataCountFragmentActivity extends Fragment implements View.OnClickListener{
    
	/**
	 * Fixed order that setDataCountView indexes into: 0 week steps, 1 month steps, 2 week sleep, 3
	 * month sleep. Null until the first result arrives.
	 */
	private List<DataCountView> dataCountViewList;
	/**
	 * The four month-range labels are visible only in week mode. Their visibility is also how
	 * initDataCountView tells which mode is selected.
	 */
	private TextView dataSleepMonth1,dataSleepMonth2,dataStepMonth1,dataStepMonth2;
	private TextView dataWeekButton,dataMonthButton;
	private RelativeLayout dataStepRelativeLayout,dataSleepRelativeLayout;
	private TextView maxStepTextView,maxSleepTextView;
	/**
	 * Set once in onCreate, so every load uses that moment rather than the current time. This
	 * includes loads started by broadcasts.
	 */
	private Date date;
	
	/**
	 * Replaced from each DataCountResult and handed to the charts as their data sets.
	 */
	private List<HashMap<String, Object>> stepDataByWeekList,stepDataByMonthList,sleepDataByWeekList,sleepDataByMonthList;
	
	/**
	 * Receives the loader thread's result on the thread that created the fragment. Results that
	 * arrive after the fragment is detached are dropped, because getResources would throw then.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			// msg.obj must be a DataCountResult; any other message fails this cast.
			DataCountResult dataCountResult = (DataCountResult)msg.obj;
			
			stepDataByWeekList = dataCountResult.getStepDataByWeekList();
			stepDataByMonthList = dataCountResult.getStepDataByMonthList();
			sleepDataByWeekList = dataCountResult.getSleepDataByWeekList();
			sleepDataByMonthList = dataCountResult.getSleepDataByMonthList();
			
            initDataCountView();
		}
	};
	
	/**
	 * Either update action starts a fresh load for the stored date, and its result rebuilds all
	 * four charts.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.brinoto.jyou.ACTION_UPDATE_STEP_DATA":
                case "com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA":
                	new DataCountFragmentThread(getActivity(),mHandler,date).start();
                    break;
                default:
                    break;
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		date = new Date();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registered here and unregistered in onPause, so each resume adds one registration and
		// each pause removes it.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
        getActivity().registerReceiver(receiver,intentFilter);
		
		// The load runs off the UI thread, so the chart containers stay empty until mHandler gets
		// the result.
		new DataCountFragmentThread(getActivity(),mHandler,date).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.datacount_fragment, container, false);

    	dataWeekButton = (TextView) view.findViewById(R.id.data_weeb_button);
    	dataMonthButton = (TextView) view.findViewById(R.id.data_month_button);
    	dataStepMonth1 = (TextView) view.findViewById(R.id.data_step_month_textview1);
    	dataStepMonth2 = (TextView) view.findViewById(R.id.data_step_month_textview2);
    	dataSleepMonth1 = (TextView) view.findViewById(R.id.data_sleep_month_textview1);
    	dataSleepMonth2 = (TextView) view.findViewById(R.id.data_sleep_month_textview2);
    	
    	dataStepRelativeLayout = (RelativeLayout) view.findViewById(R.id.data_step_relativeLayout);
    	dataSleepRelativeLayout = (RelativeLayout) view.findViewById(R.id.data_sleep_relativeLayout);
    	
    	maxSleepTextView = (TextView) view.findViewById(R.id.max_sleep_textView);
    	maxStepTextView = (TextView) view.findViewById(R.id.max_step_textView);
    	
    	// Both buttons go to onClick, which selects week (0) or month (1) mode.
    	dataWeekButton.setOnClickListener(this);
    	dataMonthButton.setOnClickListener(this);
    	return view;
    }
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

    /**
     * Builds new charts on every result so none keeps old data. The totals match init's labels:
     * steps 350000 = 50000 × 7 and 1500000 = 50000 × 30; sleep 604800 = 7 × 86400 and 2592000 = 30
     * × 86400. Before any click, the mode kept here comes from the layout's starting visibility of
     * dataStepMonth1.
     */
    private void initDataCountView(){
        
        dataCountViewList = new ArrayList<DataCountView>();
        
        Log.d("date", "----->>>>>get into the view");
        dataCountViewList.add(new DataCountView(getActivity(), getResources().getColor(R.color.data_step_view_color),//颜色
                350000L,//总步数
                stepDataByWeekList,//数据集
                1//计步数据
                )
        );
        dataCountViewList.add(new DataCountView(getActivity(), getResources().getColor(R.color.data_step_view_color),//颜色
                1500000L,//总步数
                stepDataByMonthList,//数据集
                1//计步数据
                )
        );
        
        dataCountViewList.add(new DataCountView(getActivity(), getResources().getColor(R.color.data_step_view_color),//颜色
                604800L,//总秒数
                sleepDataByWeekList,//数据集
                2//睡眠数据
                )
        );
        dataCountViewList.add(new DataCountView(getActivity(), getResources().getColor(R.color.data_step_view_color),//颜色
                2592000L,//总秒数
                sleepDataByMonthList,//数据集
                2//睡眠数据
                )
        );
        // 保持当前选中的周或月
        setDataCountView(dataStepMonth1.getVisibility() == View.VISIBLE ? 0 : 1);

        SimpleDateFormat sdfM = new SimpleDateFormat("MM");
        String curMonth = UtilView.getMonthStringFromDate(date , sdfM, 0);//获取当前月份
        String lastMonth = UtilView.getMonthStringFromDate(date , sdfM, -1);//获取上个月
        String firstMonth = UtilView.getMonthStringFromDate(date , sdfM, -2);//获取上上个月
        
        // Two labels are built through data_count_str. The first pairs the strings for offsets -2
        // and -1. The second pairs those for -1 and 0.
        dataStepMonth1.setText(String.format(getResources().getString(R.string.data_count_str), firstMonth, lastMonth));
        dataStepMonth2.setText(String.format(getResources().getString(R.string.data_count_str), lastMonth, curMonth));
        dataSleepMonth1.setText(String.format(getResources().getString(R.string.data_count_str), firstMonth, lastMonth));
        dataSleepMonth2.setText(String.format(getResources().getString(R.string.data_count_str), lastMonth, curMonth));
        
    }
    
    /**
     * Writes the maximum labels for the chosen span. With 7, the step label shows 50000 × 7 /
     * 10000 = 35.00, padded to eight characters by %8.2f, and the sleep label shows 7 × 12 = 84.
     * With 30 they become 150.00 and 360. 50000 × setInvisibilityDigit is int arithmetic before
     * the float division, and it stays in range for these inputs.
     */
    private void init(int setInvisibilityDigit){
        
        maxStepTextView.setText(getResources().getString(R.string.data_view_text1) + 
                 String.format("%8.2f", 50000 * setInvisibilityDigit / 10000F) + 
                              getResources().getString(R.string.data_view_text2));
        
        maxSleepTextView.setText(getResources().getString(R.string.data_view_text1) + 
                                                          setInvisibilityDigit * 12 + 
                                 getResources().getString(R.string.data_view_text3));
        
    }
    
    /**
     * Gives the chosen button the touch-down colour and the other the touch-up colour. It then
     * sets the month labels' visibility and redraws. The visibility set here is what
     * initDataCountView reads on the next result, so broadcasts keep the chosen mode.
     */
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            
            case R.id.data_weeb_button:
                dataMonthButton.setBackgroundResource(R.color.static_touch_up);
                dataWeekButton.setBackgroundResource(R.color.static_touch_down);
                setTextVisible();
                setDataCountView(0);
                break;
                
            case R.id.data_month_button:
                dataMonthButton.setBackgroundResource(R.color.static_touch_down);
                dataWeekButton.setBackgroundResource(R.color.static_touch_up);
                setTextInvisible();
                setDataCountView(1);
                break;

            default:
                break;
        }
    }
    
    /**
     * Puts the step chart at index setDigit and the sleep chart at setDigit + 2, so only 0 and 1
     * are valid inputs.
     */
    private void setDataCountView(int setDigit){//0:显示单周数据  1：显示一月数据
        
        // A view can have only one parent, and addView throws for a child that is still attached.
        // Emptying both containers first lets the same mode be selected again.
        dataStepRelativeLayout.removeAllViews();
        dataSleepRelativeLayout.removeAllViews();
        
        switch (setDigit) {
            
            case 0:
                init(7);
                break;
            case 1:
                init(30);
                break;
            default:
                break;
        }
        // Before the first result the list is null, so a click then only updates the maximum
        // labels and button states.
        if(dataCountViewList != null && dataCountViewList.size() > 0){
            dataStepRelativeLayout.addView(dataCountViewList.get(setDigit));//添加步数视图
            dataSleepRelativeLayout.addView(dataCountViewList.get(setDigit + 2));//添加睡眠视图
        }
    }
    
    private void setTextInvisible(){
    	
        dataStepMonth1.setVisibility(View.INVISIBLE);
        dataStepMonth2.setVisibility(View.INVISIBLE);
        dataSleepMonth1.setVisibility(View.INVISIBLE);
        dataSleepMonth2.setVisibility(View.INVISIBLE);
    }
    private void setTextVisible(){
    	
        dataStepMonth1.setVisibility(View.VISIBLE);
        dataStepMonth2.setVisibility(View.VISIBLE);
        dataSleepMonth1.setVisibility(View.VISIBLE);
        dataSleepMonth2.setVisibility(View.VISIBLE);
    }
    
    
    
}
