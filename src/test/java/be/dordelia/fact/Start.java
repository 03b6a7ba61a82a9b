package be.dordelia.fact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.stubs.FactApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (see README), not a test: starts the stub API server on stubs/server/data,
 * launches the manifest's launcher activity under Robolectric as Android would, lets the main
 * looper run until the screen settles, and prints the screen that shows, its texts and any dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        FactApiServer server = FactApiServer.start(TestEnv.PORT, new File("stubs/server/data"));
        try {
            Context context = ApplicationProvider.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            Activity screen = launch(intent);
            for (Intent next = TestEnv.nextStartedActivity(); next != null; next = TestEnv.nextStartedActivity()) {
                if (next.getComponent() != null) {
                    screen = launch(next);
                }
            }
            TestEnv.settle();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            for (String text : TestEnv.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            AlertDialog dialog = TestEnv.latestAlert();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + TestEnv.message(dialog));
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
