package com.brinoto.jyou.watch.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.jyou.R;

import java.util.ArrayList;

/**
 * 扫描到的BLE设备列表的适配器
 */
public class LeDeviceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public LeDeviceListAdapter(Context context) {
		this.context = context;
	}

	public void addDevice(BluetoothDevice device) {
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device, parent, false);
		}
		BluetoothDevice device = devices.get(position);
		((TextView) convertView.findViewById(R.id.device_name)).setText(device.getName());
		((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());
		return convertView;
	}
}
