package com.brinoto.jyou.watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.jyou.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页底部网格的适配器（图标、名称、文字颜色）
 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public GridAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_main_grid_item, parent, false);
		}
		HashMap<String, Object> map = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_item_img);
		TextView text = (TextView) convertView.findViewById(R.id.grid_item_text);
		image.setImageResource((Integer) map.get("controlIcon"));
		text.setText((Integer) map.get("controlName"));
		text.setTextColor(context.getResources().getColor((Integer) map.get("controlTextColor")));
		return convertView;
	}
}
