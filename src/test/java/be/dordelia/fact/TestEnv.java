package be.dordelia.fact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.activities.HomeActivity;
import be.dordelia.fact.activities.SelectMotherTongueActivity;
import be.dordelia.fact.activities.SelectOtherLanguagesActivity;
import be.dordelia.fact.activities.SelectSectorsActivity;
import be.dordelia.fact.activities.SelectTargetLanguageActivity;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.stubs.FactApiServer;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Shared by the tests and the start command: the stub API server on API_HOST's port, run on a
 * fresh copy of its data, and waiting for the main looper while background threads work.
 */
public final class TestEnv {

    public static final int PORT = 8089;

    private static FactApiServer server;

    private TestEnv() {
    }

    /** (Re)starts the server on a fresh copy of stubs/server/data and returns that copy. */
    public static File startServer() throws IOException {
        stopServer();
        Path copy = Files.createTempDirectory("fact-data");
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = FactApiServer.start(PORT, copy.toFile());
        return copy.toFile();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until done holds, failing after 20 seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and background threads run for a while, for work with no end mark. */
    public static void settle() {
        long end = System.nanoTime() + Duration.ofMillis(1500).toNanos();
        waitFor(() -> System.nanoTime() > end);
    }

    public static Intent nextStartedActivity() {
        return shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    /** Starts the activity that the app started last, checking that it is of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view and lets the main looper run, so that ButterKnife's click debounce resets. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Checks the shown check box or radio button with the given text. */
    public static void check(Activity activity, String text) {
        for (CompoundButton button : views(activity.getWindow().getDecorView(), CompoundButton.class)) {
            if (button.getText().toString().equals(text)) {
                button.setChecked(true);
                return;
            }
        }
        throw new AssertionError("No choice " + text);
    }

    /** Waits until the screen shows at least one choice (radio button or check box). */
    public static void waitForChoices(Activity activity) {
        waitFor(() -> !views(activity.getWindow().getDecorView(), CompoundButton.class).isEmpty());
    }

    /**
     * Onboards through the real screens against the running server: Dutch mother tongue, French
     * target language, English besides, and the given sectors; ends when HomeActivity is started.
     */
    public static void onboard(String... sectors) {
        SelectMotherTongueActivity mother = Robolectric.buildActivity(SelectMotherTongueActivity.class).setup().get();
        waitForChoices(mother);
        check(mother, "Dutch - Nederlands");
        click(mother, R.id.next);
        SelectTargetLanguageActivity target = next(SelectTargetLanguageActivity.class);
        check(target, "French - Français");
        click(target, R.id.next);
        SelectOtherLanguagesActivity other = next(SelectOtherLanguagesActivity.class);
        check(other, "English - English");
        click(other, R.id.next);
        SelectSectorsActivity sector = next(SelectSectorsActivity.class);
        waitForChoices(sector);
        for (String title : sectors) {
            check(sector, title);
        }
        click(sector, R.id.next);
        waitFor(() -> PreferencesHelper.getPrefOnboardingCompleted(sector));
    }

    public static String read(File data, String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Replaces a file of the server's data; the server reads it on the next request. */
    public static void write(File data, String name, String text) throws IOException {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Thrown by a check that reads the server's data. */
    public interface Check {
        void run() throws IOException;
    }

    /**
     * Starts a download whose list is first empty (dictionary 1, the Hospitality sector's, is off
     * the server), then on Retry names one image archive more, for the French dictionary, that the
     * server lacks. Both end in "Error loading data..." with no loading left, and kept is checked
     * after each; returns the second alert.
     */
    public static AlertDialog emptyListThenAMissingImageArchive(File data, Check start, Check kept) throws IOException {
        String[] names = {"dictionaries/1-nl.json", "dictionaries/1-fr.json", "dictionaries/1-en.json"};
        String[] texts = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            texts[i] = read(data, names[i]);
            Files.delete(new File(data, names[i]).toPath());
        }
        start.run();
        AlertDialog empty = waitForAlert();
        assertEquals("Error loading data...", message(empty));
        assertFalse("loading still shown", loading());
        kept.run();

        for (int i = 0; i < names.length; i++) {
            write(data, names[i], i == 1 ? texts[i].replace("media/images.zip", "media/tools.zip") : texts[i]);
        }
        click(empty.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog error = waitForAlert();
        assertNotSame(empty, error);
        assertEquals("Error loading data...", message(error));
        settle();
        kept.run();
        return error;
    }

    /** Whether a loading dialog shows. */
    public static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The server's languages: Dutch, French, English. */
    public static Language[] languages() throws IOException {
        return new Gson().fromJson(read(new File("stubs/server/data"), "languages.json"), Language[].class);
    }

    /** How many rows the content provider holds. */
    public static int rows() {
        Context context = ApplicationProvider.getApplicationContext();
        try (Cursor cursor = context.getContentResolver().query(TranslationContentProvider.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Opens the Home that onboarding started, once it lists the dictionaries and has loaded everything. */
    public static HomeActivity home() {
        HomeActivity home = next(HomeActivity.class);
        list(home, R.id.allRecyclerView);
        waitFor(() -> DataController.getInstance().getAllResults() != null);
        return home;
    }

    /** Waits until the list has an adapter and shows rows. */
    public static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The row whose first text is the given one. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).get(0).equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in " + texts(list));
    }

    /** Every shown view of the given type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.isShown() && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Waits for an alert other than the loading dialog and returns it. */
    public static AlertDialog waitForAlert() {
        waitFor(() -> latestAlert() != null && latestAlert().isShowing() && !(latestAlert() instanceof ProgressDialog));
        return latestAlert();
    }

    /** Drops the activities started so far, e.g. the permission request of the first screen. */
    public static void clearStarted() {
        while (nextStartedActivity() != null) {
        }
    }

    public static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The texts of every shown TextView under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : views(view, TextView.class)) {
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            }
        }
        return texts;
    }
}
