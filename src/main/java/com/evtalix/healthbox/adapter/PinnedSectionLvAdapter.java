/*
 * Adapter for a history list grouped by month, where each row can show a month header and the
 * layout and the fields filled depend on the current family member's currentType. setDatas
 * records, for every month, the index of its first row, and getView shows the header text only on
 * that row. getPinnedSectionView builds on getView to supply the view for a pinned header. Views
 * are cached per position in lmap instead of being recycled, so every position keeps its own
 * inflated view until setDatas clears the cache.
 */
package com.evtalix.healthbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.fragment.MainFragment;
import com.evtalix.healthbox.listview.PinnedHeaderListView;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.utils.CustomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PinnedSectionLvAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HistoryItemBean> datas;
    /**
     * Month string to the index of its first row, filled by setDatas and read by getView to decide
     * header visibility.
     */
    public Map<String, Integer> maps = new HashMap<String, Integer>();
    /**
     * Position-to-view cache: each position is inflated once and then reused, and the convertView
     * offered by the list is ignored.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();

    public PinnedSectionLvAdapter(Context context, ArrayList<HistoryItemBean> datas) {
        this.context = context;
        setDatas(datas);
    }

    public void setDatas(ArrayList<HistoryItemBean> datas) {
        this.datas = datas;
        // Both caches are cleared so section starts and views from the previous list cannot leak
        // into the new one.
        maps.clear();
        lmap.clear();
        for (int i = 0; i < this.datas.size(); i++) {
            // Only the first index per month is kept, so rows of one month must be contiguous:
            // months A,A,B,A give A→0 and B→2, and row 3 shows no header.
            if (!maps.containsKey(this.datas.get(i).getMonth())) {
                maps.put(this.datas.get(i).getMonth(), i);
            }
        }
    }

    public View getPinnedSectionView(int position, PinnedHeaderListView p) {
        // Passing null does not skip the cache: getView returns lmap's stored view for this
        // position if one exists.
        ViewGroup viewgroup = (ViewGroup) getView(position, null, p);
        // Returns the first child of the row view as the pinned section view.
        return viewgroup.getChildAt(0);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public HistoryItemBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (lmap.get(position) == null) {
            holder = new ViewHolder();
            // currentType is read only when a position is first built; after a type change the
            // cached layout stays until setDatas clears lmap.
            switch (CustomUtils.mFamily.getMe().currentType) {
                // The beiyun layout gets only the five common fields bound below; typename1,
                // typename2 and value2 stay null in this case.
                case CustomUtils.beiyunType:
                    convertView = View.inflate(context, R.layout.alpha_item_beiyun, null);

                    break;
                case CustomUtils.yunqiType:
                    convertView = View.inflate(context, R.layout.alpha_item, null);
                    holder.alphaitem_typename1 = (TextView) convertView.findViewById(R.id.alphaitem_typename1);
                    holder.alphaitem_typename2 = (TextView) convertView.findViewById(R.id.alphaitem_typename2);
                    holder.alphaitem_value2 = (TextView) convertView.findViewById(R.id.alphaitem_value2);
                    break;

                default:
                    break;
            }
            // Looked up in whichever layout was inflated, so both item layouts must define these
            // five ids.
            holder.alphaitem_tv_alpha = (TextView) convertView.findViewById(R.id.alphaitem_tv_alpha);
            holder.alphaitem_day_content = (TextView) convertView.findViewById(R.id.alphaitem_day_content);
            holder.alphaitem_typename0 = (TextView) convertView.findViewById(R.id.alphaitem_typename0);
            holder.alphaitem_value0 = (TextView) convertView.findViewById(R.id.alphaitem_value0);
            holder.alphaitem_value1 = (TextView) convertView.findViewById(R.id.alphaitem_value1);

            convertView.setTag(holder);
            lmap.put(position, convertView);
        } else {
            // Cached view for this position; the convertView argument is discarded.
            convertView = lmap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryItemBean myData = getItem(position);
        holder.alphaitem_tv_alpha.setText(myData.getMonth());
        // Unboxes the month's first index and compares it with this position: months Jan,Jan,Feb
        // give Jan→0 and Feb→2, so rows 0 and 2 show the header and row 1 hides it.
        if (maps.get(myData.getMonth()) == position) {
            holder.alphaitem_tv_alpha.setVisibility(View.VISIBLE);
        } else {
            holder.alphaitem_tv_alpha.setVisibility(View.GONE);
        }

        holder.alphaitem_tv_alpha.setTag(position);
        switch (CustomUtils.mFamily.getMe().currentType) {
            case CustomUtils.beiyunType:
                // getDays fills the zhouqi_zhi format string, and value0 shows the value followed
                // by a space and MainFragment.unit.
                holder.alphaitem_day_content.setText(String.format(context.getString(R.string.zhouqi_zhi), myData.getDays()));
                holder.alphaitem_typename0.setText(myData.getTime());
                holder.alphaitem_value0.setText(myData.getValue() + " " + MainFragment.unit);
                // Bands by days: over 0 and under 5 gives huaiyunlv50, 5 to 7 inclusive gives
                // huaiyunlv90, over 7 and under 11 gives huaiyunlv75, and anything else, including
                // 0, negatives and 11 or more, gives huaiyunlv5; for example 7 maps to huaiyunlv90
                // and 11 to huaiyunlv5.
                if (myData.getDays() > 0 && myData.getDays() < 5) {
                    holder.alphaitem_value1.setText(R.string.huaiyunlv50);
                } else if (5 <= myData.getDays() && myData.getDays() <= 7) {
                    holder.alphaitem_value1.setText(R.string.huaiyunlv90);
                } else if (7 < myData.getDays() && myData.getDays() < 11) {
                    holder.alphaitem_value1.setText(R.string.huaiyunlv75);
                } else {
                    holder.alphaitem_value1.setText(R.string.huaiyunlv5);
                }
                break;
            case CustomUtils.yunqiType:
                // Shows getDay from its sixth character on; the first five characters are dropped.
                holder.alphaitem_day_content.setText(myData.getDay().substring(5));
                // -1.0f marks a missing reading; only a reading other than that gets its label,
                // its unit text and VISIBLE, otherwise its views keep the layout's default
                // visibility.
                if (myData.getValue() != -1.0f) {
                    holder.alphaitem_typename0.setText(R.string.item_hcg);
                    holder.alphaitem_value0.setText(myData.getValue() + " IU/L");
                    holder.alphaitem_typename0.setVisibility(View.VISIBLE);
                    holder.alphaitem_value0.setVisibility(View.VISIBLE);
                }
                if (myData.getValuep() != -1.0f) {
                    holder.alphaitem_typename1.setText(R.string.item_p);
                    holder.alphaitem_value1.setText(myData.getValuep() + " nmol/L");
                    holder.alphaitem_typename1.setVisibility(View.VISIBLE);
                    holder.alphaitem_value1.setVisibility(View.VISIBLE);
                }
                if (myData.getValuee2() != -1.0f) {
                    holder.alphaitem_typename2.setText(R.string.item_e2);
                    holder.alphaitem_value2.setText(myData.getValuee2() + " pg/mL");
                    holder.alphaitem_typename2.setVisibility(View.VISIBLE);
                    holder.alphaitem_value2.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        return convertView;
    }
}
