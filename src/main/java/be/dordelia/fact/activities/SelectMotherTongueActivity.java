/*
 * Lets the user pick a mother tongue from the languages the API returns, then opens
 * SelectTargetLanguageActivity with that choice. A loading dialog covers the request. A successful
 * response stores the highest language id in preferences and fills a radio group, while a failed
 * or unsuccessful call goes to showError. Each radio button uses its language id as its view id,
 * which is how next maps the checked button back to a Language.
 */
package be.dordelia.fact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import be.dordelia.fact.R;
import be.dordelia.fact.api.ApiHelper;
import be.dordelia.fact.helpers.DialogHelper;
import be.dordelia.fact.helpers.PermissionHelper;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Language;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectMotherTongueActivity extends BaseActivity {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.contentView)
    LinearLayout contentView;

    /**
     * Null until the API responds; showData and next both read it.
     */
    ArrayList<Language> languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mother_tongue);
        setTitle("Mother tongue");
        ButterKnife.bind(this);

        PermissionHelper.checkAllPermissions(this);

        loadData();
    }

    @Override
    protected void loadData() {
        DialogHelper.getInstance().startLoading(this);
        ApiHelper.getService(SelectMotherTongueActivity.this).languages("key").enqueue(new Callback<ArrayList<Language>>() {
            @Override
            public void onResponse(Call<ArrayList<Language>> call, Response<ArrayList<Language>> response) {
                if (response.isSuccessful()) {
                    languages = response.body();

                    // Keeps the largest id in the response; since it starts at 0, an empty list
                    // stores 0.
                    int last = 0;
                    for (Language item : response.body()) {
                        if (item.getId() > last) {
                            last = item.getId();
                        }
                    }
                    PreferencesHelper.setPrefLastLanguage(SelectMotherTongueActivity.this, last);

                    showData();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Language>> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                showError();
            }
        });
    }

    private void showData() {
        DialogHelper.getInstance().stopLoading();
        contentView.setVisibility(View.VISIBLE);

        for (Language item : languages) {
            RadioButton rb = new RadioButton(SelectMotherTongueActivity.this);
            rb.setText(item.getName() + " - " + item.getNativeTitle());
            // Using the language id as the view id lets getCheckedRadioButtonId map straight back
            // to a Language in next.
            rb.setId(item.getId());
            radioGroup.addView(rb);
            // A previously saved mother tongue is checked again when its id appears in the list.
            if (PreferencesHelper.getPrefMotherTongue(SelectMotherTongueActivity.this) != null && PreferencesHelper.getPrefMotherTongue(SelectMotherTongueActivity.this).getId().equals(item.getId())) {
                rb.setChecked(true);
            }
        }
    }

    @OnClick(R.id.next)
    void next() {
        // -1 is RadioGroup's value when no button is checked.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            DialogHelper.getInstance().showAlert(this, "Error", "Select at least one language");
            return;
        }

        final Intent intent = new Intent(SelectMotherTongueActivity.this, SelectTargetLanguageActivity.class);
        // The full language list and the chosen Language both travel to the next screen as extras.
        intent.putExtra("languages", languages);

        // Picks the Language whose id equals the checked button's id.
        for (Language item : languages) {
            if (item.getId().equals(radioGroup.getCheckedRadioButtonId())) {
                intent.putExtra("motherTongue", item);
            }
        }

        startActivity(intent);
    }

}
