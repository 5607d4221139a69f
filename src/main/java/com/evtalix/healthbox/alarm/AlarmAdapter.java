/*
 * Binds the shared list of AlarmBean rows to list-item views showing the formatted time, the
 * message and an on/off switch. Views are cached per position in a map, not recycled through
 * convertView. Each bind rewrites all three widgets from the bean now at that position. It also
 * installs a switch listener that reports the change through ICallBack and then stores the new
 * state in the bean.
 */
package com.evtalix.healthbox.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.widget.SlideSwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmAdapter extends BaseAdapter {

    ArrayList<AlarmBean> datas;

    /**
     * Each position inflates its view once and keeps it for the adapter's lifetime. After a
     * removal, the view cached for position n is rebound to whichever bean now sits at n.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    ICallBack icallBack = null;

    Context mContext;

    public AlarmAdapter(Context cnt, ArrayList<AlarmBean> strings) {
        this.datas = strings;
        mContext = cnt;
    }

    public void setOnCheckedChangeListener(ICallBack aCallBack) {
        icallBack = aCallBack;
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
        // The row id is just the position, not the bean's id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (lmap.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.alarm_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time_tv = (TextView) view.findViewById(R.id.alarm_time_textview);
            viewHolder.msg_tv = (TextView) view.findViewById(R.id.alarm_message_textview);
            viewHolder.mswitch = (SlideSwitch) view.findViewById(R.id.alarm_onoff_switch);
            view.setTag(viewHolder);
            lmap.put(position, view);
        } else {
            view = lmap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        AlarmBean ab = datas.get(position);
        // The pattern comes from a resource string with its six fields filled in by String.format;
        // TimeUtils then formats alarm_time with that pattern.
        viewHolder.time_tv
                .setText(TimeUtils.longtime2string(
                    ab.alarm_time,
                    String.format(mContext.getString(R.string.data_formathmss),
                        "yyyy", "MM", "dd",
                        "HH", "mm", "ss")));
        viewHolder.msg_tv.setText(ab.alarm_message);
        // The switch state is taken from the bean on every bind, so a cached view shows the state
        // of the bean it now displays.
        viewHolder.mswitch.setChecked(ab.isRunnAlarm);
        // Each bind replaces the previous listener, so the position reported is the one from the
        // most recent bind.
        viewHolder.mswitch.setOnChangeListener(new SlideSwitch.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitch switchView, boolean isChecked) {
                // The activity is told first and the bean's isRunnAlarm is updated afterwards.
                icallBack.onCheckedChanged(switchView, isChecked, position);
                datas.get(position).isRunnAlarm = isChecked;
                switchView.invalidate();
                switchView.requestLayout();
            }
        });
        return view;
    }

    class ViewHolder {
        TextView time_tv;
        TextView msg_tv;
        SlideSwitch mswitch;
    }

    public interface ICallBack {
        void onCheckedChanged(View buttonView, boolean isChecked, int position);
    }

}
