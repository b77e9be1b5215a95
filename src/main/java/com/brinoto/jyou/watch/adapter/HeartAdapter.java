/*
 * Binds heart-rate records to list rows. Each row shows the record's HH:mm time, a morning,
 * daytime or night icon, and the integer average of its dash-separated heart_data readings. Views
 * are recycled through a ViewHolder kept in the row's tag. The row whose position equals the
 * application's shared curIndex gets the highlight background, so HeartActivity moves the
 * highlight by changing curIndex and calling notifyDataSetChanged.
 */
package com.brinoto.jyou.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 心率列表数据适配器
 */
public class HeartAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;


	private LayoutInflater layoutInflater;
	private SimpleDateFormat sdf;
	private JYouApplication application;
	
	/**
	 * 
	 * @param context
	 * @param list
	 *            心率数据列表（包括记录时间、心率数据）
	 */
	public HeartAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		application = (JYouApplication) context.getApplicationContext();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.sport_heart_list_item, null, false);
			holder.heartImgType = (ImageView) convertView.findViewById(R.id.heart_img_type);
			holder.heartHms = (TextView) convertView.findViewById(R.id.heart_hms);
			holder.heartAvg = (TextView) convertView.findViewById(R.id.heart_avgtext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = list.get(position);

		
		
		String create_time = (String) item.get("create_time");
		// Takes characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" timestamp, so "... 07:45:30" gives
		// "07:45". A create_time shorter than 16 characters throws here, outside the try.
		String my_date = create_time.substring(11, 16);
		
		holder.heartHms.setText(my_date);
		String morning = "08:00";
		String nooning = "17:00";


		int img = 0;
		// Zero-padded HH:mm text sorts in clock order, so plain compareTo works. Times up to
		// "08:00" get the morning icon, times after that up to "17:00" (such as "12:30") get the
		// daytime icon, and later times get the night icon.
		if (my_date.compareTo(morning)  <= 0 ) {
			img = R.drawable.hr_morning;
		} else if (my_date.compareTo(morning)  > 0 
				&& my_date.compareTo(nooning)  <= 0 ){
			img = R.drawable.hr_daytime;
		} else {
			img = R.drawable.hr_night;
		}
		
		holder.heartImgType.setImageResource(img);
		
		try {
			String[] heartresult;
			heartresult = ((String) item.get("heart_data")).split("-");
			
			int[] rawData = new int[heartresult.length];

			int result = 0;

			// Example: "70-80-91" parses to 70, 80 and 91, which sum to 241, and integer division
			// by 3 shows 80. If heart_data is null, empty or non-numeric, parsing throws and the
			// catch blanks the average.
			for (int i = 0; i < heartresult.length; i++) {
				rawData[i] = Integer.parseInt(heartresult[i].trim());
				result = result +  rawData[i];
			} 
			
			result = result / heartresult.length;

			holder.heartAvg.setText(result + "");
			
		} catch (Exception e) {
			e.printStackTrace();
			holder.heartAvg.setText("");
		}

		
		
		
		// Both branches set a background because a recycled view still carries the previous row's
		// background.
		if (application.curIndex == position) {
			
			convertView.setBackgroundResource(R.color.heart_background_color);
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		
		
		
		
		return convertView;
	}

	class ViewHolder {
		ImageView heartImgType;
		TextView heartHms;
		TextView heartAvg;
		
	}
}
