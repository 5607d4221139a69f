package com.evtalix.healthbox.activity;

import android.view.View;

/**
 * Top bar for InsertValueActivity. Left closes the screen, right saves the values given.
 */
class InsertValueTopBarListener extends BackTopBarListener {

    InsertValueTopBarListener(InsertValueActivity activity) {
        super(activity);
    }

    @Override
    public void onRightClick(View v) {
        ((InsertValueActivity) activity).save();
    }
}
