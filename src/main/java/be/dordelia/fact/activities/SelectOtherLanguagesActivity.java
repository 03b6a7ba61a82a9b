/*
 * Lets the user pick any number of extra languages besides the mother tongue and the target
 * language chosen earlier. onCreate reads the full language list and both earlier choices from the
 * intent and keeps only the languages whose id matches neither. showData then shows one checkbox
 * per remaining language and pre-ticks those saved in preferences. Ticking and unticking keep
 * otherLanguages up to date, and next passes that list with both earlier choices to
 * SelectSectorsActivity.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import be.dordelia.fact.R;
import be.dordelia.fact.helpers.DialogHelper;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

public class SelectOtherLanguagesActivity extends BaseActivity {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.contentView)
    LinearLayout contentView;

    /**
     * languages holds the filtered choices on screen; otherLanguages holds the ones currently
     * ticked.
     */
    ArrayList<Language> languages, otherLanguages;

    Language motherTongue, targetLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_other_languages);

        setTitle("Other languages");
        ButterKnife.bind(this);

        otherLanguages = new ArrayList<>();
        languages = new ArrayList<>();

        ArrayList<Language> availableLanguages = (ArrayList<Language>) getIntent().getSerializableExtra("languages");

        motherTongue = (Language) getIntent().getSerializableExtra("motherTongue");
        targetLanguage = (Language) getIntent().getSerializableExtra("targetLanguage");

        // Filtering compares ids: with English, Dutch and French available, Dutch as mother tongue
        // and English as target, only French is left.
        for (Language language : availableLanguages) {
            if (!motherTongue.getId().equals(language.getId()) && !targetLanguage.getId().equals(language.getId())) {
                languages.add(language);
            }
        }

        showData();
    }

    private void showData() {
        // Nothing is requested on this screen, so the loading dialog is dismissed and the content
        // is shown at once.
        DialogHelper.getInstance().stopLoading();
        contentView.setVisibility(View.VISIBLE);

        for (final Language language : languages) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(language.getName() + " - " + language.getNativeTitle());

            // The listener is set before the preference check, so setChecked(true) runs it and
            // saved languages land in otherLanguages without a tap.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    otherLanguages.add(language);
                } else {
                    otherLanguages.remove(language);
                }
            });

            Language[] prefLanguages = PreferencesHelper.getPrefOtherLanguages(this);

            if (prefLanguages != null && prefLanguages.length > 0) {
                for (Language prefLanguage : prefLanguages) {
                    if (prefLanguage.getId().equals(language.getId())) {
                        checkBox.setChecked(true);
                    }
                }
            }

            // RadioGroup's single-choice handling applies only to radio buttons, so several of
            // these checkboxes can be ticked at once.
            radioGroup.addView(checkBox);
        }
    }

    @OnClick(R.id.next)
    void next() {
        Intent intent = new Intent(this, SelectSectorsActivity.class);
        intent.putExtra("targetLanguage", targetLanguage);
        intent.putExtra("motherTongue", motherTongue);
        intent.putExtra("otherLanguages", otherLanguages);
        startActivity(intent);
    }
}
