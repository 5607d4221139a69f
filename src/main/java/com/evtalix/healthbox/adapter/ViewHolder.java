/*
 * Plain holder for the label views of one history row, filled once in
 * PinnedSectionLvAdapter.getView and kept in the row view's tag.
 */
package com.evtalix.healthbox.adapter;

import android.widget.TextView;

class ViewHolder {
    // alpha布栋条目中的data
    TextView alphaitem_tv_alpha;
    TextView alphaitem_day_content;
    TextView alphaitem_typename0;
    TextView alphaitem_value0;
    TextView alphaitem_value1;
    TextView alphaitem_typename1;
    TextView alphaitem_typename2;
    TextView alphaitem_value2;
}
