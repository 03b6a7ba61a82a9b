/*
 * Shows one word in detail: its picture, a favorite toggle and a list of its translations. The
 * picture is read from the local data directory, using an SVG loader or Glide depending on the
 * path. Favorites are kept in preferences as a set of element-id strings. The list starts with the
 * passed primary and secondary translations, then adds the rows a one-shot loader finds for the
 * same element in the remaining locales. Tapping a row plays its local audio file, and sharing
 * sends its text.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.adapters.TranslationsAdapter;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WordDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, TranslationsAdapter.OnItemClickListener {

    /**
     * The loader id only needs to be unique within this activity's LoaderManager.
     */
    private static final int LOADER_DICTIONARIES = 509;

    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.allRecyclerView) RecyclerView allRecyclerView;

    private CombinedTranslation combinedTranslation;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The "item" extra is required; without it the next line throws.
        combinedTranslation = (CombinedTranslation)getIntent().getSerializableExtra("item");
        setTitle(combinedTranslation.getPrimary().getTranslation());

        if(combinedTranslation.getPrimary().getImage() != null){
            // Icon images are shown whole inside the view; other images are cropped to fill it.
            if(combinedTranslation.getPrimary().getImageType().equals("icon")){
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }else{
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Images are stored locally under their remote file name
            String path = FileUtils.getDataDir(WordDetailActivity.this).getAbsolutePath();
            // Only the last path segment names the local file; for example "a/b/cat.png" gives
            // "cat.png", and a path with no slash is used as it is.
            String[] split = combinedTranslation.getPrimary().getImage().split("/");
            File file = new File(path, split[split.length-1]);

            // Matches ".svg" anywhere in the path, not only at its end.
            if(combinedTranslation.getPrimary().getImage().contains(".svg")){
                GlideToVectorYou.justLoadImage(WordDetailActivity.this, Uri.fromFile(file), imageView);
            }else{
                Glide.with(WordDetailActivity.this)
                        .load(file)
                        .into(imageView);
            }

        }else{
            Glide.with(WordDetailActivity.this)
                    .load(getResources().getDrawable(R.drawable.placeholder))
                    .into(imageView);
        }

        // If languages were never chosen, no loader starts and the list keeps no adapter.
        if (PreferencesHelper.languagesChosen(this)) {
            getSupportLoaderManager().initLoader(LOADER_DICTIONARIES, null, this);
        }

        allRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setNestedScrollingEnabled(false);
        addDivider(allRecyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);

        // A null set means no favorites were ever saved, so the outline heart is shown.
        Set<String> ids = PreferencesHelper.getPrefFavorites(WordDetailActivity.this);

        if(ids != null){
            if(ids.contains(String.valueOf(combinedTranslation.getPrimary().getElementId()))){
                // Assumes the favorite entry is the first item of the detail menu.
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.heart_filled));
            }else{
                menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.heart));
            }
        }else{
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.heart));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.favorite) {
            Set<String> ids = PreferencesHelper.getPrefFavorites(this);
            if(ids == null){ ids = new HashSet<>(); }

            // Toggles membership: if present it is removed, with the outline icon and an
            // "unfavorite" event; if absent it is added, with the filled icon and a "favorite"
            // event. Both events carry the primary title.
            if(ids.contains(String.valueOf(combinedTranslation.getPrimary().getElementId()))) {
                ids.remove(String.valueOf(combinedTranslation.getPrimary().getElementId()));
                PreferencesHelper.setPrefFavorites(getApplicationContext(), ids);
                item.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.heart));

                Bundle params = new Bundle();
                params.putString("word", combinedTranslation.getPrimary().getTitle());
                mFirebaseAnalytics.logEvent("unfavorite", params);

            } else {
                ids.add(String.valueOf(combinedTranslation.getPrimary().getElementId()));
                PreferencesHelper.setPrefFavorites(getApplicationContext(), ids);
                item.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.heart_filled));

                Bundle params = new Bundle();
                params.putString("word", combinedTranslation.getPrimary().getTitle());
                mFirebaseAnalytics.logEvent("favorite", params);

            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void addDivider(RecyclerView recyclerView) {
        Drawable divider = getResources().getDrawable(R.drawable.divider);

        // The custom divider drawable replaces the decoration's default line.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, @Nullable Bundle args) {
        switch (loaderId) {
            case LOADER_DICTIONARIES:
                Language motherTongue = PreferencesHelper.getPrefMotherTongue(WordDetailActivity.this);
                Language targetLanguage = PreferencesHelper.getPrefTargetLanguage(WordDetailActivity.this);

                if(motherTongue != null && targetLanguage != null){
                    // Finds word rows for the same element in every locale except the mother
                    // tongue and the target, because those two are already held by
                    // combinedTranslation. Rows are sorted by weight.
                    return new CursorLoader(this, TranslationContentProvider.CONTENT_URI, null, "type = ? AND elementId = ? AND (locale != ? AND locale != ?)", new String[]{"word", String.valueOf(combinedTranslation.getPrimary().getElementId()), motherTongue.getLocale(), targetLanguage.getLocale()}, "weight ASC");
                }else{
                    // Not reached: onCreate starts no loader without both language preferences.
                    return null;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_DICTIONARIES) {

            // The language order is mother tongue, target, then the others; the translation list
            // below likewise starts with the primary, then the secondary.
            ArrayList<Language> languages = new ArrayList<>();
            languages.add(PreferencesHelper.getPrefMotherTongue(this));
            languages.add(PreferencesHelper.getPrefTargetLanguage(this));

            Language otherLanguages[] = PreferencesHelper.getPrefOtherLanguages(this);
            // The stored other-languages array must not be null, or this loop throws.
            for (Language lang : otherLanguages) {
                languages.add(lang);
            }

            ArrayList<Translation> allTranslations = new ArrayList<>();
            allTranslations.add(combinedTranslation.getPrimary());
            allTranslations.add(combinedTranslation.getSecundary());

            // Rows from the query are added after the two passed translations, in weight order.
            for (Translation tran : Translation.constructListFromCursor(data)) {
                allTranslations.add(tran);
            }

            translationsAdapter = new TranslationsAdapter(allTranslations, languages);
            translationsAdapter.setListener(this);
            allRecyclerView.setAdapter(translationsAdapter);
        }

        // The loader is destroyed after its first result, so later data changes trigger no new
        // query on this screen.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    private void play(Translation item){
        Bundle params = new Bundle();
        params.putString("word", item.getTitle());
        mFirebaseAnalytics.logEvent("play", params);

        // The audio file is looked up in the data directory by the last segment of the item's
        // audio path.
        String[] split = item.getAudio().split("/");
        String fileName = split[split.length-1];

        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(WordDetailActivity.this), fileName));

        if (uri != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            // prepare() runs synchronously; any failure releases the player and nothing plays,
            // with no message shown.
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // Each tap creates its own player, so several sounds can overlap; each one is
                // released when its playback completes.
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

    private TranslationsAdapter translationsAdapter;

    @Override
    public void onItemClick(View view, Translation item) {
        play(item);
    }

    @Override
    public void onShareClick(View view, Translation item) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the translation followed by the title in brackets; for example "hond"
        // and "dog" give "hond (dog)".
        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTranslation() + " (" + item.getTitle() + ")");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }
}
