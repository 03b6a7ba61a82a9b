/*
 * Runs a true-or-false translation quiz of up to ten rounds. Words come from one of two sources:
 * the favorites among DataController's results, or the words under a parent entry in the two
 * chosen languages, loaded through a CursorLoader on the translation provider. Each round shows an
 * item's primary text beside the secondary text of a paired answer. Half the time the answer is
 * the item itself, otherwise a random pick from the pool, and the player taps ok if they belong
 * together and ko if not. The end of each fade animation advances index and calls startQuiz again.
 * Once index reaches total, the marked items and the score go to QuizResultActivity, and returning
 * from it closes this screen.
 */
package be.dordelia.fact.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import be.dordelia.fact.R;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.CombinedTranslationType;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Set;

public class QuizActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.correctView)
    View correctView;
    @BindView(R.id.faultView)
    View faultView;
    @BindView(R.id.score)
    TextView scoreView;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.sound1)
    ImageView sound1;
    @BindView(R.id.sound2)
    ImageView sound2;
    @BindView(R.id.ok)
    CardView ok;
    @BindView(R.id.ko)
    CardView ko;
    @BindView(R.id.primary)
    TextView primary;
    @BindView(R.id.secundary)
    TextView secundary;

    /**
     * Loader id checked by onCreateLoader and onLoadFinished; the loader is destroyed after its
     * first result.
     */
    private static final int LOADER_DICTIONARIES = 508;

    /**
     * Prompts for this run: a shuffled pick of at most ten entries from all, in play order.
     * okClicked and koClicked set each entry's type to CORRECT or WRONG, which the results screen
     * sorts by.
     */
    private ArrayList<CombinedTranslation> items = new ArrayList<>();
    /**
     * Whole candidate pool, copied before shuffling so it keeps its filtered order; wrong answers
     * are drawn from it.
     */
    private ArrayList<CombinedTranslation> all = new ArrayList<>();
    /**
     * Parallel to items: answers.get(i) is the candidate shown against items.get(i), so both lists
     * must keep the same length and order.
     */
    private ArrayList<CombinedTranslation> answers = new ArrayList<>();

    /**
     * Position of the current round, raised only by the end listeners of the correct and fault
     * animations.
     */
    private Integer index = 0;
    /**
     * Number of rounds, set to items.size(); it stays 0 until a list is built, and at 0 startQuiz
     * goes straight to the results.
     */
    private Integer total = 0;
    private Integer score = 0;

    /**
     * Entry whose child words are quizzed outside favorites mode; its primary element id filters
     * the query by parentId.
     */
    private CombinedTranslation parent;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // True quizzes the saved favorites; anything else quizzes the children of the parent
        // extra.
        final boolean fromFavorites = getIntent().getBooleanExtra("calledFromFavs", false);
        if (fromFavorites) {
            setTitle(DataController.getInstance().translation(this, "favorites"));

            final Set<String> favorites = PreferencesHelper.getPrefFavorites(QuizActivity.this);
            ArrayList<CombinedTranslation> tmpList = new ArrayList<>();

            // With no favorites or no results no round is shown: total stays 0, so startQuiz
            // opens the results at once.
            if (!(favorites == null || favorites.isEmpty() || DataController.getInstance().getAllResults() == null || DataController.getInstance().getAllResults().isEmpty())) {
                for (CombinedTranslation item : DataController.getInstance().getAllResults()) {
                    // Favorites are stored as element ids in string form, so the id is converted
                    // before the lookup; only entries of type word qualify.
                    if (favorites.contains(String.valueOf(item.getPrimary().getElementId())) && item.getPrimary().getType().equals("word")) {
                        tmpList.add(item);
                    }
                }
            } else {
                startQuiz();
                return;
            }

            // Example: 14 matching favorites put all 14 entries in all, and items gets the first
            // 10 of the shuffled copy.
            this.all = new ArrayList<>(tmpList);
            Collections.shuffle(tmpList);
            if (tmpList.size() > 10) {
                items = new ArrayList<>(tmpList.subList(0, 10));
            } else {
                items = tmpList;
            }

            // Each prompt gets a coin flip: heads pairs it with itself, tails with a random entry
            // of all, which can still be the same entry. all cannot be empty here because every
            // item comes from it.
            for (CombinedTranslation item : items) {
                if (randomBool()) {
                    answers.add(item);
                } else {
                    answers.add(all.get(randomIndex(all)));
                }
            }

            this.total = items.size();
            startQuiz();
        } else {
            parent = (CombinedTranslation) getIntent().getSerializableExtra("parent");
            setTitle(parent.getPrimary().getTranslation());
            // Without both languages chosen no loader starts, so no round is built.
            if (PreferencesHelper.languagesChosen(this)) {
                getSupportLoaderManager().initLoader(LOADER_DICTIONARIES, null, this);
            }
        }
    }

    /**
     * A new Random per call; returns true or false with equal odds.
     */
    private Boolean randomBool() {
        Random random = new Random();
        return random.nextBoolean();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_DICTIONARIES:
                // onCreate starts this loader only when both the mother tongue and the target
                // language are set.
                final Language motherTongue = PreferencesHelper.getPrefMotherTongue(this);
                final Language targetLang = PreferencesHelper.getPrefTargetLanguage(this);
                if (motherTongue == null || targetLang == null) {
                    return null;
                }

                // Selects word rows whose parentId is the parent's element id and whose locale is
                // either chosen language, sorted by weight and then by title.
                return new CursorLoader(this, TranslationContentProvider.CONTENT_URI, null, "type = ? AND parentId = ? AND (locale = ? OR locale = ?)", new String[]{"word", String.valueOf(parent.getPrimary().getElementId()), motherTongue.getLocale(), targetLang.getLocale()}, "weight ASC, title ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        if (loader.getId() == LOADER_DICTIONARIES) {
            final ArrayList<Translation> translations = Translation.constructListFromCursor(c);
            // The loader is dropped after its first delivery, once its cursor is read, so a later
            // content change cannot run this again and add a second set to answers.
            getSupportLoaderManager().destroyLoader(LOADER_DICTIONARIES);
            // DataController.combine turns the flat translation rows into CombinedTranslation
            // entries; the steps after it mirror the favorites branch of onCreate.
            ArrayList<CombinedTranslation> tmpList = DataController.combine(this, translations);

            this.all = new ArrayList<>(tmpList);
            Collections.shuffle(tmpList);
            if (tmpList.size() > 10) {
                items = new ArrayList<>(tmpList.subList(0, 10));
            } else {
                items = tmpList;
            }

            // Same pairing as in onCreate: each item is matched with itself or with a random entry
            // of all.
            for (CombinedTranslation item : items) {
                if (randomBool()) {
                    answers.add(item);
                } else {
                    answers.add(all.get(randomIndex(all)));
                }
            }

            this.total = items.size();
            startQuiz();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Shows round index, or the results once index reaches total. It re-enables both cards that
     * the click handlers disabled, so each round accepts one answer.
     */
    private void startQuiz() {
        if (index >= total) {
            this.scoreView.setText(score + "/" + total);
            showScoreView();
        } else {
            ok.setClickable(true);
            ko.setClickable(true);
            CombinedTranslation primaryItem = items.get(index);
            // The secondary text comes from the paired answer, not from the prompt; the two belong
            // together exactly when their primary element ids match.
            CombinedTranslation secundaryItem = answers.get(index);
            primary.setText(primaryItem.getPrimary().getTranslation());
            secundary.setText(secundaryItem.getSecundary().getTranslation());

            // Icons are fitted whole; other images are cropped to fill the view.
            if (primaryItem.getPrimary().getImage() != null) {
                if (primaryItem.getPrimary().getImageType().equals("icon")) {
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Only the last path segment of the stored image path is used, read from
                // FileUtils' data directory; for example a path a/b/cat.png is loaded as cat.png
                // from that directory.
                String directory = FileUtils.getDataDir(QuizActivity.this).getAbsolutePath();
                String[] parts = primaryItem.getPrimary().getImage().split("/");
                String fileName = parts[parts.length - 1];
                File file = new File(directory, fileName);
                // Paths containing .svg go through GlideToVectorYou, all others through Glide.
                if (primaryItem.getPrimary().getImage().contains(".svg")) {
                    GlideToVectorYou.justLoadImage(this, Uri.fromFile(file), image);
                } else {
                    Glide.with(this).load(file).into(image);
                }
            } else {
                // Entries without an image show the placeholder drawable.
                Glide.with(this).load(getResources().getDrawable(R.drawable.placeholder)).into(image);
            }
        }
    }

    /**
     * Returns a uniform index from 0 to size minus 1; Random.nextInt throws on an empty list, and
     * the callers only draw from a non-empty all.
     */
    private int randomIndex(ArrayList<CombinedTranslation> items) {
        Random rand = new Random();
        return rand.nextInt(items.size());
    }

    /**
     * Fades correctView in; the last chained animation then fades it out over 700 ms after a 300
     * ms delay. Its end listener hides the view, moves to the next round and calls startQuiz, so
     * the quiz advances only when this animation ends.
     */
    private void showCorrectView() {
        correctView.setAlpha(0f);
        correctView.setVisibility(View.VISIBLE);
        correctView.animate().alpha(0.8f).setDuration(700).setListener(null);
        correctView.setAlpha(0.8f);
        correctView.animate()
                .setStartDelay(300)
                .alpha(0f)
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        correctView.setVisibility(View.GONE);
                        index = index + 1;
                        startQuiz();
                    }
                });
    }

    /**
     * Same timing and round advance as showCorrectView, applied to faultView.
     */
    private void showFaultView() {
        faultView.setAlpha(0f);
        faultView.setVisibility(View.VISIBLE);
        faultView.animate().alpha(0.8f).setDuration(700).setListener(null);
        faultView.setAlpha(0.8f);
        faultView.animate()
                .setStartDelay(300)
                .alpha(0f)
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        faultView.setVisibility(View.GONE);
                        index = index + 1;
                        startQuiz();
                    }
                });
    }

    /**
     * Passes the items, now marked CORRECT or WRONG, together with the score. Request code 666 is
     * not checked: onActivityResult finishes this activity for any result.
     */
    private void showScoreView() {
        final Intent intent = new Intent(QuizActivity.this, QuizResultActivity.class);
        intent.putExtra("items", items);
        intent.putExtra("score", score);
        startActivityForResult(intent, 666);
    }

    @OnClick(R.id.sound1)
    public void sound1Clicked(View view) {
        // Plays the current prompt's primary audio.
        play(items.get(index).getPrimary());
    }

    @OnClick(R.id.sound2)
    public void sound2Clicked(View view) {
        // Plays the secondary audio of the current answer, matching the text shown in secundary.
        play(answers.get(index).getSecundary());
    }

    /**
     * Time of the last accepted answer tap, shared by okClicked and koClicked, so a tap on either
     * card is ignored for 1000 ms after any accepted tap.
     */
    private long mLastClickTime = 0;

    /**
     * ok claims the pair matches and scores when prompt and answer share a primary element id.
     * Example: the coin flip paired an item with itself, the ids are equal, so ok scores and the
     * item is marked CORRECT.
     */
    @OnClick(R.id.ok)
    public void okClicked(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Both cards stay disabled until startQuiz shows the next round.
        ok.setClickable(false);
        ko.setClickable(false);
        CombinedTranslation primaryItem = items.get(index);
        CombinedTranslation secundaryItem = answers.get(index);
        if (primaryItem.getPrimary().getElementId() == secundaryItem.getPrimary().getElementId()) {
            score++;
            showCorrectView();
            items.get(index).type = CombinedTranslationType.CORRECT;
        } else {
            showFaultView();
            items.get(index).type = CombinedTranslationType.WRONG;
        }
    }

    /**
     * ko claims the pair differs, so the scoring is the reverse of okClicked: equal ids mean
     * WRONG.
     */
    @OnClick(R.id.ko)
    public void koClicked(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        ok.setClickable(false);
        ko.setClickable(false);
        CombinedTranslation primaryItem = items.get(index);
        CombinedTranslation secundaryItem = answers.get(index);
        if (primaryItem.getPrimary().getElementId() == secundaryItem.getPrimary().getElementId()) {
            showFaultView();
            items.get(index).type = CombinedTranslationType.WRONG;
        } else {
            score++;
            showCorrectView();
            items.get(index).type = CombinedTranslationType.CORRECT;
        }
    }

    /**
     * Logs a play analytics event with the word title, then plays the audio file named by the last
     * segment of its audio path, taken from the data directory.
     */
    private void play(Translation item) {
        Bundle params = new Bundle();
        params.putString("word", item.getTitle());
        mFirebaseAnalytics.logEvent("play", params);

        String[] parts = item.getAudio().split("/");
        String fileName = parts[parts.length - 1];
        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(QuizActivity.this), fileName));
        if (uri != null) {
            // Each tap creates a new player, released on completion or when it fails. Any
            // failure is swallowed without feedback.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(QuizActivity.this, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completedMediaPlayer -> {
                    if (completedMediaPlayer != null) {
                        if (completedMediaPlayer.isPlaying()) {
                            completedMediaPlayer.stop();
                        }
                        completedMediaPlayer.reset();
                        completedMediaPlayer.release();
                    }
                });
            } catch (Exception e) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Returning from the results screen, with any request code or result, closes the quiz as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

}
