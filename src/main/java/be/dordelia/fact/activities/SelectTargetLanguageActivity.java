/*
 * Takes the language list and the mother tongue from the launching intent, drops the mother
 * tongue, and shows each remaining language as a radio button. Each button's view id is its
 * language id, so the checked id can be mapped back to a language. The target language saved
 * earlier in preferences is checked in advance. On next, a checked button is required, and the
 * filtered list, the mother tongue and the chosen language are passed on to
 * SelectOtherLanguagesActivity.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import be.dordelia.fact.R;
import be.dordelia.fact.helpers.DialogHelper;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

public class SelectTargetLanguageActivity extends BaseActivity {

    @BindView(R.id.contentView) LinearLayout contentView;
    @BindView(R.id.radioGroup) RadioGroup radioGroup;

    ArrayList<Language> languages;
    Language motherTongue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target_language);
        setTitle("Target language");
        ButterKnife.bind(this);

        languages = new ArrayList<>();
        // Both extras must have been put as Serializable values; if either one is missing, the
        // filter loop below throws.
        languages = (ArrayList<Language>)getIntent().getSerializableExtra("languages");
        motherTongue = (Language)getIntent().getSerializableExtra("motherTongue");

        ArrayList<Language> list = new ArrayList<>();

        // Keep every language except the mother tongue
        for(Language language : languages){
            // Ids are compared by value with equals, so only the entry whose id matches the mother
            // tongue's id is dropped.
            if(!motherTongue.getId().equals(language.getId())){
                list.add(language);
            }
        }

        languages = list;
        showData();
    }

    private void showData(){
        DialogHelper.getInstance().stopLoading();
        contentView.setVisibility(View.VISIBLE);

        for(Language language : languages){

            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(language.getName() + " - " + language.getNativeTitle());
            // The language id becomes the view id, which is what lets next() match the checked
            // button back to its language.
            radioButton.setId(language.getId());
            radioGroup.addView(radioButton);

            // Checks this button when it matches the stored target language; with no stored
            // target, every button starts unchecked.
            if(PreferencesHelper.getPrefTargetLanguage(SelectTargetLanguageActivity.this) != null && PreferencesHelper.getPrefTargetLanguage(SelectTargetLanguageActivity.this).getId().equals(language.getId())){
                radioButton.setChecked(true);
            }
        }
    }

    @OnClick(R.id.next)
    void next() {
        // RadioGroup reports -1 when no button is checked.
        if(radioGroup.getCheckedRadioButtonId() == -1) {
            DialogHelper.getInstance().showAlert(this, "Error", "Select at least one language");
        } else {
            Intent intent = new Intent(this, SelectOtherLanguagesActivity.class);
            intent.putExtra("languages", languages);
            intent.putExtra("motherTongue", motherTongue);
            // If several languages shared the checked id, the extra would hold the last match.
            for(Language language : languages){
                if(language.getId().equals(radioGroup.getCheckedRadioButtonId())){
                    intent.putExtra("targetLanguage", language);
                }
            }
            startActivity(intent);
        }
    }

}
