/*
 * Lists the signed-in user's family members by name in a single-line list, with the master
 * member's row written through a format string. The top bar's actions go to a separate listener
 * that is given this activity.
 */
package com.evtalix.healthbox.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.util.ArrayList;

/**
 * The signed-in user's family: each patient by name, the master marked.
 */
public class PersonRelationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_relation);
        ArrayList<String> names = new ArrayList<String>();
        for (JsonPatient patient : CustomUtils.mFamily.getPatients()) {
            // A patient with ismaster equal to 1 is shown through relation_master with the name
            // filled in. Every other value shows the bare name. Rows keep the order of
            // getPatients().
            names.add(patient.ismaster == 1 ? getString(R.string.relation_master, patient.name)
                    : patient.name);
        }
        ((ListView) findViewById(R.id.person_relation_listview)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        ((TopBar) findViewById(R.id.person_relation_topbar))
                .setOnTopBarListener(new PersonRelationTopBarListener(this));
    }
}
