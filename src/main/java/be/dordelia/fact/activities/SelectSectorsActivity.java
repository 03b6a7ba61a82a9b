/*
 * Runs the final onboarding step: it lists sectors fetched from the API as image-and-checkbox
 * rows, then downloads and installs the dictionaries for the chosen sectors and languages.
 * loadData fetches the sectors, and showData builds the rows and pre-checks saved choices. next
 * requires a selection and calls getData, which requests the dictionaries, backs up the data
 * directory and queues the needed media archives. Each finished archive is unzipped into the data
 * directory, and once all are done filesDownloaded replaces the content provider's rows and
 * allFilesDownloaded saves preferences, logs analytics and opens the home screen. A failure
 * cancels the downloads, restores the backup and offers a retry through getData.
 */
package be.dordelia.fact.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import be.dordelia.fact.R;
import be.dordelia.fact.api.ApiHelper;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSectorsActivity extends BaseActivity {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.contentView)
    LinearLayout contentView;

    /**
     * Download manager for the media archives; a new one is created on each getData attempt, and
     * it is closed in onDestroy.
     */
    private Fetch fetch;

    Language motherTongue, targetLanguage;
    ArrayList<Language> otherLanguages;
    ArrayList<Sector> sectors;
    /**
     * Filled and emptied by the checkbox listeners in showData, including the pre-checks from
     * saved preferences; getData and allFilesDownloaded read it.
     */
    ArrayList<Sector> selectedSectors;
    int downloadCount, currentCount;
    Boolean hasDownloadError;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sectors);

        setTitle("Sector");
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        selectedSectors = new ArrayList<>();

        // getData and allFilesDownloaded use all three values without null checks, so the starting
        // intent must carry them, as SelectOtherLanguagesActivity's next does.
        otherLanguages = (ArrayList<Language>) getIntent().getSerializableExtra("otherLanguages");
        motherTongue = (Language) getIntent().getSerializableExtra("motherTongue");
        targetLanguage = (Language) getIntent().getSerializableExtra("targetLanguage");

        loadData();
    }

    @Override
    protected void loadData() {
        DialogHelper.getInstance().startLoading(this);
        ApiHelper.getService(this)
                .sectors("key")
                .enqueue(new Callback<ArrayList<Sector>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Sector>> call, Response<ArrayList<Sector>> response) {
                        if (!response.isSuccessful()) {
                            showError();
                        } else {
                            sectors = response.body();

                            // The highest sector id is saved: ids 3, 7 and 5 store 7, and an empty
                            // list stores 0.
                            int maxSectorId = 0;

                            for (Sector sector : response.body()) {
                                if (sector.getId() > maxSectorId) {
                                    maxSectorId = sector.getId();
                                }
                            }

                            PreferencesHelper.setPrefLastSector(SelectSectorsActivity.this, maxSectorId);

                            showData();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Sector>> call, Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                        showError();
                    }
                });
    }

    private void showData() {
        DialogHelper.getInstance().stopLoading();
        contentView.setVisibility(View.VISIBLE);

        // imageSize turns 100 dp into pixels, so a density of 2.0 gives 200 px; it sets both the
        // square image size and the checkbox height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int imageSize = (int) (100 * displayMetrics.density);

        for (final Sector sector : sectors) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setHeight(imageSize);
            checkBox.setText(sector.getTitle());

            // The listener is attached before the saved-choice check below, so setChecked(true)
            // fires it and restored sectors enter selectedSectors the same way a tap would;
            // unchecking removes the same instance that was added.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedSectors.add(sector);
                } else {
                    selectedSectors.remove(sector);
                }
            });

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            imageView.setPadding(0, 20, 20, 20);
            imageView.requestLayout();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (sector.getImage() != null) {
                // The image path from the API is relative, so it is prefixed with the API_HOST
                // string resource, which is looked up by name at runtime.
                String api_host = getResources().getString(getResources().getIdentifier("API_HOST", "string", getPackageName()));

                // Paths containing .svg are loaded through GlideToVectorYou and all others through
                // Glide; a null image falls back to the bundled placeholder.
                if (sector.getImage().contains(".svg")) {
                    GlideToVectorYou
                            .justLoadImage(this, Uri.parse(api_host + sector.getImage()), imageView);
                } else {
                    Glide.with(this).load(api_host + sector.getImage()).into(imageView);
                }
            } else {
                Glide.with(this).load(getResources().getDrawable(R.drawable.placeholder)).into(imageView);
            }

            linearLayout.addView(imageView);
            linearLayout.addView(checkBox);

            radioGroup.addView(linearLayout);

            // A row's checkbox is ticked when a saved sector has the same id, which restores the
            // previous selection.
            Sector[] prefSectors = PreferencesHelper.getPrefSectors(SelectSectorsActivity.this);

            if (prefSectors != null && prefSectors.length > 0) {
                for (Sector prefSector : prefSectors) {
                    if (prefSector.getId().equals(sector.getId())) {
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    @OnClick(R.id.next)
    void next() {
        // An empty selection is refused with an alert, so getData always has at least one sector
        // to build ids from.
        if (selectedSectors.size() == 0) {
            DialogHelper.getInstance().showAlert(this, "Error", "Select at least one sector");
            return;
        }

        getData();
    }

    /**
     * Common failure path: cancelling every download lets onCancelled delete partial files, the
     * backed-up data directory is put back, and the alert's retry button restarts the whole
     * getData flow.
     */
    private void downloadError() {
        fetch.cancelAll();

        FileUtils.restoreBackupDataDir(this);

        DialogHelper.getInstance().stopLoading();
        DialogHelper.getInstance().showAlert(this, "Error", "Error loading data...", (dialog, which) -> {
            getData();
        }, R.string.retry);
    }

    private void filesDownloaded(List<Dictionary> dictionaries) {
        // All existing translation rows are deleted first, so afterwards the provider holds only
        // the newly downloaded dictionaries.
        getContentResolver().delete(TranslationContentProvider.CONTENT_URI, null, null);

        List<ContentValues> values = new ArrayList<>();

        for (Dictionary dictionary : dictionaries) {
            // This runs once per dictionary, so the stored version ends up as that of the last
            // dictionary in the list.
            PreferencesHelper.setPrefVersion(this, dictionary.getVersion());

            // Rows are collected parent first: each dictionary, then each of its categories, each
            // followed by that category's words.
            values.add(dictionary.getContentValues());

            for (Category category : dictionary.getCategories()) {
                values.add(category.getContentValues());

                for (Word word : category.getWords()) {
                    values.add(word.getContentValues());
                }
            }
        }

        // bulkInsert takes an array, so the list is copied into an array of the same length.
        ContentValues[] contentValues = new ContentValues[values.size()];
        for (int i = 0; i < contentValues.length; i++) {
            contentValues[i] = values.get(i);
        }
        getContentResolver().bulkInsert(TranslationContentProvider.CONTENT_URI, contentValues);

        // The backup made in getData is deleted only after the insert, so until this point
        // downloadError can still restore it.
        FileUtils.deleteBackupDataDir(this);

        allFilesDownloaded();
    }

    /**
     * Builds the request from comma-joined locales and dictionary ids. For example, mother tongue
     * nl, target en and one other language fr give "nl,en,fr", and sectors with dictionaries 4 and
     * 9 give "4,9".
     */
    private void getData() {
        DialogHelper.getInstance().startLoading(this);

        StringBuilder locales = new StringBuilder();
        StringBuilder ids = new StringBuilder();

        locales.append(motherTongue.getLocale()).append(",");
        locales.append(targetLanguage.getLocale()).append(",");

        for (Language otherLanguage : otherLanguages) {
            locales.append(otherLanguage.getLocale()).append(",");
        }

        for (Sector selectedSector : selectedSectors) {
            for (SectorDictionary sectorDictionary : selectedSector.getDictionaries()) {
                ids.append(sectorDictionary.getId()).append(",");
            }
        }

        // Dropping the last character requires each string to end with a comma: locales always has
        // at least two entries, and ids needs the selected sectors to list at least one
        // dictionary.
        String locale = locales.toString();
        String id = ids.toString();

        // Strip the trailing separators
        locale = locale.substring(0, locale.length() - 1);
        id = id.substring(0, id.length() - 1);

        hasDownloadError = false;

        ApiHelper.getService(this).dictionaries("key", id, locale).enqueue(new Callback<ArrayList<Dictionary>>() {
            @Override
            public void onResponse(Call<ArrayList<Dictionary>> call, Response<ArrayList<Dictionary>> response) {
                // An empty list has nothing to download and is offered again like a failure.
                if (!response.isSuccessful() || response.body().isEmpty()) {
                    DialogHelper.getInstance().stopLoading();
                    DialogHelper.getInstance().showAlert(SelectSectorsActivity.this, "Error", "Error loading data...", (dialog, which) -> {
                        getData();
                    }, R.string.retry);
                } else {
                    // The current data directory is backed up before anything is downloaded into
                    // it, so downloadError can restore it.
                    FileUtils.backupDataDir(SelectSectorsActivity.this);

                    List<String> mediaFiles = new ArrayList<>();

                    for (Dictionary dictionary : response.body()) {
                        // Image archives are deduplicated because several dictionaries can share
                        // one, while an audio archive is added for every dictionary.
                        if (!mediaFiles.contains(dictionary.getZipMediaImages())) {
                            mediaFiles.add(dictionary.getZipMediaImages());
                        }
                        mediaFiles.add(dictionary.getZipMediaAudio());
                    }

                    // One completion is expected per queued archive: 3 dictionaries sharing one
                    // image archive give 1 image and 3 audio archives, 4 in total.
                    int filesToDownload = mediaFiles.size();

                    // The listener captures this list; its size drives both the progress message
                    // and the completion check.
                    List<Download> completedDownloads = new ArrayList<>();

                    String api_host = getResources().getString(getResources().getIdentifier("API_HOST", "string", getPackageName()));

                    String downloadFilesDir = FileUtils.getDataDir(SelectSectorsActivity.this).getAbsolutePath();

                    // Up to 10 downloads run at the same time, and automatic retries are capped at
                    // 3 per download.
                    FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(SelectSectorsActivity.this)
                            .setDownloadConcurrentLimit(10)
                            .setAutoRetryMaxAttempts(3)
                            .build();

                    // A retry reaches this point again, so the instance from the previous attempt
                    // is closed before a new one is created with this configuration.
                    if (fetch != null) {
                        fetch.close();
                    }
                    fetch = Fetch.Impl.getInstance(fetchConfiguration);

                    fetch.addListener(new AbstractFetchListener() {

                        @Override
                        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                            super.onError(download, error, throwable);

                            File file = new File(download.getFile());
                            if (file.exists()) {
                                file.delete();
                            }
                            downloadError();
                        }

                        @Override
                        public void onCancelled(Download download) {
                            super.onCancelled(download);

                            // Cancelled downloads, such as those stopped by downloadError, leave
                            // no partial file behind.
                            File file = new File(download.getFile());
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onCompleted(Download download) {
                            super.onCompleted(download);

                            // Extract the downloaded archive into the data directory
                            try (ZipFile zipFile = new ZipFile(download.getFile())) {
                                Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

                                while (zipFileEntries.hasMoreElements()) {
                                    ZipEntry entry = zipFileEntries.nextElement();
                                    File file = new File(downloadFilesDir, entry.getName());
                                    // Each entry's target path is resolved canonically and must
                                    // lie strictly inside the data directory; an entry such as
                                    // ../x resolves outside it and stops extraction with an
                                    // IOException, handled like any other extraction failure.
                                    String baseDirPath = new File(downloadFilesDir).getCanonicalPath();
                                    if (!file.getCanonicalPath().startsWith(baseDirPath + File.separator)) {
                                        throw new IOException("Zip entry outside of data directory: " + entry.getName());
                                    }
                                    // Bytes are copied one at a time through buffered streams, and
                                    // the finally block closes both streams even when a write
                                    // fails.
                                    InputStream is = zipFile.getInputStream(entry);
                                    BufferedInputStream bis = new BufferedInputStream(is);
                                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                    try {
                                        int c;
                                        while ((c = bis.read()) != -1) {
                                            bos.write(c);
                                        }
                                    } finally {
                                        bos.close();
                                        bis.close();
                                    }
                                }
                            } catch (Exception e) {
                                // An extraction error is sent to Crashlytics and routed to
                                // downloadError, and this download is not counted as completed.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                downloadError();
                                return;
                            }

                            completedDownloads.add(download);

                            // Progress is the share of finished archives: 1 of 4 gives 25 and 3 of
                            // 4 gives 75, cut to a whole number for display.
                            float currentDownloadProgress = completedDownloads.size() / (float) filesToDownload * 100;

                            DialogHelper.getInstance().progressDialog.setMessage("Downloading data: " + (int) currentDownloadProgress + "%");

                            // The archive is deleted once it has been extracted, so only its
                            // contents remain.
                            File file = new File(download.getFile());
                            if (file.exists()) {
                                file.delete();
                            }

                            // When the last completion arrives, the dictionaries from the original
                            // response are passed to filesDownloaded.
                            if (completedDownloads.size() == filesToDownload) {
                                filesDownloaded(response.body());
                            }
                        }
                    });

                    for (String mediaFile : mediaFiles) {
                        // The local file name is the last path segment, so media/nl/images.zip is
                        // saved as images.zip in the data directory, while the URL keeps the full
                        // path after API_HOST.
                        String[] segments = mediaFile.split("/");

                        String filename = segments[segments.length - 1];

                        Request request = new Request(api_host + mediaFile, downloadFilesDir + "/" + filename);
                        request.setPriority(Priority.HIGH);
                        request.setNetworkType(NetworkType.ALL);

                        // A successful enqueue needs no action, because progress is tracked in the
                        // listener; an enqueue error takes the common failure path.
                        fetch.enqueue(request, updatedRequest -> {
                        }, error -> downloadError());
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Dictionary>> call, Throwable t) {
                // A network failure shows the same retry alert as an unsuccessful response; no
                // backup exists yet, so there is nothing to restore.
                FirebaseCrashlytics.getInstance().recordException(t);
                DialogHelper.getInstance().stopLoading();
                DialogHelper.getInstance().showAlert(SelectSectorsActivity.this, "Error", "Error loading data...", (dialog, which) -> {
                    getData();
                }, R.string.retry);
            }
        });
    }

    /**
     * Finishes onboarding after a successful install. It clears the results cached in
     * DataController, saves every choice and marks no update as pending, then logs one analytics
     * event per chosen item plus sorted combined lists. Finally it records the update time and
     * replaces the task with HomeActivity.
     */
    private void allFilesDownloaded() {
        DialogHelper.getInstance().stopLoading();

        DataController.getInstance().setAllResults(null);

        PreferencesHelper.setPrefOnboardingCompleted(this, true);
        PreferencesHelper.setPrefMotherTongue(this, motherTongue);
        PreferencesHelper.setPrefTargetLanguage(this, targetLanguage);
        PreferencesHelper.setPrefOtherLanguages(this, otherLanguages);
        PreferencesHelper.setPrefSectors(this, selectedSectors);
        PreferencesHelper.setPrefUpdateAvailable(this, false);

        ArrayList<String> languageTitles = new ArrayList<>();
        ArrayList<String> sectorTitles = new ArrayList<>();

        languageTitles.add(motherTongue.getName());
        languageTitles.add(targetLanguage.getName());

        log("select_mother_tongue", "language", motherTongue.getName());
        log("select_target_language", "language", targetLanguage.getName());

        for (Language language : otherLanguages) {
            log("select_other_language", "language", language.getName());
            languageTitles.add(language.getName());
        }

        for (Sector sector : selectedSectors) {
            log("select_sector", "sector", sector.getTitle());
            sectorTitles.add(sector.getTitle());
        }

        // Sorting makes the combined values independent of selection order, so English and Dutch
        // are logged as "Dutch, English".
        Collections.sort(languageTitles);
        Collections.sort(sectorTitles);

        log("all_languages", "language", TextUtils.join(", ", languageTitles));
        log("all_sectors", "sector", TextUtils.join(", ", sectorTitles));

        // The last check time is stored as whole seconds since the epoch in an Integer, while the
        // display date uses day/month/year format.
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();

        PreferencesHelper.setPrefLastUpdated(this, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        PreferencesHelper.setPrefLastUpdateCheck(this, Integer.valueOf(timestamp));

        // finishAffinity closes the onboarding activities in this task, and the home screen is
        // then started as a new task.
        finishAffinity();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sends one analytics event named by key, with a single string parameter.
     */
    private void log(String key, String propertyKey, String propertyValue) {
        Bundle bundle = new Bundle();
        bundle.putString(propertyKey, propertyValue);
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    @Override
    protected void onDestroy() {
        // The download manager is closed together with the screen so that it does not outlive it.
        super.onDestroy();
        if (fetch != null) {
            fetch.close();
        }
    }
}
