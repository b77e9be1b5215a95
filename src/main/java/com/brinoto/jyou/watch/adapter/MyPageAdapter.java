/*
 * Serves a list of fragments as FragmentPagerAdapter pages, taking the count and each page
 * straight from the list. The one-argument constructor starts with an empty list, which gives zero
 * pages.
 */
package com.brinoto.jyou.watch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFrament = new ArrayList<Fragment>();

	public MyPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyPageAdapter(FragmentManager fm, List<Fragment> mFrament) {
		super(fm);
		this.mFrament = mFrament;
	}

	@Override
	public int getCount() {
		return mFrament.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFrament.get(position);
	}

}
