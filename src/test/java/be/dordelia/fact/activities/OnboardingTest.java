/*
 * Robolectric tests walk onboarding against a local test server: mother tongue, target language,
 * other languages, then sectors. Each screen loads its choices from the server, leaves out the
 * languages already picked and hands the picks on as intent extras. Checking a sector starts the
 * download and import, which saves every choice and version 1, sets the onboarding flag and opens
 * Home. setUp starts the server and keeps its served directory in data, which tests edit to break
 * or replace downloads. The failure tests show that the error dialog offers a retry, that a marker
 * file in the data directory survives, that no database rows remain and that the onboarding flag
 * stays unset until a retry succeeds.
 */
package be.dordelia.fact.activities;

import static be.dordelia.fact.TestEnv.check;
import static be.dordelia.fact.TestEnv.clearStarted;
import static be.dordelia.fact.TestEnv.click;
import static be.dordelia.fact.TestEnv.languages;
import static be.dordelia.fact.TestEnv.latestAlert;
import static be.dordelia.fact.TestEnv.message;
import static be.dordelia.fact.TestEnv.next;
import static be.dordelia.fact.TestEnv.nextStartedActivity;
import static be.dordelia.fact.TestEnv.read;
import static be.dordelia.fact.TestEnv.rows;
import static be.dordelia.fact.TestEnv.texts;
import static be.dordelia.fact.TestEnv.views;
import static be.dordelia.fact.TestEnv.waitFor;
import static be.dordelia.fact.TestEnv.waitForAlert;
import static be.dordelia.fact.TestEnv.waitForChoices;
import static be.dordelia.fact.TestEnv.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.TestEnv;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Onboarding: mother tongue, target and other languages, sectors and the download. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The directory the server serves from, set in setUp; tests rewrite its dictionary JSON and
     * archives before the app fetches them.
     */
    private File data;

    @Before
    public void setUp() throws IOException {
        data = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /** The sector screen as the other-languages screen opens it: Dutch, French and English. */
    private SelectSectorsActivity sectors() throws IOException {
        // Builds the sector screen directly with the extras the other-languages screen sends,
        // checked in the chain test below: Dutch as mother tongue, French as target and English as
        // the only other language.
        Language[] languages = languages();
        Intent intent = new Intent(context, SelectSectorsActivity.class)
                .putExtra("motherTongue", languages[0])
                .putExtra("targetLanguage", languages[1])
                .putExtra("otherLanguages", new ArrayList<>(Arrays.asList(languages[2])));
        SelectSectorsActivity activity = Robolectric.buildActivity(SelectSectorsActivity.class, intent).setup().get();
        // Waits for the sectors to arrive from the server, so callers can check boxes at once.
        waitForChoices(activity);
        return activity;
    }

    @Test
    public void motherTongueListsTheServersLanguagesWithTheSavedOneChecked() throws IOException {
        // Saving French, the second served language, should pre-check its button. That button's id
        // is 2, which matches French's language id; the test at the end of this file builds French
        // with id 2.
        PreferencesHelper.setPrefMotherTongue(context, languages()[1]);
        SelectMotherTongueActivity activity = Robolectric.buildActivity(SelectMotherTongueActivity.class).setup().get();
        waitForChoices(activity);

        assertEquals(Arrays.asList("Dutch - Nederlands", "French - Français", "English - English"),
                texts(activity.findViewById(R.id.radioGroup)));
        assertEquals(2, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        // After the three served languages load, the saved last-language value is 3.
        assertEquals(3, PreferencesHelper.getPrefLastLanguage(activity));
    }

    @Test
    public void nextWithoutAChoiceAsksForOne() throws IOException {
        SelectMotherTongueActivity mother = Robolectric.buildActivity(SelectMotherTongueActivity.class).setup().get();
        waitForChoices(mother);
        clearStarted();
        // With no language chosen, next shows the alert and starts nothing; the sector screen
        // below behaves the same way with no sector checked.
        click(mother, R.id.next);
        assertEquals("Select at least one language", message(latestAlert()));
        assertNull(nextStartedActivity());

        SelectSectorsActivity sectors = sectors();
        click(sectors, R.id.next);
        assertEquals("Select at least one sector", message(latestAlert()));
        assertNull(nextStartedActivity());
    }

    @Test
    public void targetAndOtherLanguagesLeaveOutWhatIsChosenAndHandTheChoiceOn() {
        SelectMotherTongueActivity mother = Robolectric.buildActivity(SelectMotherTongueActivity.class).setup().get();
        waitForChoices(mother);
        check(mother, "Dutch - Nederlands");
        click(mother, R.id.next);

        SelectTargetLanguageActivity target = next(SelectTargetLanguageActivity.class);
        // The target screen leaves out the Dutch mother tongue, so only two of the three languages
        // remain.
        assertEquals(2, views(target.getWindow().getDecorView(), RadioButton.class).size());
        check(target, "French - Français");
        click(target, R.id.next);

        SelectOtherLanguagesActivity other = next(SelectOtherLanguagesActivity.class);
        // With Dutch and French taken, English is the only other language offered.
        assertEquals(Arrays.asList("English - English"), texts(other.findViewById(R.id.radioGroup)));
        check(other, "English - English");
        click(other, R.id.next);

        Intent intent = nextStartedActivity();
        assertEquals(SelectSectorsActivity.class.getName(), intent.getComponent().getClassName());
        // Each choice reaches the sector screen as a serialized Language, with the other languages
        // in a list.
        assertEquals("nl", ((Language) intent.getSerializableExtra("motherTongue")).getLocale());
        assertEquals("fr", ((Language) intent.getSerializableExtra("targetLanguage")).getLocale());
        List<?> others = (List<?>) intent.getSerializableExtra("otherLanguages");
        assertEquals("en", ((Language) others.get(0)).getLocale());
    }

    @Test
    public void sectorsDownloadImportAndSaveEveryChoiceThenOpenHome() throws IOException {
        SelectSectorsActivity activity = sectors();
        List<CheckBox> boxes = views(activity.getWindow().getDecorView(), CheckBox.class);
        // The sector names come from the server in the order served.
        assertEquals(Arrays.asList("Hospitality", "Construction", "Maintenance"), texts(activity.findViewById(R.id.radioGroup)));
        // Sector images come from the server: two png through Glide, one svg through the vector loader.
        waitFor(() -> views(activity.getWindow().getDecorView(), ImageView.class).stream().allMatch(v -> v.getDrawable() != null));
        // Three sectors give three check boxes.
        assertEquals(3, boxes.size());

        check(activity, "Hospitality");
        click(activity, R.id.next);
        // The import runs in the background; the onboarding flag is set last, so waiting for it
        // means the files and rows below are in place.
        waitFor(() -> PreferencesHelper.getPrefOnboardingCompleted(context));

        File dir = FileUtils.getDataDir(context);
        // Images from the archive and one recording per chosen locale must be in the data
        // directory.
        for (String name : new String[]{"apple.png", "pear.svg", "apple-nl.wav", "apple-fr.wav", "apple-en.wav", "kitchen-nl.wav"}) {
            assertTrue(name, new File(dir, name).isFile());
        }
        // images.zip does not remain in the data directory, and hammer-nl.wav is not expected
        // after checking only Hospitality.
        assertFalse(new File(dir, "images.zip").exists());
        assertFalse(new File(dir, "hammer-nl.wav").exists());
        // Dictionary 1 in three locales: 1 dictionary, 2 categories and 6 words each.
        assertEquals(27, rows());
        // Every choice is saved: the three languages, one sector, data version 1, a last sector of
        // 3 and no pending update.
        assertEquals("nl", PreferencesHelper.getPrefMotherTongue(context).getLocale());
        assertEquals("fr", PreferencesHelper.getPrefTargetLanguage(context).getLocale());
        assertEquals("en", PreferencesHelper.getPrefOtherLanguages(context)[0].getLocale());
        assertEquals(1, PreferencesHelper.getPrefSectors(context).length);
        assertEquals(1, PreferencesHelper.getPrefVersion(context));
        assertEquals(3, PreferencesHelper.getPrefLastSector(context));
        assertFalse(PreferencesHelper.getPrefUpdateAvailable(context));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheChoiceScreensOfferRetry() throws IOException {
        // With the server down, the first screen's language request fails and shows the error
        // dialog; once the server is back, the positive button reloads the choices.
        TestEnv.stopServer();
        SelectMotherTongueActivity mother = Robolectric.buildActivity(SelectMotherTongueActivity.class).setup().get();
        AlertDialog error = waitForAlert();
        assertEquals("Error loading data...", message(error));
        TestEnv.startServer();
        click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForChoices(mother);

        TestEnv.stopServer();
        // The languages are built locally from JSON with only an id and a locale, instead of
        // through languages(), because the server is stopped here.
        Language[] languages = new Gson().fromJson("[{\"id\":1,\"locale\":\"nl\"},{\"id\":2,\"locale\":\"fr\"}]", Language[].class);
        Intent intent = new Intent(context, SelectSectorsActivity.class).putExtra("motherTongue", languages[0])
                .putExtra("targetLanguage", languages[1]).putExtra("otherLanguages", new ArrayList<Language>());
        SelectSectorsActivity sectors = Robolectric.buildActivity(SelectSectorsActivity.class, intent).setup().get();
        error = waitForAlert();
        assertEquals("Error loading data...", message(error));
        TestEnv.startServer();
        click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForChoices(sectors);
    }

    @Test
    public void aFailedArchiveRestoresTheOldDataAndRetryDownloadsAgain() throws IOException {
        // old.wav is a marker that the failed download must leave in place.
        File old = new File(FileUtils.getDataDir(context), "old.wav");
        assertTrue(old.createNewFile());
        String french = read(data, "dictionaries/1-fr.json");
        // The French dictionary now names an archive that cannot be downloaded, so the import
        // fails partway through, after the other files may already have been fetched.
        write(data, "dictionaries/1-fr.json", french.replace("dict1-fr.zip", "dict9-fr.zip"));

        SelectSectorsActivity activity = sectors();
        check(activity, "Hospitality");
        click(activity, R.id.next);
        AlertDialog error = waitForAlert();
        assertEquals("Error loading data...", message(error));
        // settle lets the background work end. Then the marker is still there and apple.png is
        // missing, so nothing from the failed attempt is kept: no rows and no onboarding flag.
        TestEnv.settle();
        assertTrue(old.isFile());
        assertFalse(new File(FileUtils.getDataDir(context), "apple.png").exists());
        assertEquals(0, rows());
        assertFalse(PreferencesHelper.getPrefOnboardingCompleted(context));

        // Restoring the French JSON makes the retry complete with the same 27 rows as a clean run.
        write(data, "dictionaries/1-fr.json", french);
        click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> PreferencesHelper.getPrefOnboardingCompleted(context));
        assertEquals(27, rows());
    }

    @Test
    public void anEmptyListOffersRetryAndTheImportWaitsForEveryImageArchive() throws IOException {
        File old = new File(FileUtils.getDataDir(context), "old.wav");
        assertTrue(old.createNewFile());
        SelectSectorsActivity activity = sectors();
        check(activity, "Hospitality");
        // The helper clicks next through a served empty list and then a missing image archive,
        // running the checks each time. It returns the dialog used for the retry below.
        AlertDialog error = TestEnv.emptyListThenAMissingImageArchive(data, () -> click(activity, R.id.next), () -> {
            assertFalse(PreferencesHelper.getPrefOnboardingCompleted(context));
            assertEquals(0, rows());
            assertTrue(old.isFile());
        });

        // Creates media/tools.zip on the server with a single entry, tools2.png, of one byte, so
        // the retry has that archive to fetch.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "media/tools.zip")))) {
            zip.putNextEntry(new ZipEntry("tools2.png"));
            zip.write(1);
            zip.closeEntry();
        }
        click(error.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> PreferencesHelper.getPrefOnboardingCompleted(context));
        // Both the new archive's image and the usual apple.png must be extracted before onboarding
        // counts as complete.
        assertTrue(new File(FileUtils.getDataDir(context), "tools2.png").isFile());
        assertTrue(new File(FileUtils.getDataDir(context), "apple.png").isFile());
    }

    @Test
    public void anArchiveEntryOutsideTheDataDirectoryStopsTheImport() throws IOException {
        // The archive holds one entry whose name starts with ../, so it would be written outside
        // the data directory if extracted as named.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "media/evil.zip")))) {
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        // All three locales' dictionaries point at this archive instead of media/images.zip, so
        // whichever locale is processed first meets it.
        for (String locale : new String[]{"nl", "fr", "en"}) {
            String name = "dictionaries/1-" + locale + ".json";
            write(data, name, read(data, name).replace("media/images.zip", "media/evil.zip"));
        }

        SelectSectorsActivity activity = sectors();
        check(activity, "Hospitality");
        click(activity, R.id.next);
        assertEquals("Error loading data...", message(waitForAlert()));
        TestEnv.settle();
        // The entry's escaped target is looked for in the app's files directory. It must be
        // absent, with no rows and no onboarding flag, because the import stops with the error
        // dialog.
        assertFalse(new File(context.getFilesDir(), "evil.txt").exists());
        assertEquals(0, rows());
        assertFalse(PreferencesHelper.getPrefOnboardingCompleted(context));
    }
}
