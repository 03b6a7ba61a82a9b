/*
 * Robolectric tests drive HomeActivity's navigation drawer against a local test server: the update
 * line and the last-updated title follow the saved preferences, and tapping the update item
 * downloads the dictionaries again. The other drawer items swap the content for help pages,
 * partners, licenses and home, or start the language screens. Each test builds a real activity,
 * calls onNavigationItemSelected directly and idles the main looper so that posted work has run
 * before anything is asserted. State lives in shared preferences and in the data directory from
 * FileUtils. A failed update is recognised by its dialog message, by an untouched saved version
 * and by older files that survive.
 */
package be.dordelia.fact.activities;

import static be.dordelia.fact.TestEnv.clearStarted;
import static be.dordelia.fact.TestEnv.click;
import static be.dordelia.fact.TestEnv.message;
import static be.dordelia.fact.TestEnv.nextStartedActivity;
import static be.dordelia.fact.TestEnv.onboard;
import static be.dordelia.fact.TestEnv.read;
import static be.dordelia.fact.TestEnv.views;
import static be.dordelia.fact.TestEnv.waitFor;
import static be.dordelia.fact.TestEnv.waitForAlert;
import static be.dordelia.fact.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.TestEnv;
import be.dordelia.fact.fragments.HomeFragment;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;

import com.google.android.material.navigation.NavigationView;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

