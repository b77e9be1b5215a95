/*
 * Compound view that shows the watch battery as one of six level images, hidden until the first
 * power-change broadcast. It inflates its layout once and registers a receiver while attached to a
 * window, then unregisters it on detach, so updates only arrive while the view is attached. The
 * receiver reads the level from stored preferences, not from the intent. A disconnect broadcast
 * hides the image and text again.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;

public class BatteryView extends LinearLayout {
    private LayoutInflater mLayoutInflater;

    private ImageView mBattery;

    private TextView mBatteryText;

    private ViewGroup mBatteryView;

    private boolean mAttached = false;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are dropped, and
        // addView below gives it default LinearLayout params.
        mBatteryView = (ViewGroup) mLayoutInflater.inflate(R.layout.battery_view,
                null);
        mBattery = (ImageView) mBatteryView.findViewById(R.id.battery_image);
        mBatteryText = (TextView) mBatteryView.findViewById(R.id.text_battery);
        // Both children start GONE so nothing shows before a level is known; this class only ever
        // changes mBatteryText's visibility.
        mBattery.setVisibility(View.GONE);
        mBatteryText.setVisibility(View.GONE);
        addView(mBatteryView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mAttached keeps register and unregister paired, so a second attach cannot register the
        // receiver twice. A detach without an attach also never calls unregisterReceiver, which
        // throws for a receiver that was never registered.
        if (!mAttached) {
            mAttached = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE");
            intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
            getContext().registerReceiver(stepReceiver, intentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
            getContext().unregisterReceiver(stepReceiver);
        }
    }

    /**
     * Built as a field initializer, so it exists before init runs, and the same instance is passed
     * to register and unregister. It is registered without a handler, so onReceive runs on the
     * main thread and may touch the views directly.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE")) {
                // The level comes from the stored "watch_power" value, which must already be
                // written when the broadcast arrives. Values 0 to 5 select remaining_battery_0 to
                // _5 and show both children; any other value leaves the view as it was.
                int batterylevel = PreferenceManager.getInt("watch_power");

                switch (batterylevel) {
                case 0:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_0);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case 1:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_1);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case 2:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_2);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case 3:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_3);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case 4:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_4);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case 5:
                    mBattery.setBackgroundResource(R.drawable.remaining_battery_5);
                    mBattery.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                    invalidate();
                    break;
                default:
                    break;
                }
            }
            // Checked separately, not as an else, but an intent carries one action, so at most one
            // branch runs. A disconnect hides both children until the next power change.
            if (action.equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
                mBattery.setVisibility(View.GONE);
                mBatteryText.setVisibility(View.GONE);
                invalidate();
            }
        }
    };
}
