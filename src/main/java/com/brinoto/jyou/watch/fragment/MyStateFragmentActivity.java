/*
 * Shows today's activity and sleep figures on a screen that switches between detail panels.
 * onCreate registers a broadcast receiver for step, heart, sleep, disconnect and per-minute clock
 * events. onCreateView binds the views and loads the night, noon and break sleep totals from the
 * local database. One second later it rebroadcasts the stored step count, so the same receiver
 * fills the step, distance and calorie labels. A row of icons chooses which of eight detail views
 * is visible; each selector method hides the rest and lights only its own icon.
 */
package com.brinoto.jyou.watch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyStateCalView;
import com.brinoto.jyou.watch.view.MyStateDistanceView;
import com.brinoto.jyou.watch.view.MyStateHeartView;
import com.brinoto.jyou.watch.view.MyStateHeartViewShow;
import com.brinoto.jyou.watch.view.MyStateNapSleepView;
import com.brinoto.jyou.watch.view.MyStateSiestaSleepView;
import com.brinoto.jyou.watch.view.MyStateSleepView;
import com.brinoto.jyou.watch.view.MyStateStepView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for every icon and for the heart panel; both action bar callbacks
 * have empty bodies.
 */
public class MyStateFragmentActivity extends Fragment implements View.OnClickListener, MyActionBar.OnActionBarListener {
    /**
     * Formats hours with one decimal place: 27000 seconds / 3600 = 7.5 gives "7.5", and 0.04 gives
     * "0.0".
     */
    private DecimalFormat df = new DecimalFormat("#0.0");
    /**
     * Root of the inflated layout; every view field below is looked up from it in onCreateView.
     */
    private View view;

    private TextView dateText; // 当前日期
    private ImageView stepImage, sleepImage, distanceImage, noonImage, calImage, breakImage, heartImage, assessImage; // 具体监控内容
    private TextView stepText, sleepText, noonSleepText, distanceText, breakText, calText, heartText, assessText; // 具体详细内容
    private MyStateStepView stepView;
    private MyStateSleepView sleepView;
    private MyStateNapSleepView breakSleepView;
    private MyStateSiestaSleepView noonSleepView;
    private MyStateCalView calView;
    private MyStateHeartView heartView;
    private MyStateHeartViewShow heartViewShow; // 点击心率View后显示的界面
    private MyStateDistanceView distanceView;
    /**
     * Created when the fragment is constructed, so the runnable posted from onCreateView runs on
     * that thread's looper, normally the main thread, where touching views is allowed.
     */
    private Handler handler = new Handler();

    /**
     * Read once in onCreate, so onCreateView uses the id from creation time, while the receiver
     * and initDate fetch it again on each call; an empty string makes every sleep figure show
     * zero.
     */
    private  String netUserId;

