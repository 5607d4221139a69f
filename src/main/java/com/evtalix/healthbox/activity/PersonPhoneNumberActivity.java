/*
 * Changes the phone number in two steps through `AccountHandler`. A `GETCODEBEGIN` message asks
 * `begingetCode` for a code to the typed number; any other begin message sends uid, number and
 * code to `resetUserNumber`. Each call is given its `what`, which comes back as the reply's type,
 * so `onSuccess` tells the steps apart. The get-code button is enabled only while the number field
 * passes `PhoneNumberUtils.isPhoneNumber`.
 */
package com.evtalix.healthbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.PhoneNumberUtils;
import com.evtalix.healthbox.utils.TimeCount;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Changes the signed-in user's phone number: a code is sent to the new number (message 14), then
 * the number and the code are sent with the user's uid (message 10).
 */
public class PersonPhoneNumberActivity extends BaseActivity {

    /**
     * GetCode.type of a code for a new phone number.
     */
    private static final int CODE_TYPE_RESET_NUMBER = 2;

    Button personphonegetcode;
    TimeCount timeCount;
    Context mContext;
    private EditText personphoneEdit;
    private EditText personphonecodeEdit;

    Handler mHandler = new AccountHandler(this) {
        @Override
        Runnable begin(final int what) {
            // Both fields are read on the main thread when the begin message is handled; the
            // worker uses only these copies.
            final String number = personphoneEdit.getText().toString();
            final String checkcode = personphonecodeEdit.getText().toString();
            return new Runnable() {
                @Override
                public void run() {
                    OkHttpClientManager clientManager = new OkHttpClientManager();
                    // `what` is the begin code itself, captured as final, so the choice between
                    // the two requests is made inside the thread.
                    if (what == HttpUtils.GETCODEBEGIN) {
                        GetCode getCode = new GetCode();
                        getCode.username = number;
                        // Type 2 marks the code as being for a new number, not for sign-up or a
                        // forgotten password.
                        getCode.type = CODE_TYPE_RESET_NUMBER;
                        // Passing `what` makes the reply carry it as `arg1`, which `onSuccess`
                        // receives as `type`.
                        clientManager.begingetCode(getCode, mHandler, what);
                    } else {
                        JSONObject user = new JSONObject();
                        user.put("uid", CustomUtils.mFamily.getMe().uid);
                        user.put("username", number);
                        user.put("checkcode", checkcode);
                        clientManager.resetUserNumber(user, mHandler, what);
                    }
                }
            };
        }

        @Override
        void onSuccess(int type) {
            // Example: a good reply to the code request only shows a toast and keeps the screen
            // open so the code can be typed.
            if (type == HttpUtils.GETCODEBEGIN) {
                Toast.makeText(mContext, R.string.code_sent, Toast.LENGTH_SHORT).show();
            } else {
                // Only the local me record is updated; the number stored is the field's text at
                // reply time.
                CustomUtils.mFamily.getMe().phone = personphoneEdit.getText().toString();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_phone_number);
        mContext = this;
        personphoneEdit = (EditText) findViewById(R.id.person_phone_edit);
        personphonecodeEdit = (EditText) findViewById(R.id.person_phone_code_edit);
        personphonegetcode = (Button) findViewById(R.id.person_phone_getcode);
        // Disabled until the text watcher sees a valid number.
        personphonegetcode.setEnabled(false);
        timeCount = new TimeCount(60000, 1000, personphonegetcode);
        personphonegetcode.setOnClickListener(new PersonPhoneNumberGetCodeListener(this));
        personphoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so deleting or breaking the number disables the
                // button again.
                personphonegetcode.setEnabled(PhoneNumberUtils.isPhoneNumber(s.toString()));
            }
        });
        ((TopBar) findViewById(R.id.person_phone_topbar))
                .setOnTopBarListener(new PersonPhoneNumberTopBarListener(this));
    }
}
