/*
 * Lists the word rows under one parent entry, in the mother tongue or target locale, combined into
 * paired items and shown through a one-shot loader. A tap routes by the item's type: a word opens
 * the detail screen, a category opens another list like this one, and a dictionary opens
 * CategoryActivity. Each of these is told whether a search was active. The search menu is offered
 * only when the screen was not opened from the quiz or from a search. While searching, the content
 * container is swapped for a results list filtered from DataController's cached results. The two
 * sound buttons play the primary or the secondary audio.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class WordsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, CombinedTranslationsAdapter.OnItemClickListener, SearchView.OnQueryTextListener {

    private static final int LOADER_DICTIONARIES = 507;

    @BindView(R.id.contentContainer) LinearLayout contentContainer;
    @BindView(R.id.quizContainer) LinearLayout quizContainer;
    @BindView(R.id.allRecyclerView) RecyclerView allRecyclerView;
    @BindView(R.id.searchRecyclerView) RecyclerView searchRecyclerView;

    private CombinedTranslation parent;
    /**
     * Boxed flags filled from extras in onCreate, with false as the default; the menu code unboxes
     * them, so they must be set before the menu is created.
     */
    private Boolean calledFromQuiz;
    private Boolean calledFromSearch;
    /**
     * True while the search view is open; forwarded as "calledFromSearch" so the screens it opens
     * hide their search menu.
     */
    private Boolean searchActive = false;
    private ArrayList<CombinedTranslation> allCombinedTranslations = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(calledFromQuiz || calledFromSearch){
            // No search menu when opened from the quiz or from a search
        }else{
            // The home menu must contain action_search for the search view to be wired.
            getMenuInflater().inflate(R.menu.home, menu);

            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = null;
            if (searchItem != null) {
                searchView = (SearchView) searchItem.getActionView();
            }
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening search hides the normal content and shows the results list.
                        contentContainer.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.VISIBLE);

                        searchActive = true;
                    }
                });

                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        contentContainer.setVisibility(View.VISIBLE);
                        searchRecyclerView.setVisibility(View.GONE);

                        searchActive = false;

                        // Returning false lets SearchView carry out its default collapse.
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
        setContentView(R.layout.activity_words);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The "parent" extra is required; the title line below reads it directly.
        parent = (CombinedTranslation)getIntent().getSerializableExtra("parent");
        calledFromQuiz = getIntent().getBooleanExtra("calledFromQuiz", false);
        calledFromSearch = getIntent().getBooleanExtra("calledFromSearch", false);

        if(calledFromQuiz){
            quizContainer.setVisibility(View.VISIBLE);
        }

        setTitle(parent.getPrimary().getTranslation());

        // Without chosen languages no loader runs and the main list stays empty.
        if (PreferencesHelper.languagesChosen(this)) {
            getSupportLoaderManager().initLoader(LOADER_DICTIONARIES, null,this);
        }

        allRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setNestedScrollingEnabled(false);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setNestedScrollingEnabled(false);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, @Nullable Bundle args) {
        switch (loaderId) {
            case LOADER_DICTIONARIES:
                Language motherTongue = PreferencesHelper.getPrefMotherTongue(this);
                Language targetLanguage = PreferencesHelper.getPrefTargetLanguage(this);

                if(motherTongue != null && targetLanguage != null){
                    // Selects word rows whose parentId is the parent's element id, in either
                    // chosen locale, sorted by weight and then by title.
                    return new CursorLoader(this, TranslationContentProvider.CONTENT_URI, null, "type = ? AND parentId = ? AND (locale = ? OR locale = ?)", new String[]{"word", String.valueOf(parent.getPrimary().getElementId()), motherTongue.getLocale(), targetLanguage.getLocale()}, "weight ASC, title ASC");
                }else{
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_DICTIONARIES: {
                // Turns the flat translation rows into the CombinedTranslation items that the
                // adapter shows.
                ArrayList<CombinedTranslation> combinationsList = DataController.combine(WordsActivity.this, Translation.constructListFromCursor(data));
                combinedTranslationsAdapter = new CombinedTranslationsAdapter(WordsActivity.this, combinationsList, this);
                allRecyclerView.setAdapter(combinedTranslationsAdapter);
                break;
            }
        }

        // The loader is destroyed after delivering once, so its results are not delivered again.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    private CombinedTranslationsAdapter combinedTranslationsAdapter;
    private CombinedTranslationsAdapter searchResultAdapter;

    @Override
    public void onItemClick(View view, CombinedTranslation item) {
        // An item whose type is none of these three does nothing when clicked.
        if (item.getPrimary().getType().equals("word")) {
            Intent intent = new Intent(WordsActivity.this, WordDetailActivity.class);
            intent.putExtra("calledFromSearch", searchActive);
            intent.putExtra("item", item);
            startActivity(intent);
        } else if (item.getPrimary().getType().equals("category")) {
            Intent intent = new Intent(WordsActivity.this, WordsActivity.class);
            intent.putExtra("parent", item);
            intent.putExtra("calledFromSearch", searchActive);
            startActivity(intent);
        } else if (item.getPrimary().getType().equals("dictionary")) {
            Intent intent = new Intent(WordsActivity.this, CategoryActivity.class);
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

    private void play(Translation item){
        Bundle params = new Bundle();
        params.putString("word", item.getTitle());
        mFirebaseAnalytics.logEvent("play", params);

        // Audio is resolved as in the detail screen: the last path segment is looked up in the
        // data directory.
        String[] split = item.getAudio().split("/");
        String fileName = split[split.length-1];

        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(WordsActivity.this), fileName));

        if (uri != null) {
            // A new player is created for each sound; it is released on completion, or at once if
            // setup fails.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(WordsActivity.this, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(mp -> {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.reset();
                        mp.release();
                    }
                });
            } catch (Exception e) {
                mediaPlayer.release();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so SearchView handles submission itself; filtering happens on each text
        // change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        ArrayList<CombinedTranslation> combinedTranslations = new ArrayList<>();
        // Queries shorter than two characters, or no cached results, give an empty list that
        // clears the results. Matching is a case-sensitive substring test on either translation:
        // "at" matches "cat", but "Ca" does not.
        if(s.length() >= 2 && DataController.getInstance().getAllResults() != null){
            for(CombinedTranslation combinedTranslation : DataController.getInstance().getAllResults()){
                if(combinedTranslation.getPrimary().getTranslation().contains(s) || combinedTranslation.getSecundary().getTranslation().contains(s)){
                    combinedTranslations.add(combinedTranslation);
                }
            }
        }

        // A new adapter is built on every keystroke instead of updating the existing one.
        searchResultAdapter = new CombinedTranslationsAdapter(WordsActivity.this, combinedTranslations, this);
        searchRecyclerView.setAdapter(searchResultAdapter);

        return false;
    }
}
