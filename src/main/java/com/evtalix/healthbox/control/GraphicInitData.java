/*
 * Turns a list of JsonArrayItem points into SpLineItemValue entries appended to mListItems, one
 * per input point and in the same order. Each entry pairs a point's own value, sample min and max,
 * and datatime with those of the point before it, so a line segment can be drawn from the previous
 * point to this one. mListItems is not cleared first, and an empty mValues adds nothing.
 */
package com.evtalix.healthbox.control;

import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.userbean.SpLineItemValue;
import com.evtalix.healthbox.utils.TimeUtils;

import java.util.ArrayList;

public class GraphicInitData {

    public void initData(ArrayList<JsonArrayItem> mValues, ArrayList<SpLineItemValue> mListItems, String dataformat) {

        for (int i = 0; i < mValues.size(); i++) {
            SpLineItemValue mItem = new SpLineItemValue();
            JsonArrayItem ji = mValues.get(i);
            mItem.itemyvalue = ji.value;
            mItem.itemysamplevaluemin = ji.sampleminvalue;
            mItem.itemysamplevaluemax = ji.samplemaxvalue;
            mItem.itemdatatime = ji.datatime;
            mItem.time = ji.time;
            mItem.day = ji.day;
            mItem.qijian = ji.qijian;
            mItem.tag = ji.tag;

            // The first point has no predecessor, so its previous values are zero and its previous
            // time comes from TimeUtils.getCurrentTimeMillis using dataformat.
            if (i == 0) {
                mItem.itemproyvalue = 0;
                mItem.itemproysamplevaluemin = 0;
                mItem.itemproysamplevaluemax = 0;
                mItem.itemprodatatime = TimeUtils.getCurrentTimeMillis(dataformat);
            } else {
                // For i > 0 the previous fields are read from mValues at i - 1, not from the entry
                // already built.
                mItem.itemproysamplevaluemin = mValues.get(i - 1).sampleminvalue;
                mItem.itemproysamplevaluemax = mValues.get(i - 1).samplemaxvalue;
                mItem.itemproyvalue = mValues.get(i - 1).value;
                mItem.itemprodatatime = mValues.get(i - 1).datatime;
            }
            mListItems.add(mItem);
        }
    }


}
