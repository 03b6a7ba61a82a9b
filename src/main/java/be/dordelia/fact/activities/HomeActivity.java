/*
 * Hosts the main screen: a navigation drawer swaps fragments into one container, and one drawer
 * entry refreshes the offline dictionaries. A refresh starts in getData, which builds comma-joined
 * locale and sector id lists from preferences and asks the API for dictionaries. It then backs up
 * the data directory and queues the media archives through Fetch, and the listener unzips each
 * finished archive into that directory. When the count of finished archives reaches the number
 * queued, filesDownloaded replaces the content provider's rows and allFilesDownloaded stamps
 * preferences and restarts the activity. Any download or unzip error cancels the rest, restores
 * the backup and offers a retry.
 */
package be.dordelia.fact.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.dordelia.fact.R;
import be.dordelia.fact.api.ApiHelper;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.fragments.HomeFragment;
import be.dordelia.fact.fragments.InfoFragment;
import be.dordelia.fact.fragments.PartnersFragment;
import be.dordelia.fact.fragments.PrivacyFragment;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.DialogHelper;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Category;
import be.dordelia.fact.models.Dictionary;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Sector;
import be.dordelia.fact.models.SectorDictionary;
import be.dordelia.fact.models.Word;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer item whose coloured title is rebuilt each time the drawer opens; it is assigned at
     * the end of onCreate, before the drawer can be opened.
     */
    private MenuItem updateAvailable;
    private MenuItem menuItemNotSynchronised;
    /**
     * Created anew for each refresh in getData, closed before being replaced and again in
     * onDestroy.
     */
    private Fetch fetch;
    int downloadCount;
    int currentCount;
    Boolean hasDownloadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs on every creation, including the fresh instance that allFilesDownloaded starts
        // after a refresh.
        showHome();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                super.onDrawerOpened(drawerView);

                // The flag is read on each opening, so a change stored elsewhere shows the next
                // time the drawer opens.
                if (PreferencesHelper.getPrefUpdateAvailable(HomeActivity.this)) {
                    SpannableString s = new SpannableString("Update available");
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.data_not_synchronised)), 0, s.length(), 0);
                    updateAvailable.setTitle(s);

                } else {
                    SpannableString s = new SpannableString("Dictionaries up to date");
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.data_synchronised)), 0, s.length(), 0);
                    updateAvailable.setTitle(s);
                }
            }
        };

        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        updateAvailable = menu.findItem(R.id.update_available);
        menuItemNotSynchronised = menu.findItem(R.id.action_not_synchronised);
        // Shows the dd/MM/yyyy date string that allFilesDownloaded stores after a successful
        // refresh.
        menuItemNotSynchronised.setTitle("Last updated: " + PreferencesHelper.getPrefLastUpdated(this));
    }

    private void showHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentContainer, new HomeFragment());
        fragmentTransaction.commit();
        setTitle("FACT");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back closes an open drawer first; the default back behaviour runs only when the drawer
        // is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Content entries replace the container fragment and set the title, languages opens
        // another activity and update_available starts a refresh; any other id changes nothing but
        // still closes the drawer.
        int id = item.getItemId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (id == R.id.action_info) {
            fragmentTransaction.replace(R.id.contentContainer, new InfoFragment());
            fragmentTransaction.commit();
            setTitle("Info");
        } else if (id == R.id.action_privacy) {
            fragmentTransaction.replace(R.id.contentContainer, new PrivacyFragment());
            fragmentTransaction.commit();
            setTitle("Privacy");
        } else if (id == R.id.action_partners) {
            fragmentTransaction.replace(R.id.contentContainer, new PartnersFragment());
            fragmentTransaction.commit();
            setTitle("Partners");
        } else if (id == R.id.action_licenses) {
            // The licenses screen is a support fragment built by the AboutLibraries LibsBuilder.
            fragmentTransaction.replace(R.id.contentContainer, new LibsBuilder().supportFragment());
            fragmentTransaction.commit();
            setTitle("Licenses");
        } else if (id == R.id.action_home) {
            showHome();
        } else if (id == R.id.action_languages) {
            startActivity(new Intent(this, SelectMotherTongueActivity.class));
        } else if (id == R.id.update_available) {
            getData();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as the selected one.
        return true;
    }

    /**
     * Cancelling makes Fetch call onCancelled for the remaining archives, which deletes their
     * files, and restoring the backup puts the previous data directory back before the retry
     * dialog appears.
     */
    private void downloadError() {
        fetch.cancelAll();
        FileUtils.restoreBackupDataDir(HomeActivity.this);
        DialogHelper.getInstance().stopLoading();
        DialogHelper.getInstance().showAlert(HomeActivity.this, "Error", "Error loading data...", (dialogInterface, i) -> getData(), R.string.retry);
    }

    /**
     * Clears every translation row, then flattens the dictionaries parent before child: each
     * dictionary, then each category followed by its words; e.g. one dictionary with 2 categories
     * of 3 words gives 1 + 2 + 6 = 9 rows in a single bulkInsert.
     */
    private void filesDownloaded(List<Dictionary> dictionaries) {

        getContentResolver().delete(TranslationContentProvider.CONTENT_URI, null, null);

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (Dictionary dictionary : dictionaries) {
            // Overwritten for each dictionary, so the stored version is the last dictionary's.
            PreferencesHelper.setPrefVersion(HomeActivity.this, dictionary.getVersion());
            contentValuesList.add(dictionary.getContentValues());

            for (Category category : dictionary.getCategories()) {
                contentValuesList.add(category.getContentValues());

                for (Word word : category.getWords()) {
                    contentValuesList.add(word.getContentValues());
                }
            }
        }

        ContentValues[] cvArray = new ContentValues[contentValuesList.size()];
        for (int i = 0; i < cvArray.length; i++) {
            cvArray[i] = contentValuesList.get(i);
        }
        getContentResolver().bulkInsert(TranslationContentProvider.CONTENT_URI, cvArray);
        // The backup is dropped only after the insert, so a failure before this point can still be
        // undone by downloadError.
        FileUtils.deleteBackupDataDir(HomeActivity.this);
        allFilesDownloaded();
    }

    /**
     * Needs mother tongue and target language preferences to be set, since getLocale is called on
     * both.
     */
    private void getData() {
        DialogHelper.getInstance().startLoading(this);

        StringBuilder localeStringBuilder = new StringBuilder();
        StringBuilder sectorIdStringBuilder = new StringBuilder();

        // Locales are joined as mother tongue, target, then others, each followed by a comma, e.g.
        // "nl,fr,en,".
        localeStringBuilder.append(PreferencesHelper.getPrefMotherTongue(this).getLocale()).append(",");
        localeStringBuilder.append(PreferencesHelper.getPrefTargetLanguage(this).getLocale()).append(",");

        for (Language language : PreferencesHelper.getPrefOtherLanguages(this)) {
            localeStringBuilder.append(language.getLocale()).append(",");
        }

        for (Sector sector : PreferencesHelper.getPrefSectors(this)) {
            for (SectorDictionary sectorDictionary : sector.getDictionaries()) {
                sectorIdStringBuilder.append(sectorDictionary.getId()).append(",");
            }
        }

        String allLocales = localeStringBuilder.toString();
        String allSectors = sectorIdStringBuilder.toString();

        // Drops the last character, the trailing comma both builders append: "nl,fr,en," becomes
        // "nl,fr,en".
        allLocales = allLocales.substring(0, allLocales.length() - 1);
        allSectors = allSectors.substring(0, allSectors.length() - 1);
        hasDownloadError = false;

        ApiHelper.getService(this).dictionaries("key", allSectors, allLocales).enqueue(new Callback<ArrayList<Dictionary>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Dictionary>> call, @NonNull Response<ArrayList<Dictionary>> response) {

                // An empty list has nothing to download and is offered again like a failure.
                if (!response.isSuccessful() || response.body().isEmpty()) {
                    DialogHelper.getInstance().stopLoading();
                    DialogHelper.getInstance().showAlert(HomeActivity.this, "Error", "Error loading data...", (dialogInterface, i) -> getData(), R.string.retry);
                    return;
                }

                // Taken before any archive is written into the data directory, so downloadError
                // can restore the earlier state.
                FileUtils.backupDataDir(HomeActivity.this);

                List<String> files = new ArrayList<>();
                for (Dictionary dictionary : response.body()) {
                    // Image archives are added once because dictionaries can share one; audio
                    // archives are added for each dictionary without this check.
                    if (!files.contains(dictionary.getZipMediaImages())) {
                        files.add(dictionary.getZipMediaImages());
                    }
                    files.add(dictionary.getZipMediaAudio());
                }

                // One download per queued archive, e.g. 3 dictionaries sharing one image archive
                // give 4; completion is detected only when this many archives have finished.
                int totalDownloads = files.size();
                List<Download> downloadList = new ArrayList<>();

                // API_HOST is looked up by name at run time; each request URL is this base
                // followed by the archive path.
                String baseUrl = getResources().getString(getResources().getIdentifier("API_HOST", "string", getPackageName()));
                String dirLocation = FileUtils.getDataDir(HomeActivity.this).getAbsolutePath();

                FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(HomeActivity.this)
                        .setDownloadConcurrentLimit(10)
                        .setAutoRetryMaxAttempts(3)
                        .build();

                // On a retry the previous instance is closed before a new one is obtained.
                if (fetch != null) {
                    fetch.close();
                }
                fetch = Fetch.Impl.getInstance(fetchConfiguration);

                fetch.addListener(new AbstractFetchListener() {
                    @Override
                    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                        super.onError(download, error, throwable);

                        // Removes the partial file before downloadError cancels the remaining
                        // downloads.
                        File file = new File(download.getFile());
                        if (file.exists()) {
                            file.delete();
                        }

                        downloadError();
                    }

                    @Override
                    public void onCancelled(Download download) {
                        super.onCancelled(download);

                        File file = new File(download.getFile());
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onCompleted(Download download) {
                        super.onCompleted(download);

                        // Unpack the downloaded archive into the data directory
                        try (ZipFile zipFile = new ZipFile(download.getFile())) {
                            Enumeration<? extends ZipEntry> entries = zipFile.entries();

                            while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();

                                // Each entry's canonical path must lie under the data directory;
                                // an entry resolving elsewhere, e.g. "../x", throws, is caught
                                // below and handled as a download error.
                                File newFile = new File(dirLocation, entry.getName());
                                String dirPath = new File(dirLocation).getCanonicalPath();
                                if (!newFile.getCanonicalPath().startsWith(dirPath + File.separator)) {
                                    throw new SecurityException("Zip entry outside data directory: " + entry.getName());
                                }

                                InputStream is = zipFile.getInputStream(entry);
                                BufferedInputStream bis = new BufferedInputStream(is);
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));

                                try {
                                    int c;
                                    // Copies byte by byte through the buffers; the finally block
                                    // closes both streams even if a write fails.
                                    while ((c = bis.read()) != -1) {
                                        bos.write(c);
                                    }
                                } finally {
                                    bos.close();
                                    bis.close();
                                }
                            }

                        } catch (Exception e) {
                            // The archive is not counted, so completion can no longer be reached
                            // and the error path takes over.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            downloadError();
                            return;
                        }

                        // Counts only archives that were unpacked without error.
                        downloadList.add(download);

                        // e.g. 3 of 4 archives done gives 75, shown as "Downloading data: 75%".
                        float downloadPercentage = ((float) downloadList.size() / totalDownloads) * 100;
                        DialogHelper.getInstance().progressDialog.setMessage("Downloading data: " + (int) downloadPercentage + "%");

                        File file = new File(download.getFile());
                        if (file.exists()) {
                            file.delete();
                        }

                        // Only the last completed archive triggers the insert, using the
                        // dictionaries from this same response.
                        if (downloadList.size() == totalDownloads) {
                            filesDownloaded(response.body());
                        }
                    }
                });

                for (String fileStr : files) {
                    // The local file takes the last path segment, e.g. "media/x/images.zip" is
                    // saved as "images.zip" in the data directory.
                    String[] parts = fileStr.split("/");
                    String fileName = parts[parts.length - 1];

                    final Request request = new Request(baseUrl + fileStr, dirLocation + "/" + fileName);
                    request.setPriority(Priority.HIGH);
                    request.setNetworkType(NetworkType.ALL);

                    // The success callback does nothing since the listener tracks progress; a
                    // failure to enqueue goes through downloadError.
                    fetch.enqueue(request, updatedRequest -> {

                    }, error -> downloadError());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Dictionary>> call, @NonNull Throwable t) {
                // Nothing has been backed up or written yet, so only the loading dialog is closed
                // before the retry offer.
                FirebaseCrashlytics.getInstance().recordException(t);
                DialogHelper.getInstance().stopLoading();
                DialogHelper.getInstance().showAlert(HomeActivity.this, "Error", "Error loading data...", (dialogInterface, i) -> getData(), R.string.retry);
            }
        });
    }

    private void allFilesDownloaded() {
        DialogHelper.getInstance().stopLoading();

        // hasDownloadError is reset to false at the start of each getData call.
        if (hasDownloadError) {
            DialogHelper.getInstance().showAlert(HomeActivity.this, "Error", "Error loading data...", (dialogInterface, i) -> getData(), R.string.retry);
        } else {
            // Clears DataController's held results after the rows are replaced.
            DataController.getInstance().setAllResults(null);
            PreferencesHelper.setPrefUpdateAvailable(this, false);

            // Seconds since the epoch, stored as an int through the string parse below.
            Long lastUpdated = System.currentTimeMillis() / 1000;
            String prefLastUpdated = lastUpdated.toString();

            // Two values are kept: this date for display in the drawer and the seconds value as
            // the last update check.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String date = dateFormat.format(new Date());

            PreferencesHelper.setPrefLastUpdated(this, date);
            PreferencesHelper.setPrefLastUpdateCheck(this, Integer.valueOf(prefLastUpdated));

            // Closes this task's activities and starts a fresh HomeActivity in a new task, so
            // every screen is rebuilt after the refresh.
            finishAffinity();

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Fetch instance when the activity goes away; it is null if no refresh has
        // reached the download stage.
        if (fetch != null) {
            fetch.close();
        }
    }

}
