/*
 * Shows a four-page introduction in a ViewPager with a row of page-indicator dots. initViewPager
 * builds one dot per fragment inside a group that starts hidden, and onPageSelected marks the
 * current page's dot. Touches on the pager control the dots: moving a finger fades them in, and
 * lifting it fades them out over two seconds.
 */
package com.brinoto.jyou.watch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.adapter.MyPageAdapter;
import com.brinoto.jyou.watch.fragment.navigation.FirstFragment;
import com.brinoto.jyou.watch.fragment.navigation.FourthFragment;
import com.brinoto.jyou.watch.fragment.navigation.SecondFragment;
import com.brinoto.jyou.watch.fragment.navigation.ThridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面 <br>
 * 功能及使用说明的引导页
 */
public class NavigationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {
	// 保存Fragment的list
	private List<Fragment> fragmentList;
	// 显示Fragment的pageView
	private ViewPager viewPager;
	// Fragment适配器
	private MyPageAdapter myPagerAdapter;
	// 页面指示点
	private ImageView imageView;
	/**
	 * One indicator dot per page, indexed in fragmentList order.
	 */
	private ImageView[] imageViews;
	private ViewGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);

		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		fragmentList = new ArrayList<Fragment>();

		Fragment firstF = new FirstFragment();
		Fragment secondF = new SecondFragment();
		Fragment thridF = new ThridFragment();
		Fragment fourthF = new FourthFragment();

		fragmentList.add(firstF);
		fragmentList.add(secondF);
		fragmentList.add(thridF);
		fragmentList.add(fourthF);

		// Sized from fragmentList so the dot count equals the page count.
		imageViews = new ImageView[fragmentList.size()];
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// Stays hidden until the first finger move makes showAnimation set it visible.
		group.setVisibility(View.GONE);
		for (int i = 0; i < fragmentList.size(); i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(30, 0, 0, 0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
			imageViews[i] = imageView;
			// Page 0 is shown first, so its dot starts in the on state.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.app_introduction_point_on);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.app_introduction_point);
			}
			group.addView(imageViews[i], layoutParams);
		}
		// With four pages, a limit of 3 keeps every page attached from any position.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setCurrentItem(0);
		myPagerAdapter = new MyPageAdapter(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Leaves only the dot at position in the on state. Example: position 2 leaves dots 0, 1
		// and 3 plain.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[position]
					.setBackgroundResource(R.drawable.app_introduction_point_on);
			if (position != i) {
				imageViews[i]
						.setBackgroundResource(R.drawable.app_introduction_point);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		viewPager.setCurrentItem(position);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so multi-touch events still match MOVE and
		// UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			showAnimation();
			break;
		case MotionEvent.ACTION_UP:
			hidAnimation();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the ViewPager still performs the swipe.
		return false;
	}

	public void showAnimation() {
		group.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		// No duration is set, so the fade-in finishes at once. setFillAfter keeps the group fully
		// opaque afterwards.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		group.startAnimation(animationSet);
	}

	public void hidAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		// The fade-out runs over 2000 ms, and setFillAfter holds alpha at 0. The group stays
		// VISIBLE but unseen until the next fade-in.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(2000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		group.startAnimation(animationSet);
	}

}
