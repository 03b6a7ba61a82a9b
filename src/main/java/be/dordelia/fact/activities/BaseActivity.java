package be.dordelia.fact.activities;

import androidx.appcompat.app.AppCompatActivity;

import be.dordelia.fact.R;
import be.dordelia.fact.helpers.DialogHelper;

/**
 * Common parent of the app's activities. Screens that fetch from the API override loadData, and
 * call showError when it fails; Retry calls loadData again.
 */
public class BaseActivity extends AppCompatActivity {

    protected void loadData() {
    }

    protected void showError() {
        DialogHelper.getInstance().stopLoading();
        DialogHelper.getInstance().showAlert(this, "Error", "Error loading data...", (dialog, which) -> loadData(), R.string.retry);
    }
}
