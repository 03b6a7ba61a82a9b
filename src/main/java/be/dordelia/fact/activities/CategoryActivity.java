/*
 * Shows the child entries of the entry passed in the "parent" extra and routes taps on them to the
 * next screen. onCreate reads the intent flags and starts a one-shot loader that queries the
 * translation content provider for the parent's "category" rows in the two chosen languages.
 * onLoadFinished pairs those rows through DataController.combine and lists them. A menu search
 * view filters DataController's global result list into a second RecyclerView and swaps it in
 * place of the content container; the searchActive flag is shared between the search listeners and
 * onItemClick so the next screen knows it was opened from search. The sound buttons play a local
 * audio file from the app's data directory.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.adapters.CombinedTranslationsAdapter;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class CategoryActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CombinedTranslationsAdapter.OnItemClickListener,
        SearchView.OnQueryTextListener {

    /**
     * Loader id used both to start the query and to recognise it in the loader callbacks.
     */
    private static final int LOADER_DICTIONARIES = 504;

    //Bindings
    @BindView(R.id.allRecyclerView)
    RecyclerView allRecyclerView;
    @BindView(R.id.searchRecyclerView)
    RecyclerView searchRecyclerView;
    @BindView(R.id.contentContainer)
    LinearLayout contentContainer;
    @BindView(R.id.quizContainer)
    LinearLayout quizContainer;

    //Variables
    private CombinedTranslationsAdapter combinedTranslationsAdapter;
    private CombinedTranslationsAdapter searchResultAdapter;
    /**
     * Entry whose children are listed; its primary element id becomes the parentId filter and its
     * primary title the screen title, so the extra must be present.
     */
    private CombinedTranslation parent;
    /**
     * Boxed flags set in onCreate and unboxed in onCreateOptionsMenu, so onCreate must run before
     * the menu is built.
     */
    private Boolean calledFromQuiz;
    private Boolean calledFromSearch;
    /**
     * Forwarded as the calledFromSearch extra of every screen opened from this one.
     */
    private Boolean searchActive = false;//true while the search results are shown
    private ArrayList<CombinedTranslation> allCombinedTranslations = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search box is added only on a screen opened from neither the quiz nor a search, so a
        // screen reached from search results shows no second search box.
        if (!calledFromQuiz && !calledFromSearch) {
            getMenuInflater().inflate(R.menu.home, menu);
            // Retrieve the SearchView and listen to its events
            final MenuItem item = menu.findItem(R.id.action_search);
            SearchView searchView = null;
            if (item != null) {
                searchView = (SearchView) item.getActionView();
            }
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                // Opening the search hides the normal content and shows the results list.
                searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentContainer.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        searchActive = true;
                    }
                });
                // Returning false lets SearchView keep its default close behaviour of clearing and
                // collapsing after the lists are swapped back.
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        contentContainer.setVisibility(View.VISIBLE);
                        searchRecyclerView.setVisibility(View.GONE);
                        searchActive = false;
                        return false;
                    }
                });
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Bind views
        ButterKnife.bind(this);

        //Intent
        parent = (CombinedTranslation) getIntent().getSerializableExtra("parent");
        // Both flags default to false when the extra is absent.
        calledFromQuiz = getIntent().getBooleanExtra("calledFromQuiz", false);
        calledFromSearch = getIntent().getBooleanExtra("calledFromSearch", false);

        //Adjust design
        if (calledFromQuiz) {
            quizContainer.setVisibility(View.VISIBLE);
        }

        //Adjust title
        setTitle(parent.getPrimary().getTranslation());

        //Initialize loaders
        if (PreferencesHelper.languagesChosen(this)) {
            // Without chosen languages no loader starts and the list stays without an adapter.
            getSupportLoaderManager().initLoader(LOADER_DICTIONARIES, null, this);
        }

        //Initialise recyclerview
        allRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setNestedScrollingEnabled(false);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For parent element id 12 and locales "nl" and "fr", the arguments are {"category", "12",
        // "nl", "fr"}, so rows in either language are returned, ordered by weight and then title.
        // If either language is missing, no loader is created.
        switch (id) {
            case LOADER_DICTIONARIES:
                Language motherTongue = PreferencesHelper.getPrefMotherTongue(this);
                Language targetLanguage = PreferencesHelper.getPrefTargetLanguage(this);
                if (motherTongue != null && targetLanguage != null) {
                    return new CursorLoader(
                            this,
                            TranslationContentProvider.CONTENT_URI,
                            null,
                            "type = ? AND parentId = ? AND (locale = ? OR locale = ?)",
                            new String[]{"category", String.valueOf(parent.getPrimary().getElementId()), motherTongue.getLocale(), targetLanguage.getLocale()},
                            "weight ASC, title ASC"
                    );
                }else{
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor dictionaries) {
        if (loader.getId() == LOADER_DICTIONARIES) {
            //Initialise adapter
            ArrayList<Translation> translations = Translation.constructListFromCursor(dictionaries);
            combinedTranslationsAdapter = new CombinedTranslationsAdapter(this, DataController.combine(this, translations), this);
            allRecyclerView.setAdapter(combinedTranslationsAdapter);
        }
        // The loader is destroyed after its first delivery, so later provider changes are not
        // reloaded; the next onCreate starts a fresh one.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<CombinedTranslation> filteredList = new ArrayList<>();
        // Under two characters, or with no global results, the list stays empty and the results
        // are cleared. Otherwise an entry matches when either side's text contains the query
        // case-sensitively: "ca" matches "cat" but not "Cat".
        if (newText.length() >= 2 && DataController.getInstance().getAllResults() != null) {
            for (CombinedTranslation translation : DataController.getInstance().getAllResults()) {
                if (translation.getPrimary().getTranslation().contains(newText) || translation.getSecundary().getTranslation().contains(newText)) {
                    filteredList.add(translation);
                }
            }
        }
        // A new adapter is built on every text change.
        searchResultAdapter = new CombinedTranslationsAdapter(this, filteredList, this);
        searchRecyclerView.setAdapter(searchResultAdapter);
        return false;
    }

    @Override
    public void onItemClick(View view, CombinedTranslation item) {
        // The route depends on the primary type. "word" opens the detail screen, "category" opens
        // the quiz in quiz mode and the words list otherwise, and "dictionary" opens another
        // CategoryActivity. Any other type does nothing.
        if (item.getPrimary().getType().equals("word")) {
            Intent intent = new Intent(this, WordDetailActivity.class);
            intent.putExtra("calledFromSearch", searchActive);
            intent.putExtra("item", item);
            startActivity(intent);
        } else if (item.getPrimary().getType().equals("category")) {
            if (calledFromQuiz) {
                Intent intent = new Intent(this, QuizActivity.class);
                intent.putExtra("parent", item);
                intent.putExtra("calledFromSearch", searchActive);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WordsActivity.class);
                intent.putExtra("parent", item);
                intent.putExtra("calledFromSearch", searchActive);
                startActivity(intent);
            }
        } else if (item.getPrimary().getType().equals("dictionary")) {
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.putExtra("parent", item);
            intent.putExtra("calledFromSearch", searchActive);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClickSound1(View view, CombinedTranslation item) {
        play(item.getPrimary());
    }

    @Override
    public void onItemClickSound2(View view, CombinedTranslation item) {
        play(item.getSecundary());
    }

    private void play(Translation translation) {

        //Analytics
        Bundle bundle = new Bundle();
        bundle.putString("word", translation.getTitle());
        mFirebaseAnalytics.logEvent("play", bundle);

        // Only the last path segment of the audio path is used, looked up in the data directory:
        // "sounds/nl/cat.mp3" resolves to "cat.mp3" there.
        String[] parts = translation.getAudio().split("/");
        String fileName = parts[parts.length - 1];
        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(this), fileName));

        if (uri != null) {
            // A new player is created for each tap, and prepare blocks until it is ready.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure, such as a missing file, releases the player silently with no
                // feedback to the user.
                mediaPlayer.release();
            }
        }
    }
}
