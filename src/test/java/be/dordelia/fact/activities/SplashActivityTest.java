/*
 * Checks that launching SplashActivity opens SelectMotherTongueActivity while onboarding is not
 * marked completed, and HomeActivity once the preference says it is.
 */
package be.dordelia.fact.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.TestEnv;
import be.dordelia.fact.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds and fully sets up a fresh SplashActivity, then returns the class name of the activity
     * it started, taken from TestEnv's record of started intents.
     */
    private String launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestEnv.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensOnboardingUntilDoneThenHome() {
        assertEquals(SelectMotherTongueActivity.class.getName(), launch());

        Context context = ApplicationProvider.getApplicationContext();
        // Both launches share the application context's preferences, so this flag alone decides
        // what the second launch starts.
        PreferencesHelper.setPrefOnboardingCompleted(context, true);
        assertEquals(HomeActivity.class.getName(), launch());
    }
}
