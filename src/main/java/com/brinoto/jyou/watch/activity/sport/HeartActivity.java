/*
 * Shows one day's heart-rate records that the caller passes in: the intent carries a date label
 * under "heart_key" and a list of maps under "heart_list", each map holding "create_time" and
 * "heart_data". The list feeds a HeartAdapter. Tapping a row copies its heart_data into the
 * JYouApplication object, resets heartStartX, stores the row in curIndex, and refreshes both the
 * HeartView and the list. The selection and the heart data are shared through those application
 * fields, not held here.
 */
package com.brinoto.jyou.watch.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.adapter.HeartAdapter;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.view.HeartView;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.util.HashMap;
import java.util.List;

public class HeartActivity extends BaseActivity implements  MyActionBar.OnActionBarListener, AdapterView.OnItemClickListener{

	private MyActionBar mActionBar;

	
	private JYouApplication application;
	
	
	// ScreenWidth屏幕宽度
	private float screenWidth;
	
	//屏幕高度
	private float screenHeight;
	
	
	private ListView heartListView;
	private HeartAdapter adapter;
	private HeartView heartView;
	
	private List<HashMap<String, Object>> list;
	
	private TextView showDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_heart_activity);
		
		application  = (JYouApplication) getApplicationContext();
		
		// Resets the shared application fields so values left from an earlier visit do not carry
		// over. With curIndex at 0, HeartAdapter highlights the first row, which is the row whose
		// data initData loads.
		application.heartStartX = 0;
		application.curIndex = 0;
		application.heartWidth = 0;

		Intent intent = getIntent();
		String date = intent.getStringExtra("heart_key");
		// This is an unchecked cast of the serialized extra. If the extra is missing, list stays
		// null, and initData dereferences it.
		list = (List<HashMap<String, Object>>) intent.getSerializableExtra("heart_list");

		
		WindowManager spWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = spWindowManager.getDefaultDisplay().getWidth();
		screenHeight = spWindowManager.getDefaultDisplay().getHeight();
		setActionBar(getResources().getString(R.string.heart_img_title));
		
		showDate = (TextView) findViewById(R.id.showDate);
		heartListView = (ListView)findViewById(R.id.heart_listView);
		heartView = (HeartView)findViewById(R.id.heartView1);
		
		showDate.setText(date);
		
		initData();

	}

	private void initData(){
		
		// Needs at least one record, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		application.heartData = (String) list.get(0).get("heart_data");
		adapter = new HeartAdapter(getApplicationContext(),list);
 		heartListView.setAdapter(adapter);
 		
 		
 		heartListView.setOnItemClickListener(this);
		
	}
	
	private void setActionBar(String title) {
		mActionBar = (MyActionBar) findViewById(R.id.spor_heart_titlebar);
		mActionBar.setTitle(title);
		mActionBar.setOnActionBarListener(this);
	}

	
	@Override
	public void onActionBarCommitClicked() {
		
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
 
		
		Log.d("pp", "onItemClick--->>>>");
		
		
		
		// The tapped row's data and a zero heartStartX are set before requestLayout and
		// invalidate, so the re-layout and redraw see the new values. curIndex changes before
		// notifyDataSetChanged, so the rebind moves the highlight to this row.
		application.heartData = (String) list.get(position).get("heart_data");
		application.heartStartX = 0;
		heartView.requestLayout();
		heartView.invalidate();
		application.curIndex = position;
		adapter.notifyDataSetChanged();
	}
	
	
}
