/*
 * Robolectric tests play the quiz after onboarding Hospitality against a local test server,
 * reaching it from Home's quiz button through a dictionary and a category, or through the
 * favourites card. play reads each round's Dutch word and French word and uses TWIN to tell
 * whether they belong together. It answers as the test's predicate says and records whether each
 * answer was right. The loop ends when the quiz starts its results screen; the tests then check
 * the score and the order of rows in the results list, and that closing the results closes the
 * quiz.
 */
package be.dordelia.fact.activities;

import static be.dordelia.fact.TestEnv.click;
import static be.dordelia.fact.TestEnv.home;
import static be.dordelia.fact.TestEnv.list;
import static be.dordelia.fact.TestEnv.next;
import static be.dordelia.fact.TestEnv.row;
import static be.dordelia.fact.TestEnv.texts;
import static be.dordelia.fact.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.TestEnv;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/** The quiz from a category and from the favourites, with its results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuizTest {

    /** The French twin of each Dutch word in dictionary 1. */
    private static final Map<String, String> TWIN = new HashMap<>();

    static {
        // Pairs are flattened as Dutch then French, so stepping by two maps each Dutch word to its
        // French twin: appel to pomme, and so on for six words.
        String[] pairs = {"appel", "pomme", "banaan", "banane", "peer", "poire", "koffie", "café", "thee", "thé", "water", "eau"};
        for (int i = 0; i < pairs.length; i += 2) {
            TWIN.put(pairs[i], pairs[i + 1]);
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws IOException {
        TestEnv.startServer();
        TestEnv.onboard("Hospitality");
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home, then Quiz: the dictionaries in quiz mode, once Home has loaded everything. */
    private DictionaryActivity dictionaries() {
        // home() gives a Home screen that has loaded everything, and its quiz button opens the
        // dictionaries in quiz mode.
        click(home(), R.id.quiz);
        return next(DictionaryActivity.class);
    }

    /**
     * Plays every round, answering ok when okWhen says so for that round (by whether the pair
     * shown belongs together); returns the Dutch words answered wrongly then rightly.
     */
    private List<List<String>> play(QuizActivity quiz, BiPredicate<Integer, Boolean> okWhen) {
        List<String> wrong = new ArrayList<>();
        List<String> right = new ArrayList<>();
        TestEnv.clearStarted();
        // The loop has no bound. It stops once the quiz has started an activity, and peek leaves
        // that intent queued for the caller.
        for (int round = 0; ; round++) {
            // A round is ready when ok is clickable and a Dutch word is shown; the other condition
            // lets the wait end after the last round.
            waitFor(() -> quiz.findViewById(R.id.ok).isClickable() && text(quiz, R.id.primary).length() > 0
                    || shadowOf(quiz).peekNextStartedActivity() != null);
            if (shadowOf(quiz).peekNextStartedActivity() != null) {
                break;
            }
            String word = text(quiz, R.id.primary);
            boolean match = TWIN.get(word).equals(text(quiz, R.id.secundary));
            boolean ok = okWhen.test(round, match);
            // A tap within a second of the previous one is ignored, as is a tap during the feedback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            click(quiz, ok ? R.id.ok : R.id.ko);
            (ok == match ? right : wrong).add(word);
        }
        // The result is the wrong words, then the right words, each in the order played.
        return Arrays.asList(wrong, right);
    }

    @Test
    public void aCategoryQuizScoresOkOnPairsAndKoOnOthersThenListsWrongAnswersFirst() {
        DictionaryActivity dictionaries = dictionaries();
        assertEquals(View.VISIBLE, dictionaries.findViewById(R.id.quizContainer).getVisibility());
        assertEquals(View.GONE, dictionaries.findViewById(R.id.favs).getVisibility());
        click(row(list(dictionaries, R.id.allRecyclerView), "Keuken"));
        CategoryActivity categories = next(CategoryActivity.class);
        assertEquals(View.VISIBLE, categories.findViewById(R.id.quizContainer).getVisibility());
        click(row(list(categories, R.id.allRecyclerView), "Fruit"));
        QuizActivity quiz = next(QuizActivity.class);
        assertEquals("Fruit", quiz.getTitle());

        // Alternate ok and ko whatever is shown, so both buttons meet matching and other pairs.
        List<List<String>> answers = play(quiz, (round, match) -> round % 2 == 0);
        // The Fruit category has three words, so three rounds are played.
        assertEquals(3, answers.get(0).size() + answers.get(1).size());

        // Taking the intent consumes it and builds the results screen from it. The score counts
        // right answers out of three: two right gives 2/3.
        Intent resultIntent = shadowOf(quiz).getNextStartedActivity();
        QuizResultActivity results = Robolectric.buildActivity(QuizResultActivity.class, resultIntent).setup().get();
        assertEquals(answers.get(1).size() + "/3", text(results, R.id.score));
        List<String> shown = new ArrayList<>();
        RecyclerView rows = list(results, R.id.allRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first text of each row is its Dutch word; the results list the wrong answers
            // first, then the right ones, each in the order played.
            shown.add(texts(rows.getChildAt(i)).get(0));
        }
        List<String> expected = new ArrayList<>(answers.get(0));
        expected.addAll(answers.get(1));
        assertEquals(expected, shown);

        // Leaving the results closes the quiz.
        shadowOf(quiz).receiveResult(resultIntent, Activity.RESULT_CANCELED, null);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void theFavouritesCardStartsAQuizOverTheFavouriteWords() {
        // Three ids are saved as favourites. Answering ok only on matching pairs makes every
        // answer right, and the quiz asks just appel and koffie, scoring 2/2.
        PreferencesHelper.setPrefFavorites(context, new HashSet<>(Arrays.asList("101", "104", "11")));
        DictionaryActivity dictionaries = dictionaries();
        assertEquals("Favorieten", text(dictionaries, R.id.favsTitle));
        click(dictionaries, R.id.favs);
        QuizActivity quiz = next(QuizActivity.class);
        assertEquals("Favorieten", quiz.getTitle());

        List<List<String>> answers = play(quiz, (round, match) -> match);
        assertEquals(new HashSet<>(Arrays.asList("appel", "koffie")), new HashSet<>(answers.get(1)));
        QuizResultActivity results = next(QuizResultActivity.class);
        assertEquals("2/2", text(results, R.id.score));
    }

    @Test
    public void theQuizListOpensBeforeHomeHasLoadedEveryWord() {
        PreferencesHelper.setPrefFavorites(context, new HashSet<>(Arrays.asList("101")));
        // Onboarding has just emptied the loaded words, and no Home has loaded them again.
        assertNull(DataController.getInstance().getAllResults());
        DictionaryActivity dictionaries = Robolectric.buildActivity(DictionaryActivity.class,
                new Intent(context, DictionaryActivity.class).putExtra("calledFromQuiz", true)).setup().get();
        // Built straight from an intent with calledFromQuiz while no words are loaded, the
        // dictionaries screen hides the favourites card. Finding the Keuken row is the check that
        // the list itself still shows.
        assertEquals(View.GONE, dictionaries.findViewById(R.id.favs).getVisibility());
        row(list(dictionaries, R.id.allRecyclerView), "Keuken");
    }

    @Test
    public void aFavouritesQuizWithoutFavouritesEndsAtOnce() {
        // home() runs once and the started-activity queue is cleared, so the next started activity
        // can only come from the quiz.
        home();
        TestEnv.clearStarted();
        // A favourites quiz with no favourites saved starts its results screen immediately, with
        // no rounds played.
        Robolectric.buildActivity(QuizActivity.class, new Intent(context, QuizActivity.class).putExtra("calledFromFavs", true)).setup();
        // The results screen lists nothing, so it closes, and the quiz with it.
        assertTrue(next(QuizResultActivity.class).isFinishing());
    }
}
