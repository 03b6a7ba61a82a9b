/*
 * Shows the web view layout only; no page is loaded here.
 */
package be.dordelia.fact.activities;

import android.os.Bundle;

import be.dordelia.fact.R;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

}