/** The drawer of Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The application context, so preferences and the data directory read here are the same ones
     * the activity writes.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        // Runs after every test, including the drawer-items test that never starts a server, so no
        // served directory carries over into the next test.
        TestEnv.stopServer();
    }

    /**
     * Looks the item up in the NavigationView's menu rather than in the layout, since drawer
     * entries are menu items; findItem gives null for an id the menu lacks.
     */
    private static MenuItem item(HomeActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** Taps a drawer item as the NavigationView hands it on. */
    private static void select(HomeActivity home, int id) {
        // Hands the MenuItem straight to the listener, skipping the view click the NavigationView
        // would turn into this same call.
        home.onNavigationItemSelected(item(home, id));
        // Idling runs the fragment transactions and activity starts the selection posted, so
        // callers can assert on the result at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DrawerLayout drawer(HomeActivity home) {
        return home.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer and returns the update line's title. */
    private static String openDrawer(HomeActivity home) {
        // Passing false opens the drawer without animation, so it is fully open after one idle.
        // The title is read only after opening because, as the first test shows, a flag saved
        // while the drawer was closed shows up on the next opening.
        drawer(home).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer(home).isDrawerOpen(GravityCompat.START));
        return item(home, R.id.update_available).getTitle().toString();
    }

    @Test
    public void theUpdateLineFollowsTheSavedFlagAndATapDownloadsAgain() throws IOException {
        // startServer returns the directory the server serves from, which write and read edit to
        // change what the app downloads.
        File data = TestEnv.startServer();
        // Onboarding with the Hospitality sector installs version 1 of the data, the baseline the
        // update tests compare against.
        onboard("Hospitality");
        // Clearing the started-activity queue before the build means a later nextStartedActivity
        // can only be the restart triggered by the update.
        clearStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String date = PreferencesHelper.getPrefLastUpdated(context);
        // The saved date must be two-digit, two-digit and four-digit groups separated by slashes;
        // the date is passed as the failure message so a bad value shows up in the report.
        assertTrue(date, date.matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Last updated: " + date, item(home, R.id.action_not_synchronised).getTitle().toString());

        // Onboarding leaves the update flag false, so the line first reads as up to date.
        assertEquals("Dictionaries up to date", openDrawer(home));
        drawer(home).closeDrawer(GravityCompat.START, false);
        PreferencesHelper.setPrefUpdateAvailable(context, true);
        assertEquals("Update available", openDrawer(home));

        // Raising the served version to 2 gives the update tap a newer version to fetch, and the
        // wait below ends once that version is saved.
        write(data, "version.json", "{\"version\": 2}");
        select(home, R.id.update_available);
        waitFor(() -> PreferencesHelper.getPrefVersion(context) == 2);
        // After a successful update HomeActivity starts itself again, clears the update flag and
        // has extracted the image archive, including apple.png.
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(PreferencesHelper.getPrefUpdateAvailable(context));
        assertTrue(new File(FileUtils.getDataDir(context), "apple.png").isFile());
    }

    @Test
    public void aFailedUpdateKeepsTheOldDataAndRetryDownloadsAgain() throws IOException {
        File data = TestEnv.startServer();
        onboard("Hospitality");
        // old.wav is a marker file: it must survive each failed update and be gone after the
        // successful one, which shows the data directory is replaced only on success.
        File old = new File(FileUtils.getDataDir(context), "old.wav");
        assertTrue(old.createNewFile());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Cleared after the build here, so starts made while the activity sets up do not count as
        // a restart.
        clearStarted();

        // With the server stopped, the update request cannot connect, which brings up the error
        // dialog and must also hide the loading indicator.
        TestEnv.stopServer();
        select(home, R.id.update_available);
        AlertDialog offline = waitForAlert();
        assertEquals("Error loading data...", message(offline));
        assertFalse("loading still shown", TestEnv.loading());

        // A fresh server returns its served directory again, which the next steps edit.
        data = TestEnv.startServer();
        write(data, "version.json", "{\"version\": 2}");
        String json = read(data, "dictionaries/1-fr.json");
        // The French dictionary now names an archive that cannot be downloaded, so the retry fails
        // at the archive step rather than at the connection.
        write(data, "dictionaries/1-fr.json", json.replace("dict1-fr.zip", "dict9-fr.zip"));
        // The positive button retries, and the failure brings up a new dialog rather than reusing
        // the first one.
        click(offline.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog error = waitForAlert();
        assertNotSame(offline, error);
        assertEquals("Error loading data...", message(error));
        // settle lets the background work finish before checking that the marker, the old images
        // and version 1 are still in place and that no restart was started.
        TestEnv.settle();
        assertTrue(old.isFile());
        assertTrue(new File(FileUtils.getDataDir(context), "apple.png").isFile());
        assertEquals(1, PreferencesHelper.getPrefVersion(context));
        assertNull(nextStartedActivity());

        // Restoring the original JSON makes the second retry succeed; the marker disappearing
        // proves the old data directory was replaced.
        write(data, "dictionaries/1-fr.json", json);
        click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> PreferencesHelper.getPrefVersion(context) == 2);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(old.exists());
    }

    @Test
    public void anUpdateWithAnEmptyListOrAnArchiveMissingKeepsTheOldData() throws IOException {
        File data = TestEnv.startServer();
        onboard("Hospitality");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted();
        write(data, "version.json", "{\"version\": 2}");
        // The helper drives the update tap through a served empty list and then a missing image
        // archive; the checks passed to it assert that version 1, no restart and the old apple.png
        // remain.
        TestEnv.emptyListThenAMissingImageArchive(data, () -> select(home, R.id.update_available), () -> {
            assertEquals(1, PreferencesHelper.getPrefVersion(context));
            assertNull(nextStartedActivity());
            assertTrue(new File(FileUtils.getDataDir(context), "apple.png").isFile());
        });
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theItemsShowTheirPagesAndPartnersOpenTheirSites() throws IOException {
        Language[] languages = TestEnv.languages();
        // The languages and a last update check at the current time in seconds are saved directly
        // instead of through onboarding, and no server is started for this test.
        PreferencesHelper.setPrefMotherTongue(context, languages[0]);
        PreferencesHelper.setPrefTargetLanguage(context, languages[1]);
        PreferencesHelper.setPrefLastUpdateCheck(context, (int) (System.currentTimeMillis() / 1000));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        openDrawer(home);
        select(home, R.id.action_info);
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Info", home.getTitle());
        select(home, R.id.action_privacy);
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening each asset throws IOException if the file is missing from the app's assets,
        // which the loaded URL alone would not show.
        context.getAssets().open("help.html").close();
        context.getAssets().open("privacy.html").close();

        select(home, R.id.action_partners);
        RecyclerView recycler = home.findViewById(R.id.recycler);
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Waits until all 27 logos have a drawable, so the clicks below hit fully bound rows.
        waitFor(() -> views(recycler, ImageView.class).stream().filter(v -> v.getDrawable() != null).count() == 27);
        click(recycler.findViewHolderForAdapterPosition(0).itemView);
        Intent site = nextStartedActivity();
        // The first partner opens its site through an ACTION_VIEW intent, while the third starts
        // nothing.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.interreg-fwvl.eu", site.getDataString());
        click(recycler.findViewHolderForAdapterPosition(2).itemView);
        assertNull(nextStartedActivity());

        select(home, R.id.action_licenses);
        Fragment licenses = home.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // The licenses item shows a LibsSupportFragment whose view has already been created.
        assertTrue(licenses instanceof LibsSupportFragment && licenses.getView() != null);
        select(home, R.id.action_home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof HomeFragment);
        select(home, R.id.action_languages);
        // The languages item leaves Home and starts the onboarding chain at the mother-tongue
        // screen.
        assertEquals(SelectMotherTongueActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
