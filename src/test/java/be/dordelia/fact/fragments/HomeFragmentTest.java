/*
 * Tests the update check that HomeActivity runs on resume against a local server whose JSON files
 * the tests rewrite between resumes. setUp starts the server over a data directory, onboards with
 * the "Hospitality" sector and clears the intents onboarding started; tearDown stops the server.
 * Each check follows the same order: edit the data, let the hour pass with resumeAfterAnHour, wait
 * for an alert, then press a button. A higher version.json offers a download. Language or sector
 * ids above both the last saved ids and fixed floors are announced as new content instead.
 * Pressing the positive button on new content reopens onboarding.
 */
package be.dordelia.fact.fragments;

import static be.dordelia.fact.TestEnv.clearStarted;
import static be.dordelia.fact.TestEnv.click;
import static be.dordelia.fact.TestEnv.message;
import static be.dordelia.fact.TestEnv.nextStartedActivity;
import static be.dordelia.fact.TestEnv.onboard;
import static be.dordelia.fact.TestEnv.read;
import static be.dordelia.fact.TestEnv.rows;
import static be.dordelia.fact.TestEnv.settle;
import static be.dordelia.fact.TestEnv.waitFor;
import static be.dordelia.fact.TestEnv.waitForAlert;
import static be.dordelia.fact.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.TestEnv;
import be.dordelia.fact.activities.HomeActivity;
import be.dordelia.fact.activities.SelectMotherTongueActivity;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** The update check that Home runs on resume, at most hourly. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Directory that TestEnv.startServer returns; the helpers below edit the server's JSON files
     * in it.
     */
    private File data;

    @Before
    public void setUp() throws IOException {
        data = TestEnv.startServer();
        onboard("Hospitality");
        clearStarted();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** Appends an entry to a JSON array of the server's data. */
    private void add(String name, String entry) throws IOException {
        // Drops the array's closing bracket and appends the entry, so "[{a}]" becomes "[{a},{b}]";
        // the array must already hold at least one entry.
        String json = read(data, name).trim();
        write(data, name, json.substring(0, json.length() - 1) + "," + entry + "]");
    }

    private void addLanguage(int id, String name) throws IOException {
        // Builds a left-to-right language whose native name equals its name and whose locale is
        // "l" plus the id, e.g. 15 gives "l15".
        add("languages.json", "{\"id\": " + id + ", \"name\": \"" + name + "\", \"native\": \"" + name
                + "\", \"language_direction\": \"ltr\", \"locale\": \"l" + id + "\"}");
    }

    private void addSector(int id, String title) throws IOException {
        // Every added sector reuses the hospitality image and lists dictionary 1.
        add("sectors.json", "{\"id\": " + id + ", \"title\": \"" + title
                + "\", \"image\": \"media/sectors/hospitality.png\", \"dictionaries\": [{\"id\": 1}]}");
    }

    /** The alerts shown so far, the loading dialogs left out. */
    private static long alerts() {
        // ProgressDialog is itself an AlertDialog, so it has to be excluded explicitly.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count();
    }

    /** Lets the hour pass and resumes Home, which checks again. */
    private void resumeAfterAnHour(ActivityController<HomeActivity> home) {
        // Setting the last check time to 0 makes the hour appear to have passed, and pause then
        // resume makes Home check again.
        PreferencesHelper.setPrefLastUpdateCheck(context, 0);
        home.pause().resume();
    }

    private static String title(AlertDialog dialog) {
        // The shadow returns the title as a CharSequence, and String.valueOf turns it into a
        // String for assertEquals.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void aHigherVersionIsCheckedAtMostHourlyAndItsDownloadImportsAgain() throws IOException {
        // Version 2 is above the stored version, which is 1, as the next test asserts after a
        // failed download.
        write(data, "version.json", "{\"version\": 2}");
        // Onboarding has just saved the check time: within the hour Home asks nothing.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        assertEquals(0, alerts());

        resumeAfterAnHour(home);
        // After the hour, the higher version produces the "Update" alert, sets the
        // update-available flag and saves a new, positive check time.
        AlertDialog alert = waitForAlert();
        assertEquals("Update", title(alert));
        assertEquals("There is an update available.", message(alert));
        assertEquals(1, alerts());
        assertTrue(PreferencesHelper.getPrefUpdateAvailable(context));
        int checked = PreferencesHelper.getPrefLastUpdateCheck(context);
        assertTrue(checked > 0);

        // Accepting the alert downloads and imports the update; once the stored version reaches 2,
        // Home has started a new HomeActivity, is finishing itself and has cleared the flag.
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> PreferencesHelper.getPrefVersion(context) == 2);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertFalse(PreferencesHelper.getPrefUpdateAvailable(context));
        // 27 is the number of rows in the provider after the stub data has been imported again.
        assertEquals(27, rows());
    }

    @Test
    public void anUpdateWithAnEmptyListOrAnArchiveMissingKeepsTheOldData() throws IOException {
        write(data, "version.json", "{\"version\": 2}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first lambda triggers the download and the second asserts what must hold afterwards:
        // the version stays 1, no activity is started, and apple.png from the earlier import is
        // still in the data directory.
        TestEnv.emptyListThenAMissingImageArchive(data, () -> {
            resumeAfterAnHour(home);
            click(waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE));
        }, () -> {
            assertEquals(1, PreferencesHelper.getPrefVersion(context));
            assertNull(nextStartedActivity());
            assertTrue(new File(FileUtils.getDataDir(context), "apple.png").isFile());
        });
    }

    @Test
    public void searchBeforeEverythingIsLoadedFindsNothing() {
        // The activity is only created and started, not resumed, so no update check runs before
        // the search.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create().start();
        HomeFragment fragment = (HomeFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // Onboarding has just emptied the loaded words, and their loaders have not answered yet.
        assertNull(DataController.getInstance().getAllResults());
        // With no results loaded, a query leaves the search list empty rather than failing.
        fragment.onQueryTextChange("pe");
        assertEquals(0, ((RecyclerView) home.get().findViewById(R.id.searchRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void onlyIdsAboveTheLastCheckAndTheFloorsAreNewContentWhichGoesBeforeAnUpdate() throws IOException {
        // Onboarding saved language 3 and sector 3; 4 is above them but not above the floors 14 and 4.
        addLanguage(4, "German");
        addSector(4, "Cleaning");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        resumeAfterAnHour(home);
        // Ids above the last saved ones but not above the floors only move the saved ids to 4: no
        // alert is shown and the update flag stays false.
        waitFor(() -> PreferencesHelper.getPrefLastLanguage(context) == 4 && PreferencesHelper.getPrefLastSector(context) == 4);
        assertEquals(0, alerts());
        assertFalse(PreferencesHelper.getPrefUpdateAvailable(context));

        write(data, "version.json", "{\"version\": 2}");
        // Language 15 is above the floor of 14, so it counts as new content; this alert is shown
        // instead of the update alert that version 2 would otherwise bring.
        addLanguage(15, "Polish");
        resumeAfterAnHour(home);
        AlertDialog alert = waitForAlert();
        assertEquals("New content available for download", title(alert));
        assertEquals("New language(s): \n\n- Polish\n\n", message(alert));
        assertTrue(PreferencesHelper.getPrefUpdateAvailable(context));
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        // Accepting new content reopens onboarding at SelectMotherTongueActivity rather than
        // downloading.
        assertEquals(SelectMotherTongueActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        addSector(5, "Care");
        resumeAfterAnHour(home);
        alert = waitForAlert();
        assertEquals("New sector(s): \n\n- Care\n\n", message(alert));
        // Declining starts no activity; the next resume still checks, because resumeAfterAnHour
        // resets the check time.
        click(alert.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(nextStartedActivity());

        addLanguage(16, "Czech");
        addSector(6, "Retail");
        resumeAfterAnHour(home);
        alert = waitForAlert();
        // When both kinds are new, sectors are listed before languages, each name on its own "- "
        // line.
        assertEquals("New sector(s): \n\n- Retail\n\nNew language(s): \n\n- Czech\n\n", message(alert));
        // Exactly three alerts, one for each new-content check; the update alert for version 2
        // never appeared in this test.
        assertEquals(3, alerts());
    }
}
