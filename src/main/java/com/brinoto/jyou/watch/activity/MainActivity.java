/*
 * Hosts five screens in a ViewPager and keeps a five-cell bottom grid and the title bar in step
 * with the page shown. A grid tap moves the pager. The pager's page-selected callback then calls
 * changeGridView, which restyles the grid cells, the title bar background and the title bar action
 * button. The resource arrays and the fragment list share one index order. currentGridPosition
 * records the highlighted cell for that restyling and for the action-button handler. onCreate also
 * schedules a repeating broadcast alarm, and each resume checks Bluetooth before starting the
 * watch service.
 */
package com.brinoto.jyou.watch.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.adapter.GridAdapter;
import com.brinoto.jyou.watch.adapter.MyPageAdapter;
import com.brinoto.jyou.watch.fragment.DataCountFragmentActivity;
import com.brinoto.jyou.watch.fragment.MyStateFragmentActivity;
import com.brinoto.jyou.watch.fragment.SettingFragmentActivity;
import com.brinoto.jyou.watch.fragment.SleepFragmentActivity;
import com.brinoto.jyou.watch.fragment.SportFragmentActivity;
import com.brinoto.jyou.watch.service.androidService.JYouNormalDataSyncService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * MainActivity 
 * 主页面，通过底部网格切换各个Fragment
 */
