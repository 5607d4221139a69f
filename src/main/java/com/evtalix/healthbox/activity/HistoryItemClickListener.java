/*
 * Opens JiexijieguoActivity for a tapped history row, passing the matching HistoryItemBean in the
 * intent's extras as a serializable under the key "hb".
 */
package com.evtalix.healthbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final HistoryListActivity activity;

    HistoryItemClickListener(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // position indexes activity.beans directly, so that list must hold the same rows, in the
        // same order, as the adapter shown in the list.
        HistoryItemBean hb = activity.beans.get(position);
        Intent intent = new Intent(activity, JiexijieguoActivity.class);
        Bundle bundle = new Bundle();
        // The receiving activity must read the same "hb" key to get the bean back.
        bundle.putSerializable("hb", hb);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        NBSEventTraceEngine.onItemClickExit();
    }
}
