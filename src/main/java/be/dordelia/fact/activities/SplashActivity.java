/*
 * Decides the first screen at launch. Finished onboarding leads to HomeActivity, otherwise to
 * SelectMotherTongueActivity, and this screen finishes itself so Back does not return to it.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.os.Bundle;

import be.dordelia.fact.helpers.PreferencesHelper;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;

        if(PreferencesHelper.getPrefOnboardingCompleted(this)) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, SelectMotherTongueActivity.class);
        }

        // Clear-top together with new-task starts the destination so that any existing instance in
        // the task is reused and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
