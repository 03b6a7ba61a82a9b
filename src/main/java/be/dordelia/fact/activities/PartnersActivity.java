/*
 * Shows the partners layout, with all other behaviour inherited from BaseActivity.
 */
package be.dordelia.fact.activities;

import android.os.Bundle;

import be.dordelia.fact.R;

public class PartnersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
    }
}
