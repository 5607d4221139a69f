/*
 * Edits the signed-in user's user name, starting from the current one. When asked, the handler
 * builds a patient change from the edit box. After a successful reply it writes the new name into
 * the cached user and own patient, then closes the screen.
 */
package com.evtalix.healthbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Changes the signed-in user's user name.
 */
public class PersonUserNameActivity extends BaseActivity {

    JsonUser user;
    EditText personnameEdit;

    /**
     * begin and onSuccess are overrides that this handler's base class calls. Neither is called
     * from this activity.
     */
    Handler mHandler = new AccountHandler(this) {
        @Override
        Runnable begin(int what) {
            // The request is built from the object that ownPatientCopy returns, not from
            // ownPatient(). The cached own patient therefore gets the new name only in onSuccess.
            JsonPatient patient = ownPatientCopy();
            patient.username = personnameEdit.getText().toString();
            return patientChange(patient);
        }

        @Override
        void onSuccess(int type) {
            // The edit box is read again here rather than reused from begin. Both the user and the
            // own patient are set to the same value.
            user.username = ownPatient().username = personnameEdit.getText().toString();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_user_name);
        user = CustomUtils.mFamily.getMe();
        personnameEdit = (EditText) findViewById(R.id.person_user_name_edit);
        personnameEdit.setText(user.username);
        ((TopBar) findViewById(R.id.person_user_name_topbar))
                .setOnTopBarListener(new PersonUserNameTopBarListener(this));
    }
}
