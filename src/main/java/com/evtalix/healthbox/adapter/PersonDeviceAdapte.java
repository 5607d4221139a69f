/*
 * List adapter that shows one row per DevicesItem with its name and a labelled identifier, and
 * reports taps on each row's button through an ICoallBack. Rows are recycled with a ViewHolder
 * kept in the view's tag. The row position is stored on the button at every bind, so a recycled
 * row reports its current position. setonClick must be called before any row button is tapped,
 * because the click handler calls icallBack directly.
 */
package com.evtalix.healthbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.DevicesItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PersonDeviceAdapte extends BaseAdapter {

    private Context context;
    private List<DevicesItem> list;
    private String device;

    public PersonDeviceAdapte(Context context, List<DevicesItem> list) {
        super();
        this.context = context;
        // The label is read once and prefixed to every row's identifier: label followed by "123"
        // for an item whose getBianhao returns 123.
        device = context.getResources().getString(R.string.my_devices_bianhao);
        this.list = list;
    }

    ICoallBack icallBack = null;

    public void setonClick(ICoallBack iBack) {
        icallBack = iBack;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the list does not supply layout params for the
            // item's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.person_device_listview_item, null);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.person_device_name);
            viewHolder.sub = (TextView) convertView.findViewById(R.id.person_device_sub);
            viewHolder.removeButton = (TextView) convertView.findViewById(R.id.person_devices_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, so a recycled button carries the position of the row it now
        // shows, not the one it was created for.
        viewHolder.removeButton.setTag(position);
        viewHolder.mName.setText(list.get(position).getDevicename());
        viewHolder.sub.setText(device + list.get(position).getBianhao());
        // A new listener is attached on every bind, replacing the previous one on a recycled
        // button.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The tag is the Integer set during binding; the cast unboxes it to the position
                // handed to the callback.
                icallBack.onClickButton((int) v.getTag());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
        private TextView sub;
        private TextView removeButton;
    }

    /**
     * Implemented by the owning screen to receive the position of a row whose button was tapped.
     */
    public interface ICoallBack {
        public abstract void onClickButton(int position);
    }

}