public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, MyActionBar.OnActionBarListener{

	/**
	 * Assigned the newest instance in onCreate so other code can reach the running activity.
	 */
	public static MainActivity mainActivity;
	private GridView gridView;
	private GridAdapter gridAdapter;
	private AlarmManager am;
	/**
	 * Broadcast intent fired by the repeating alarm scheduled in onCreate.
	 */
	private PendingIntent pi;

	// 保存Fragment的list
	private List<Fragment> fragmentList;
	// 显示Fragment的pageView
	private ViewPager viewPager;
	// Fragment适配器
	private MyPageAdapter myPagerAdapter;

	// 当前选中的网格位置
	private int currentGridPosition = 0;

	/**
	 * One map per grid cell, with keys controlName, controlIcon and controlTextColor, handed to
	 * GridAdapter. changeGridView edits these maps in place and then notifies the adapter.
	 */
	static ArrayList<HashMap<String, Object>> controlList;
	/**
	 * The four arrays below are parallel and indexed by page position 0 to 4, in the same order
	 * the fragments are added in initViewPager. controlBg holds the title bar background for each
	 * page.
	 */
	private static final int[] controlBg = { R.drawable.title_my,
			R.drawable.title_sleep, R.drawable.title_sport,
			R.drawable.title_data, R.drawable.title_setting };
	private static final int[] controlNames = { R.string.mystate,
			R.string.sleep, R.string.sport, R.string.record, R.string.setting };

	private static final int[] controlIcons = { R.drawable.my_state_button,
			R.drawable.sleep_button, R.drawable.sport_button,
			R.drawable.statistics_button, R.drawable.setting_button };

	/**
	 * Highlighted icon variants for the selected cell, swapped with controlIcons by
	 * changeGridView.
	 */
	private static final int[] controlIconOns = { R.drawable.my_state_button_on,
			R.drawable.sleep_button_on, R.drawable.sport_button_on,
			R.drawable.statistics_button_on, R.drawable.setting_button_on };

	private Fragment dataCount;
	private SleepFragmentActivity sleepFragment;
	private SportFragmentActivity sportFragment;
	private MyStateFragmentActivity myStatus;
	private SettingFragmentActivity mySetting;
	private MyActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("com.brinoto.jyou.action.START_SERVICE");
		// FLAG_CANCEL_CURRENT cancels an existing matching pending intent before this one is
		// created.
		pi = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The first firing is at the current wall-clock time, then every 60 * 1000 ms = 60 s.
		// RTC_WAKEUP wakes the device if it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pi);

		setContentView(R.layout.activity_main);
		mainActivity = MainActivity.this;

		initGridView();

		initViewPager();

		setActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning to this screen rechecks Bluetooth support and starts
		// the watch service again.
		startBleService();
	}

	private void setActionBar() {
		mActionBar = (MyActionBar)findViewById(R.id.main_titlebar);
		// Starts with page 0's background and upload button, matching the initially highlighted
		// cell.
		mActionBar.setBG(controlBg[0]);
		mActionBar.showBatterOrBackView(true);
		mActionBar.showCommitView(R.drawable.my_state_information_upload_icon);
		mActionBar.setOnActionBarListener(this);
	}

	private void initGridView() {

		gridView = (GridView) findViewById(R.id.gridView);
		controlList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < controlNames.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("controlName", controlNames[i]);
			// Cell 0 starts highlighted, matching currentGridPosition = 0 and the pager's first
			// page.
			if (i == 0) {
				map.put("controlIcon", controlIconOns[i]);
				map.put("controlTextColor", R.color.grid_text_color_2);
			} else {
				map.put("controlIcon", controlIcons[i]);
				map.put("controlTextColor", R.color.grid_text_color_1);

			}
			controlList.add(map);
		}
		gridAdapter = new GridAdapter(this, controlList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initViewPager() {
		Log.d("--->MainActivity initViewPager");

		viewPager = (ViewPager) findViewById(R.id.pager);
		fragmentList = new ArrayList<Fragment>();

		myStatus = new MyStateFragmentActivity();
		sleepFragment = new SleepFragmentActivity();
		sportFragment = new SportFragmentActivity();
		dataCount = new DataCountFragmentActivity();
		mySetting = new SettingFragmentActivity();

		fragmentList.add(myStatus);
		fragmentList.add(sleepFragment);
		fragmentList.add(sportFragment);
		fragmentList.add(dataCount);
		fragmentList.add(mySetting);

		// With five pages, a limit of 5 reaches every other page from any position, so all five
		// fragments stay attached while switching.
		viewPager.setOffscreenPageLimit(5);

		viewPager.setCurrentItem(0);
		myPagerAdapter = new MyPageAdapter(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(myPagerAdapter);
		// Page changes from swipes and from setCurrentItem both arrive in onPageSelected.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// setCurrentItem reports a changed page to onPageSelected, which restyles the grid. The
		// calls below refresh the chosen page on every tap, even if that page is already shown.
		// Position 3 gets no refresh call.
		viewPager.setCurrentItem(position);

		if (0 == position) {
			myStatus.initDate();
		}
		if (1 == position) {
			sleepFragment.initData();
		}
		if (2 == position) {
			sportFragment.initData();
		}
		if (4 == position) {
			mySetting.flushMac();
		}
	}

	/**
	 * Highlights cell newPosition, un-highlights the cell at currentGridPosition, then records
	 * newPosition. Example: moving from 0 to 2 gives map 2 the on icon and text colour 2, and map
	 * 0 the plain icon and colour 1. The action button shows upload on page 0 and help on page 4
	 * only when Utils.isShowHelp allows it; otherwise it is hidden.
	 */
	private void changeGridView(int newPosition) {
		HashMap<String, Object> newMap = controlList.get(newPosition);
		newMap.put("controlIcon", controlIconOns[newPosition]);
		newMap.put("controlTextColor", R.color.grid_text_color_2);

		HashMap<String, Object> oldMap = controlList
				.get(currentGridPosition);
		oldMap.put("controlIcon", controlIcons[currentGridPosition]);
		oldMap.put("controlTextColor", R.color.grid_text_color_1);

		currentGridPosition = newPosition;
		gridAdapter.notifyDataSetChanged();
		mActionBar.setBG(controlBg[newPosition]);
		if(0 == newPosition) {
			mActionBar.showCommitView(R.drawable.my_state_information_upload_icon);
		}
		/* settings */
		else if(4 == newPosition && Utils.isShowHelp(MainActivity.this)) {
			mActionBar.showCommitView(R.drawable.help);
		}
		else {
			mActionBar.hidenCommitView();
		}
		gridView.clearChildFocus(gridView.getFocusedChild());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		changeGridView(position);
		mActionBar.setBG(controlBg[position]);
	}

	@Override
	public void onActionBarCommitClicked() {
		// Acts on the highlighted page: page 0 requests the sleep history count and starts an
		// upload, page 4 opens the help address, and other positions do nothing.
		if(0 == currentGridPosition) {
			sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT"));
			/* 同步数据 */
			boolean connection = NetConnection.isConnectionAvailable(getApplicationContext());
			if(connection) {
				// An empty stored network id means no login. The user is then sent to
				// LoginActivity instead of starting the sync service.
				if (!PreferenceManager.getUserNetId().equals("")) {
					Toast.makeText(MainActivity.this, R.string.upload_data_to_net,
							Toast.LENGTH_SHORT).show();
					getApplication().startService(new Intent(MainActivity.this,
							JYouNormalDataSyncService.class));
				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(MainActivity.this, R.string.check_login, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MainActivity.this, R.string.net_not_conn,
						Toast.LENGTH_SHORT).show();

			}

		}
		/*跳转到帮助界面*/
		if(4 == currentGridPosition) {
			Uri uri = Uri.parse(Constants.HELP);
			Intent it  = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		}
	}

	@Override
	public void onActionBarBackClicked() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* 捕获back按键，直接切换到桌面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the app to the home screen instead of finishing, so this activity and its
		// page state stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void exit() {

		// NEW_TASK lets the home activity start in its own task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	public void startBleService() {
		// Checks run in order: the device's Bluetooth feature, then the adapter from
		// MyBluetoothManager. The watch service starts only when an adapter is returned.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		// 获取蓝牙适配器
		final BluetoothAdapter mBluetoothAdapter = MyBluetoothManager
				.getBluetoothAdapter();
		// 检查设备是否支持蓝牙
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {

			Utils.startWatchService(this);
		}
	}

}
