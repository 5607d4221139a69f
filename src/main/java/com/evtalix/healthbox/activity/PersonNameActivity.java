/*
 * Changes the signed-in user's name. The begin message sends a copy of the user's own patient with
 * the typed name, through `AccountHandler`. On a good reply, the name is stored in both the me
 * record and the user's own patient in `CustomUtils.mFamily`, and the screen closes.
 */
package com.evtalix.healthbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Changes the signed-in user's name.
 */
public class PersonNameActivity extends BaseActivity {

    EditText person_name_edit;
    Context mContext;

    Handler mHandler = new AccountHandler(this) {
        @Override
        Runnable begin(int what) {
            // A copy is changed so the cached patient in `mFamily` stays as it was unless the
            // server accepts the change.
            JsonPatient patient = ownPatientCopy();
            patient.name = person_name_edit.getText().toString();
            return patientChange(patient);
        }

        @Override
        void onSuccess(int type) {
            // Both cached records get the name, so screens reading either one see the new value;
            // the text is read again at reply time.
            CustomUtils.mFamily.getMe().name = ownPatient().name =
                    person_name_edit.getText().toString();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_name);
        mContext = this;
        person_name_edit = (EditText) findViewById(R.id.person_name_edit);
        person_name_edit.setText(CustomUtils.mFamily.getMe().name);
        ((TopBar) findViewById(R.id.person_name_topbar))
                .setOnTopBarListener(new PersonNameTopBarListener(this));
    }
}
