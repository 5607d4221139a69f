/*
 * Shows IBeacon entries from the list given to the constructor as rows of name, address and a
 * connected icon. getView builds each position's row view once, caches it, and rebinds the current
 * IBeacon fields on every call.
 */
package com.evtalix.healthbox.bluetooth.le;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalix.healthbox.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索的设备列表适配器类
 */
public class LeDeviceListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<IBeacon> datas;
	// 用于每条item数据界面的缓存
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public LeDeviceListAdapter(Context cnt, ArrayList<IBeacon> datas) {
		this.datas = datas;
		this.mContext = cnt;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		ViewHolder viewHolder;
		// Rows are cached by position and convertView is ignored. Each position therefore inflates
		// once and keeps its view for the adapter's lifetime, and entries are never removed from
		// lmap.
		if (lmap.get(position) == null) {
			// 提高了list的效率，减少了对findviewbyid的次数
			view = LayoutInflater.from(mContext).inflate(R.layout.ble_listitem_device, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
			viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
			viewHolder.device_imageview = (ImageView) view.findViewById(R.id.device_imageview);
			view.setTag(viewHolder);
			lmap.put(position, view);
		} else {
			view = lmap.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}
		// The fields are read afresh on every call, so changes to an IBeacon show the next time
		// the list redraws.
		final IBeacon device = datas.get(position);
		final String deviceName = device.name;
		if (TextUtils.isEmpty(deviceName))
			viewHolder.deviceName.setText(R.string.unknown_device);
		else
			viewHolder.deviceName.setText(deviceName);
		// Appended after setText, so the tag follows either the name or the unknown-device label.
		if (device.isIbeacon)
			viewHolder.deviceName.append(" [iBeacon]");
		// The icon shows only for a connected device; GONE also removes the space it would take.
		if (device.isConnect)
			viewHolder.device_imageview.setVisibility(View.VISIBLE);
		else
			viewHolder.device_imageview.setVisibility(View.GONE);
		viewHolder.deviceAddress.setText(device.bluetoothAddress);
		return view;
	}

	class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
		ImageView device_imageview;
	}

}
