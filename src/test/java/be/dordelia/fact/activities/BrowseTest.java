/*
 * Drives the real screens under Robolectric against the stub API server, which is restarted on
 * fresh data and onboarded with the Hospitality sector before each test. It then checks what each
 * screen lists and what each click starts. Helpers find rows by their first text, open activities
 * with a loaded item as an extra, and read which file the last created media player was given.
 * Looking items up with loaded needs home() first, because it reads DataController's results and
 * home() waits until they are set.
 */
package be.dordelia.fact.activities;

import static be.dordelia.fact.TestEnv.click;
import static be.dordelia.fact.TestEnv.home;
import static be.dordelia.fact.TestEnv.list;
import static be.dordelia.fact.TestEnv.next;
import static be.dordelia.fact.TestEnv.nextStartedActivity;
import static be.dordelia.fact.TestEnv.row;
import static be.dordelia.fact.TestEnv.texts;
import static be.dordelia.fact.TestEnv.views;
import static be.dordelia.fact.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.TestEnv;
import be.dordelia.fact.adapters.CombinedTranslationsAdapter;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.CombinedTranslation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Home, browsing, word detail, search and favourites on the stub server's dictionary 1, after
 * onboarding with Dutch, French and English.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BrowseTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Each shadow media player created during a test, in creation order, so that played() can read
     * the newest one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        TestEnv.startServer();
        // Each media source reports a 300 ms duration and no preparation delay, so shadow players
        // can prepare and play the app's files without decoding them.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Onboarding ends once HomeActivity has been started; each test then builds that Home
        // itself, through home() or Robolectric.
        TestEnv.onboard("Hospitality");
    }

    @After
    public void tearDown() {
        // Frees the fixed port for the next test; startServer would also stop a server that is
        // still running.
        TestEnv.stopServer();
    }

    /** Whether the row shows an image (its own, or the placeholder) and no descriptions. */
    private boolean shown(View row) {
        ImageView image = row.findViewById(R.id.imageView);
        // Waits up to 20 seconds for a drawable and then fails, so this check needs a row whose
        // image, or its placeholder, does get loaded.
        waitFor(() -> image.getDrawable() != null);
        return image.isShown() && !row.findViewById(R.id.primaryDescription).isShown();
    }

    private DataSource played() {
        // Sound playback starts with no end mark to wait for, so the looper first runs for a fixed
        // time; a test with no player created fails here with an index error.
        TestEnv.settle();
        return players.get(players.size() - 1).getDataSource();
    }

    private DataSource file(String name) {
        // The expected source is a file URI under the app's data directory, e.g. water-nl.wav
        // there, compared with what the app gave the player.
        return DataSource.toDataSource(context, Uri.fromFile(new File(FileUtils.getDataDir(context), name)));
    }

    /** Opens search in the screen's action bar and types the query. */
    private static void search(Activity activity, String query) {
        // The SearchView is in the action bar, which may show after setup, so the helper waits for
        // it first.
        waitFor(() -> !views(activity.getWindow().getDecorView(), SearchView.class).isEmpty());
        SearchView searchView = views(activity.getWindow().getDecorView(), SearchView.class).get(0);
        // The helper only expands search when it is iconified, so a second call on the same screen
        // just replaces the query.
        if (searchView.isIconified()) {
            click(searchView.findViewById(androidx.appcompat.R.id.search_button));
        }
        // submit is false, so results must come from query text changes alone.
        searchView.setQuery(query, false);
    }

    @Test
    public void homePairsTheDictionariesAndLabelsThemInTheMotherTongue() {
        HomeActivity home = home();
        // Dictionary 1 shows as one pair, mother tongue first: Keuken (Dutch), then Cuisine
        // (French).
        assertEquals(Arrays.asList("Keuken", "Cuisine"), texts(home.findViewById(R.id.allRecyclerView)));
        assertEquals("Categorieën", ((TextView) home.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Oefeningen", ((TextView) home.findViewById(R.id.textView3)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.favsContainer).getVisibility());

        // The partner logo opens the partner's site with an ACTION_VIEW intent.
        click(home, R.id.imageView3);
        Intent site = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.interreg-fwvl.eu", site.getDataString());
        click(home, R.id.quiz);
        assertTrue(nextStartedActivity().getBooleanExtra("calledFromQuiz", false));
    }

    @Test
    public void favouritesShowWordsOnlyWithTheArrowForMoreThanOne() {
        // 11 is the Fruit category, 101 and 102 are apple and banana.
        PreferencesHelper.setPrefFavorites(context, new HashSet<>(Arrays.asList("11", "101")));
        HomeActivity home = home();
        assertEquals(Arrays.asList("appel", "pomme"), texts(list(home, R.id.favsRecyclerView)));
        assertEquals(View.GONE, home.findViewById(R.id.nextArrow).getVisibility());
        assertEquals("Favorieten", ((TextView) home.findViewById(R.id.textView6)).getText().toString());

        PreferencesHelper.setPrefFavorites(context, new HashSet<>(Arrays.asList("101", "102")));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // texts sees only shown views, so with two favourites the adapter counts 2 while only the
        // first page, appel and pomme, is visible.
        RecyclerView pager = list(again, R.id.favsRecyclerView);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(Arrays.asList("appel", "pomme"), texts(pager));
        assertEquals(View.VISIBLE, again.findViewById(R.id.nextArrow).getVisibility());
    }

    @Test
    public void browseFromADictionaryToAWordWithImagesDescriptionsAndSounds() {
        // A word with neither image nor description, through the provider as the import writes it.
        for (String locale : new String[]{"nl", "fr"}) {
            ContentValues word = new ContentValues();
            // Parent 12 is the category the test opens as Dranken. One row per locale lets the nl
            // and fr rows pair up like the server's words.
            word.put("elementId", 107);
            word.put("parentId", 12);
            word.put("locale", locale);
            word.put("translation", "melk-" + locale);
            word.put("type", "word");
            word.put("weight", 9);
            context.getContentResolver().insert(TranslationContentProvider.CONTENT_URI, word);
        }
        HomeActivity home = home();
        click(list(home, R.id.allRecyclerView).getChildAt(0));

        CategoryActivity category = next(CategoryActivity.class);
        RecyclerView categories = list(category, R.id.allRecyclerView);
        // Categories show as pairs, each Dutch title followed by its French one.
        assertEquals(Arrays.asList("Fruit", "Fruits", "Dranken", "Boissons"), texts(categories));
        click(row(categories, "Dranken"));

        WordsActivity words = next(WordsActivity.class);
        RecyclerView list = list(words, R.id.allRecyclerView);
        // koffie has descriptions and no image, so its image view is gone and both descriptions
        // show under each translation.
        assertEquals(Arrays.asList("koffie", "Een warme drank van gebrande bonen.", "café", "Une boisson chaude faite de grains torréfiés."),
                texts(row(list, "koffie")));
        assertEquals(View.GONE, row(list, "koffie").findViewById(R.id.imageView).getVisibility());
        assertTrue(shown(row(list, "water")));
        // Without an image of its own, the inserted word still shows the placeholder and no
        // description.
        assertTrue(shown(row(list, "melk-nl")));
        assertEquals(Arrays.asList("melk-nl", "melk-fr"), texts(row(list, "melk-nl")));

        // sound1 plays the mother-tongue audio and sound2 the target-language audio of the same
        // word.
        click(row(list, "water").findViewById(R.id.sound1));
        assertEquals(file("water-nl.wav"), played());
        click(row(list, "water").findViewById(R.id.sound2));
        assertEquals(file("water-fr.wav"), played());

        click(row(list, "water"));
        // The detail screen is titled with the mother-tongue translation.
        assertEquals("water", next(WordDetailActivity.class).getTitle());
    }

    private CombinedTranslation loaded(String type, int elementId) {
        for (CombinedTranslation item : DataController.getInstance().getAllResults()) {
            // Items match on their primary translation's type and element id, e.g. word 101 is
            // apple; a missing item fails the test.
            if (item.getPrimary().getType().equals(type) && item.getPrimary().getElementId() == elementId) {
                return item;
            }
        }
        throw new AssertionError("Not loaded: " + type + " " + elementId);
    }

    private <T extends Activity> T open(Class<T> type, String extra, CombinedTranslation item) {
        // The item is passed as a Serializable extra under the key the screen reads, "item" for
        // details and "parent" for lists.
        return Robolectric.buildActivity(type, new Intent(context, type).putExtra(extra, item)).setup().get();
    }

    @Test
    public void wordDetailShowsEveryLanguagePlaysSharesAndTogglesTheFavourite() {
        home();
        WordDetailActivity detail = open(WordDetailActivity.class, "item", loaded("word", 101));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.imageView)).getDrawable() != null);
        RecyclerView list = list(detail, R.id.allRecyclerView);
        // There is one row per language, in the order mother tongue, target, other, each with its
        // label, the word and a Share button.
        assertEquals(Arrays.asList("Nederlands - Dutch", "appel", "Share", "Français - French", "pomme", "Share",
                "English - English", "apple", "Share"), texts(list));

        click(row(list, "English - English").findViewById(R.id.imageView2));
        assertEquals(file("apple-en.wav"), played());
        click(row(list, "Français - French").findViewById(R.id.button));
        // Share starts a chooser, whose EXTRA_INTENT holds the plain-text send intent.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("pomme (pomme)", share.getStringExtra(Intent.EXTRA_TEXT));

        waitFor(() -> !views(detail.getWindow().getDecorView(), ActionMenuItemView.class).isEmpty());
        ActionMenuItemView heart = views(detail.getWindow().getDecorView(), ActionMenuItemView.class).get(0);
        // The icon is checked by the drawable resource it was created from: heart when not a
        // favourite, heart_filled when it is.
        assertEquals(R.drawable.heart, shadowOf(heart.getItemData().getIcon()).getCreatedFromResId());
        click(heart);
        assertEquals(new HashSet<>(Arrays.asList("101")), PreferencesHelper.getPrefFavorites(context));
        assertEquals(R.drawable.heart_filled, shadowOf(heart.getItemData().getIcon()).getCreatedFromResId());
        click(heart);
        assertTrue(PreferencesHelper.getPrefFavorites(context).isEmpty());
        assertEquals(R.drawable.heart, shadowOf(heart.getItemData().getIcon()).getCreatedFromResId());

        // A third click leaves apple as a favourite, and a Home built afterwards lists it.
        click(heart);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Arrays.asList("appel", "pomme"), texts(list(home, R.id.favsRecyclerView)));
    }

    @Test
    public void wordDetailOpensWithoutTheLanguagePreferences() {
        home();
        CombinedTranslation apple = loaded("word", 101);
        // The mother tongue is cleared only after the item has been loaded, so the screen must
        // open with the item alone; its title is still the primary word, appel.
        PreferencesHelper.setPrefMotherTongue(context, null);
        WordDetailActivity detail = open(WordDetailActivity.class, "item", apple);
        TestEnv.settle();
        assertEquals("appel", detail.getTitle());
    }

    @Test
    public void anAdapterGivenOnlyItsListLoadsImagesThroughTheListsActivity() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.allRecyclerView);
        // An adapter built with only its list still loads row images, so the row shows its image.
        list.setAdapter(new CombinedTranslationsAdapter(Arrays.asList(loaded("word", 101))));
        assertTrue(shown(row(list(home, R.id.allRecyclerView), "appel")));
    }

    @Test
    public void searchFromTwoCharactersCaseSensitiveInBothLanguagesOnEveryScreen() {
        HomeActivity home = home();
        RecyclerView results = home.findViewById(R.id.searchRecyclerView);
        // A single character shows the empty results list in place of the content, so search needs
        // two characters.
        search(home, "p");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, ((View) results.getParent()).findViewById(R.id.contentContainer).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
        // pomme is lower case, so Pom finds nothing.
        search(home, "Pom");
        assertEquals(0, results.getAdapter().getItemCount());
        search(home, "ui");
        // ui occurs only in Cuisine and in Fruit/Fruits, yet both whole pairs are listed, so a
        // match in either language brings in its pair.
        assertEquals(Arrays.asList("Keuken", "Cuisine", "Fruit", "Fruits"), texts(list(home, R.id.searchRecyclerView)));
        // A category result opens WordsActivity marked as called from search.
        click(row(results, "Fruit"));
        Intent words = nextStartedActivity();
        assertEquals(WordsActivity.class.getName(), words.getComponent().getClassName());
        assertTrue(words.getBooleanExtra("calledFromSearch", false));

        CategoryActivity category = open(CategoryActivity.class, "parent", loaded("dictionary", 1));
        search(category, "ana");
        click(row(list(category, R.id.searchRecyclerView), "banaan"));
        assertTrue(next(WordDetailActivity.class).getIntent().getBooleanExtra("calledFromSearch", false));

        WordsActivity fruit = open(WordsActivity.class, "parent", loaded("category", 11));
        // thé occurs only in the French word, and the row is found by its Dutch thee, so accented
        // target-language text matches too.
        search(fruit, "thé");
        click(row(list(fruit, R.id.searchRecyclerView), "thee"));
        assertTrue(next(WordDetailActivity.class).getIntent().getBooleanExtra("calledFromSearch", false));
    }
}
