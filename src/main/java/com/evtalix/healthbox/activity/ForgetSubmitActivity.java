/*
 * Last step of resetting a forgotten password. When a begin message arrives, `begin` runs on the
 * main thread: it builds a `ForgetUser` from the Intent's "username" and "checkcode" and the
 * `newpassword` field, and returns a call that sends it through `beginSubmitpassword`.
 * `AccountHandler` shows the loading dialog, runs that call on a new thread, and handles the
 * reply. `newpassword` must already hold the typed password when the begin message is sent,
 * because it is read at that moment.
 */
package com.evtalix.healthbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.ForgetUser;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Last step of a forgotten password: the account's number and the SMS code come in the Intent
 * ("username", "checkcode"); the new password is typed twice and sent.
 */
public class ForgetSubmitActivity extends BaseActivity {

    String newpassword;
    String newpasswordagin;
    EditText mPasswordnewEdittext;
    EditText mPasswordnewaginEdittext;
    Context mContext;

    /**
     * The handler's `begin` and `onSuccess` are the only parts specific to this screen; the dialog
     * and the failure toast come from `AccountHandler`.
     */
    Handler mHandler = new AccountHandler(this) {
        @Override
        Runnable begin(int what) {
            final ForgetUser forgetUser = new ForgetUser();
            forgetUser.username = getIntent().getStringExtra("username");
            forgetUser.checkcode = getIntent().getStringExtra("checkcode");
            // Read when the begin message is handled, not when the thread runs, so the value sent
            // is whatever `newpassword` held at that moment.
            forgetUser.password = newpassword;
            return new Runnable() {
                @Override
                public void run() {
                    // Replying to `mHandler` lets `AccountHandler` dismiss the dialog it opened
                    // for this call.
                    new OkHttpClientManager().beginSubmitpassword(forgetUser, mHandler);
                }
            };
        }

        @Override
        void onSuccess(int type) {
            // Reached only for a reply with code 1 that is not "failed"; the screen then closes,
            // so the user goes back to where the reset began.
            Toast.makeText(mContext, R.string.forget_submit_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_submit);
        mContext = this;
        mPasswordnewEdittext = (EditText) findViewById(R.id.forget_password_new);
        mPasswordnewaginEdittext = (EditText) findViewById(R.id.forget_password_new_agin);
        ((TopBar) findViewById(R.id.forget_submit_topbar))
                .setOnTopBarListener(new ForgetSubmitTopBarListener(this));
        ((Button) findViewById(R.id.forget_submit_confirm))
                .setOnClickListener(new ForgetSubmitConfirmListener(this));
    }
}
