/*
 * Shows the outcome of a quiz: the items marked by QuizActivity, wrong ones first and then correct
 * ones, in a vertical list, with the score over the number of items listed. Tapping an item's
 * sound controls plays its primary or secondary audio from the app data directory, while a tap on
 * the item itself does nothing. With no marked items the screen closes at once, which also closes
 * QuizActivity through its onActivityResult.
 */
package be.dordelia.fact.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.adapters.CombinedTranslationsAdapter;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.CombinedTranslationType;
import be.dordelia.fact.models.Translation;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuizResultActivity extends BaseActivity implements CombinedTranslationsAdapter.OnItemClickListener {

    @BindView(R.id.allRecyclerView)
    RecyclerView allRecyclerView;
    private CombinedTranslationsAdapter combinedTranslationsAdapter;
    @BindView(R.id.score)
    TextView scoreView;

    private List<CombinedTranslation> items;
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        ButterKnife.bind(this);

        // Items arrive as a serialized extra; each one carries the type set by okClicked or
        // koClicked.
        items = (List<CombinedTranslation>) getIntent().getSerializableExtra("items");
        score = getIntent().getIntExtra("score", 0);

        allRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setNestedScrollingEnabled(false);
        final List<CombinedTranslation> toDisplay = new ArrayList<>();

        // Two passes put wrong answers above correct ones while keeping quiz order within each
        // group; entries with neither type are left out.
        for (CombinedTranslation item : items) {
            if (item.type == CombinedTranslationType.WRONG) {
                toDisplay.add(item);
            }
        }

        for (CombinedTranslation item : items) {
            if (item.type == CombinedTranslationType.CORRECT) {
                toDisplay.add(item);
            }
        }

        // A run with no answered items, such as a favorites quiz that built no rounds, has nothing
        // to show.
        if (toDisplay.size() == 0) {
            finish();
            return;
        }

        combinedTranslationsAdapter = new CombinedTranslationsAdapter(QuizResultActivity.this, toDisplay, this);
        allRecyclerView.setAdapter(combinedTranslationsAdapter);
        // The denominator counts the listed items, that is, the rounds answered; for example 7
        // right out of 10 shows 7/10.
        scoreView.setText(score + "/" + toDisplay.size());
    }

    @Override
    public void onItemClick(View view, CombinedTranslation translation) {

    }

    @Override
    public void onItemClickSound1(View view, CombinedTranslation translation) {
        play(translation.getPrimary());
    }

    @Override
    public void onItemClickSound2(View view, CombinedTranslation translation) {
        play(translation.getSecundary());
    }

    /**
     * Same playback as QuizActivity.play but without the analytics event: each tap creates a
     * player, released on completion or on any failure.
     */
    private void play(Translation item) {
        String[] parts = item.getAudio().split("/");
        String fileName = parts[parts.length - 1];
        Uri uri = Uri.fromFile(new File(FileUtils.getDataDir(QuizResultActivity.this), fileName));
        if (uri != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(QuizResultActivity.this, uri);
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
}