    /**
     * Records whether heart monitoring was last switched on from this screen; it starts false, so
     * the first tap on the assess icon sends the open request. It is never loaded from stored
     * settings.
     */
    private  boolean heartStatusFlag=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("---> MyStateFragmentActivity onCreate");
        // The receiver is registered on the hosting activity, so broadcasts sent with
        // sendBroadcast reach it, including this fragment's own delayed step broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
        intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
        intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Paired with the unregister in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so these two calls must move together.
        getActivity().registerReceiver(receiver, intentFilter);
        netUserId = PreferenceManager.getUserNetId();
    }

    /**
     * 刷新fragment时间
     */
    private void refreshDateTitle() {
        // The date follows the device's default time zone; this method runs here and again from
        // the receiver at midnight, and dateText must be bound before either call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String str = sdf.format(new Date());
        dateText.setText(str);
    }

    /**
     * Builds the screen in a fixed starting state: step panel visible with its icon lit, heart
     * monitoring label off, step, distance and calorie at zero, and heart at "--" until broadcasts
     * arrive; the three sleep totals are read straight from the database.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("---> MyStateFragmentActivity onCreateView");
        view = inflater.inflate(R.layout.mystate_fragment, container, false);

        dateText = (TextView) view.findViewById(R.id.fragment_date);

        /* 监控按钮 */
        stepImage = (ImageView) view.findViewById(R.id.step_image);
        sleepImage = (ImageView) view.findViewById(R.id.sleep_image);
        distanceImage = (ImageView) view.findViewById(R.id.distance_image);
        noonImage = (ImageView) view.findViewById(R.id.noon_sleep_image);
        calImage = (ImageView) view.findViewById(R.id.calorice_image);
        breakImage = (ImageView) view.findViewById(R.id.break_image);
        heartImage = (ImageView) view.findViewById(R.id.heart_image);
        assessImage = (ImageView) view.findViewById(R.id.assess_image);

        // Only the step icon starts with its "on" drawable; the other icons keep the layout's
        // drawable until a selector method runs.
        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon_on);

        assessText= (TextView) view.findViewById(R.id.assess_text);
        // Starts in the "off" state to match heartStatusFlag being false.
        assessText.setText(getResources().getString(R.string.assess_date_off));

        /* 监控按钮 具体界面 */
        stepView = (MyStateStepView) view.findViewById(R.id.state_step);
        sleepView = (MyStateSleepView) view.findViewById(R.id.state_sleep);
        distanceView = (MyStateDistanceView) view.findViewById(R.id.state_distance);
        breakSleepView = (MyStateNapSleepView) view.findViewById(R.id.state_break_sleep);
        calView = (MyStateCalView) view.findViewById(R.id.state_cal);
        heartView = (MyStateHeartView) view.findViewById(R.id.state_heart);
        heartViewShow = (MyStateHeartViewShow) view.findViewById(R.id.state_heart_show);
        noonSleepView = (MyStateSiestaSleepView) view.findViewById(R.id.state_noon_sleep);

        refreshDateTitle(); // 刷新时间

        /* 监控按钮对应的文字内容 */
        stepText = (TextView) view.findViewById(R.id.step_text);
        // The zero placeholders stay until the step broadcast posted below is received.
        stepText.setText("0" + getResources().getString(R.string.step_date));
        distanceText = (TextView) view.findViewById(R.id.distance_text);
        distanceText.setText("0" + getResources().getString(R.string.distance_date));
        calText = (TextView) view.findViewById(R.id.cal_text);
        calText.setText("0" + getResources().getString(R.string.cal_date));
        heartText = (TextView) view.findViewById(R.id.heart_text);
        heartText.setText("--" + getResources().getString(R.string.heart_date));

        sleepText = (TextView) view.findViewById(R.id.text_sleep);
        // Night sleep is divided by 3600 to give hours, so the stored value is in seconds; it is
        // capped at 39600 (11 hours). For example, 45000 becomes 39600 and shows "11.0".
        if (!netUserId.equals("")) {
            int sleep = GetDataFromSQLite.getSleepTimeOfToday(netUserId);
            if(sleep>39600) {
                sleep=39600;
            }
            sleepView.update(sleep);

            sleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.sleep_date));
        } else {
            sleepView.update(0);
            // Adding 0d to a String produces the prefix "0.0", which matches the one-decimal
            // format of the database branch.
            sleepText.setText(0d + getResources().getString(R.string.sleep_date));
        }

        noonSleepText = (TextView) view.findViewById(R.id.noon_text);
        if (!netUserId.equals("")) {
            int sleep = GetDataFromSQLite.getNoonTimeOfToday(netUserId);
            // Noon rest is capped at 7200 seconds (2 hours); 5400 passes through and shows "1.5".
            if(sleep>(7200)){
                sleep=7200;
            }
            noonSleepView.update(sleep);
            noonSleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
        } else {
            noonSleepView.update(0);
            noonSleepText.setText(0d + getResources().getString(R.string.noon_date));
        }

        breakText = (TextView) view.findViewById(R.id.break_text);
        if (!netUserId.equals("")) {
            int sleep = GetDataFromSQLite.getBreakTimeOfToday(netUserId);
            // Break time is capped at 10800 seconds (3 hours); 12600 becomes 10800 and shows
            // "3.0".
            if(sleep>10800){
                sleep=10800;
            }
            breakSleepView.update(sleep);
            breakText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
        } else {
            breakSleepView.update(0);
            breakText.setText(0d + getResources().getString(R.string.sleep_date));
        }

        // The step panel is shown by default to match the lit step icon; the other panels start
        // with the visibility the layout gives them.
        stepView.setVisibility(View.VISIBLE);

        /* button click listener */
        stepImage.setOnClickListener(this);
        sleepImage.setOnClickListener(this);
        distanceImage.setOnClickListener(this);
        noonImage.setOnClickListener(this);
        calImage.setOnClickListener(this);
        breakImage.setOnClickListener(this);
        heartImage.setOnClickListener(this);
        assessImage.setOnClickListener(this);
        // The heart panel is the only panel given a click listener; tapping it swaps in
        // heartViewShow through onClick.
        heartView.setOnClickListener(this);

        // A long press on the expanded heart view switches back to the compact heart panel.
        heartViewShow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                heartViewShow.setVisibility(View.GONE);
                heartView.setVisibility(View.VISIBLE);
               // Returning false reports the long press as not consumed.
               return false;
            }
        });

        // After one second, sends the stored current_step value under the step update action, so
        // this fragment's own receiver fills the step, distance and calorie labels. By then
        // onCreateView has returned and the labels are bound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
                intent.putExtra("data_time", Utils.convertToDateString(new Date()));
                intent.putExtra("data_value", PreferenceManager.getInt("current_step"));
                // The fragment may be detached during the delay; getActivity() then returns null
                // and nothing is sent.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
            }
        }, 1000);
        return view;
    }

    /**
     * Each action is handled by its own if block. Every update recomputes its labels from the
     * intent extras or the database rather than adding to running totals, so a repeated broadcast
     * simply rewrites the same text. All label writes depend on onCreateView having bound the
     * views.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DecimalFormat df = new DecimalFormat("#0.0");

            // The step count defaults to 0 when the extra is missing. Distance and calories are
            // derived only from that count through Utils, so all three always change together.
            if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")) {
                // step
                int currentStep = intent.getIntExtra("data_value", 0);
                stepText.setText(currentStep + getResources().getString(R.string.step_date));
                distanceText.setText(df.format(Utils.StepToDistance(currentStep)) + getResources().getString(R.string.distance_date));
                calText.setText(df.format(Utils.StepToKCalo(currentStep)) + getResources().getString(R.string.cal_date));
            }

            if (action.equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")) {
                // heart
                int curHeart = intent.getIntExtra("extra_current_heart", 0);
                // A zero or missing reading (getIntExtra defaults to 0) shows "--" instead of a
                // rate.
                if (curHeart > 0) {
                    heartText.setText(curHeart + getResources().getString(R.string.heart_date));
                } else {
                    heartText.setText("--" + getResources().getString(R.string.heart_date));
                }
            }

            if (action.equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA")) {
                // sleep
                String uId = PreferenceManager.getUserNetId();
                if (!uId.equals("")) {
                    int sleep = GetDataFromSQLite.getSleepTimeOfToday(uId);
                    if(sleep>39600){
                        sleep=39600;
                    }
                    sleepView.update(sleep);
                    sleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.sleep_date));
                } else {
                    sleepView.update(0);
                    sleepText.setText(0d + getResources().getString(R.string.sleep_date));
                }

                // break sleep
                if (!uId.equals("")) {
                    int sleep = GetDataFromSQLite.getBreakTimeOfToday(uId);
                    if(sleep>10800){
                        sleep=10800;
                    }
                    breakSleepView.update(sleep);
                    breakText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
                } else {
                    breakSleepView.update(0);
                    breakText.setText(0d + getResources().getString(R.string.sleep_date));
                }

                // noon sleep
                if (!uId.equals("")) {
                    int sleep = GetDataFromSQLite.getNoonTimeOfToday(uId);
                    if(sleep>7200){
                        sleep=7200;
                    }
                    noonSleepView.update(sleep);
                    noonSleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
                } else {
                    noonSleepView.update(0);
                    noonSleepText.setText(0d + getResources().getString(R.string.noon_date));
                }
            }

            // Disconnection resets only the step, distance, calorie and heart labels; the sleep
            // figures and the visible panel stay as they were.
            if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
                stepText.setText("0" + getResources().getString(R.string.step_date));
                distanceText.setText("0" + getResources().getString(R.string.distance_date));
                calText.setText("0" + getResources().getString(R.string.cal_date));
                heartText.setText("--" + getResources().getString(R.string.heart_date));
            }

            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // ACTION_TIME_TICK arrives once a minute, so the 00:00 check matches at most once
                // per day while the receiver is registered.
                Calendar cal = Calendar.getInstance(Locale.US);
                final int hour = cal.get(Calendar.HOUR_OF_DAY);
                final int min = cal.get(Calendar.MINUTE);

                if (hour == 0 && min == 0) { // 凌晨刷新日期
                    refreshDateTitle();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d("---> MyStateFragmentActivity onResume");
        // Checked on every resume, so the stored model flag is applied each time the screen
        // returns. For that model, the heart icon, the assess switch and the heart panel are
        // disabled and dimmed to 40% opacity.
        if (PreferenceManager.isX7()) {
            heartImage.setEnabled(false);
            assessImage.setEnabled(false);
            heartView.setEnabled(false);
            heartImage.setAlpha(0.4f);
            assessImage.setAlpha(0.4f);
            heartView.setAlpha(0.4f);
        } else {
            heartImage.setEnabled(true);
            assessImage.setEnabled(true);
            heartView.setEnabled(true);
            heartImage.setAlpha(1.0f);
            assessImage.setAlpha(1.0f);
            heartView.setAlpha(1.0f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("---> MyStateFragmentActivity onDestroy");
        // Undoes the registration made in onCreate on the same hosting activity.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActionBarBackClicked() {

    }

    @Override
    public void onActionBarCommitClicked() {

    }

    /**
     * Dispatches by view id. The three sleep icons also reload their totals through initDate after
     * switching panels; the step, distance and calorie panels show whatever the receiver last
     * wrote.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state_heart:// 点击心率View
                heartViewShow.setVisibility(View.VISIBLE);
               heartView.setVisibility(View.GONE);
                break;
            case R.id.state_heart_show:
                heartViewShow.setVisibility(View.GONE);
                heartView.setVisibility(View.VISIBLE);
                break;
            case R.id.step_image: // 步数view
                stepImageView();
                break;
            case R.id.distance_image: // 距离
                distanceImageView();
                break;
            case R.id.calorice_image:
                calImageView();
                break;
            case R.id.assess_image:
                // Flips the flag, broadcasts the matching close or open action, and updates the
                // label and switch drawable to the new state. The heart panel is shown in either
                // case.
                if(heartStatusFlag){
                    heartStatusFlag=false;
                    Intent openCloseIntent = new Intent("com.brinoto.jyou.ACTION_CLOSE_HEART");
                    getActivity().sendBroadcast(openCloseIntent);
                    assessText.setText(R.string.assess_date_off);
                    assessImage.setBackgroundResource(R.drawable.my_state_hr_switch_off);
                }else {
                    heartStatusFlag=true;
                    Intent openCloseIntent = new Intent("com.brinoto.jyou.ACTION_OPEN_HEART");
                    getActivity().sendBroadcast(openCloseIntent);
                    assessText.setText(R.string.assess_date_on);
                    assessImage.setBackgroundResource(R.drawable.my_state_hr_switch_on);
                }
                heartImageView();
                break;

            case R.id.sleep_image:
                // 睡眠View
                sleepImageView();
                initDate();
                break;
            case R.id.noon_sleep_image:

                // 午休View
                noonImageView();
                initDate();
                break;
            case R.id.break_image:
                breakImageView();
                initDate();
                break;
            case R.id.heart_image:
                heartImageView();
                break;
        }
    }

    /** 计步监控 */
    public void stepImageView(){
        // Each selector method sets all eight panel views, one VISIBLE and the rest GONE, and
        // resets all seven icons so only its own uses the "on" drawable. Adding a panel or icon
        // means editing every selector, and none of them touch the assess icon.
        stepView.setVisibility(View.VISIBLE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon_on);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 睡眠监控 */
    public void sleepImageView(){
        // Same pattern as the step selector, with the night sleep panel and icon active.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.VISIBLE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon_on);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 距离监控*/
    public void distanceImageView(){
        // Same pattern, with the distance panel and icon active.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.VISIBLE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon_on);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 午休监控*/
    public void noonImageView(){
        // Same pattern, with the noon rest panel and icon active.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.VISIBLE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon_on);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 卡路里消耗监控 */
    public void calImageView (){
        // Same pattern, with the calorie panel and icon active.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.VISIBLE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon_on);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 小憩监控 */
    public void breakImageView(){
        // Same pattern, with the break panel and icon active.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.VISIBLE);
        heartView.setVisibility(View.GONE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon_on);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon);
    }

    /** 心率监控界面 */
    public void heartImageView(){
        // Same pattern, with the compact heart panel active and its expanded view hidden.
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        distanceView.setVisibility(View.GONE);
        noonSleepView.setVisibility(View.GONE);
        calView.setVisibility(View.GONE);
        breakSleepView.setVisibility(View.GONE);
        heartView.setVisibility(View.VISIBLE);
        heartViewShow.setVisibility(View.GONE);

        stepImage.setBackgroundResource(R.drawable.sport_monitor_pedomete_icon);
        sleepImage.setBackgroundResource(R.drawable.sleep_tracking_sleep_icon);
        distanceImage.setBackgroundResource(R.drawable.sport_monitor_distance_icon);
        noonImage.setBackgroundResource(R.drawable.sleep_tracking_midday_rest_icon);
        calImage.setBackgroundResource(R.drawable.sport_monitor_cal_icon);
        breakImage.setBackgroundResource(R.drawable.sleep_tracking_rest_icon);
        heartImage.setBackgroundResource(R.drawable.sport_monitor_hr_icon_on);
    }

    /**
     * Reloads the three sleep totals using the same caps as onCreateView.
     */
    public void initDate() {
        try {
            String sleep_night = PreferenceManager.getString("sleep_night");
            String sleep_night_over = PreferenceManager.getString("sleep_night_over");
            String uId = PreferenceManager.getUserNetId();
            // Night sleep is read only when sleep_night, sleep_night_over and the user id are all
            // non-empty. Otherwise its view and label keep their previous values, unlike break and
            // noon, which fall back to zero.
            if(!sleep_night.equals("")&&!sleep_night_over.equals("")&&!uId.equals("")){
                int sleep = GetDataFromSQLite.getSleepTimeOfToday(uId);
                if(sleep>39600) {
                    sleep=39600;
                }
                sleepView.update(sleep);

                sleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.sleep_date));
            }

            // break sleep
            if (!uId.equals("")) {
                int sleep = GetDataFromSQLite.getBreakTimeOfToday(uId);
                if(sleep>10800){
                    sleep=10800;
                }
                breakSleepView.update(sleep);
                breakText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
            } else {
                breakSleepView.update(0);
                breakText.setText(0d + getResources().getString(R.string.sleep_date));
            }

            // noon sleep
            if (!uId.equals("")) {
                int sleep = GetDataFromSQLite.getNoonTimeOfToday(uId);
                if(sleep>7200){
                    sleep=7200;
                }
                noonSleepView.update(sleep);
                noonSleepText.setText(df.format(sleep / 3600f) + getResources().getString(R.string.noon_date));
            } else {
                noonSleepView.update(0);
                noonSleepText.setText(0d + getResources().getString(R.string.noon_date));
            }
        }catch (Exception ex){
            // Any exception is printed, and the updates after the failing step are skipped,
            // leaving those labels unchanged.
            ex.printStackTrace();
        }
    }

}
