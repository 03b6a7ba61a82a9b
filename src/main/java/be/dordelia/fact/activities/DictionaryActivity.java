/*
 * Lists the top-level "dictionary" entries (parentId 0) in the user's two chosen languages, loaded
 * once through the content provider and paired by DataController.combine. A tap on any entry opens
 * CategoryActivity with the quiz flag passed on. onCreate also builds a favourites card from
 * DataController's global results whose ids appear in the stored favourites set. That card opens
 * the quiz in favourites mode. The sound buttons play a local audio file from the app's data
 * directory.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import java.util.Set;

public class DictionaryActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CombinedTranslationsAdapter.OnItemClickListener {

    //Bindings
    @BindView(R.id.allRecyclerView)
    RecyclerView allRecyclerView;
    @BindView(R.id.quizContainer)
    LinearLayout quizContainer;
    @BindView(R.id.favs)
    CardView favsView;
    @BindView(R.id.favsTitle)
    TextView favsTitle;

    /**
     * Loader id, separate from CategoryActivity's, used to start the query and recognise it in the
     * callbacks.
     */
    private static final int LOADER_DICTIONARIES = 505;

    //Variables
    private CombinedTranslationsAdapter combinedTranslationsAdapter;
    /**
     * Boxed flag set in onCreate and unboxed in onCreateOptionsMenu.
     */
    private Boolean calledFromQuiz;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is shown only outside quiz mode.
        if (!calledFromQuiz) {
            getMenuInflater().inflate(R.menu.home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);

        //Bind views
        ButterKnife.bind(this);

        //Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Intent
        calledFromQuiz = getIntent().getBooleanExtra("calledFromQuiz", false);

        //Adjust design
        if (calledFromQuiz) {
            quizContainer.setVisibility(View.VISIBLE);
        }

        //Adjust title
        setTitle(DataController.getInstance().translation(this, "quiz"));

        //Initialize loaders
        if (PreferencesHelper.languagesChosen(this)) {
            // Without chosen languages no loader starts and the list stays without an adapter.
            getSupportLoaderManager().initLoader(LOADER_DICTIONARIES, null, this);
        }

        //Initialise recyclerView
        allRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setNestedScrollingEnabled(false);

        //Favs
        Set<String> set = PreferencesHelper.getPrefFavorites(this);
        ArrayList<CombinedTranslation> result = new ArrayList<>();

        //Hide favourites when there is nothing to show
        if(set == null || set.isEmpty()){
            favsView.setVisibility(View.GONE);
        }
        if(DataController.getInstance().getAllResults() == null || DataController.getInstance().getAllResults().isEmpty()){
            favsView.setVisibility(View.GONE);
        }

        //Collect the favourite words
        if(DataController.getInstance().getAllResults() != null){
            for(CombinedTranslation item : DataController.getInstance().getAllResults()){
                // Favourites are stored as element id strings, and only words count: with the set
                // {"42"}, a word with element id 42 is shown, but a category with id 42 is not.
                if(set.contains(String.valueOf(item.getPrimary().getElementId()))
                && item.getPrimary().getType().equals("word")){
                    result.add(item);
                }
            }
        }

        //Adjust UI
        if(result.size() > 0){
            favsView.setVisibility(View.VISIBLE);
            favsTitle.setText(DataController.getInstance().translation(this, "favorites"));
            favsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DictionaryActivity.this, QuizActivity.class);
                    intent.putExtra("calledFromFavs", true);
                    startActivity(intent);
                }
            });
        }else{
            favsView.setVisibility(View.GONE);
        }


    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_DICTIONARIES:
                Language motherTongue =  PreferencesHelper.getPrefMotherTongue(this);
                Language targetLanguage =  PreferencesHelper.getPrefTargetLanguage(this);
                if (motherTongue != null && targetLanguage != null) {
                    // parentId 0 selects top-level entries, returned in either language and sorted
                    // by weight and then title.
                    return new CursorLoader(
                            this,
                            TranslationContentProvider.CONTENT_URI,
                            null,
                            "type = ? AND parentId = ? AND (locale = ? OR locale = ?)",
                            new String[]{"dictionary", String.valueOf(0), motherTongue.getLocale(), targetLanguage.getLocale()},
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
            //Initialise recyclerListAdapter
            ArrayList<Translation> list = Translation.constructListFromCursor(dictionaries);
            combinedTranslationsAdapter = new CombinedTranslationsAdapter(this, DataController.combine(this, list), this);
            allRecyclerView.setAdapter(combinedTranslationsAdapter);
        }
        // The loader is destroyed after its first delivery, so the list is built once per
        // onCreate.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(View view, CombinedTranslation item) {
        // Every entry opens CategoryActivity whatever its type, and calledFromQuiz is passed on so
        // quiz mode continues there.
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("parent", item);
        intent.putExtra("calledFromQuiz", calledFromQuiz);
        startActivity(intent);
    }

    @Override
    public void onItemClickSound1(View view, CombinedTranslation item) {
        play(item.getPrimary());

    }

    @Override
    public void onItemClickSound2(View view, CombinedTranslation item) {
        play(item.getSecundary());
    }

    private void play(Translation translation){

        //Analytics
        Bundle bundle = new Bundle();
        bundle.putString("word", translation.getTitle());
        mFirebaseAnalytics.logEvent("play", bundle);

        // Only the last path segment of the audio path is used, resolved inside the app's data
        // directory.
        String[] parts = translation.getAudio().split("/");
        String fileName = parts[parts.length-1];
        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(this), fileName));

        if(uri != null){
            // A new player is created for each tap and released when playback completes.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try{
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
            }catch (Exception ignored){
                // Any failure during setup or playback releases the player without telling the
                // user.
                mediaPlayer.release();
            }
        }
    }
}
