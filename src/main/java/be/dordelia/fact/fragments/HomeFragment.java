/*
 * Drives the home screen: a list of top-level dictionaries, a carousel of favourite words, toolbar
 * search, and the download and install of dictionary data. On creation, loaders read the
 * translation content provider; when DataController holds no cache, a chain of three loaders fills
 * one list with dictionaries, categories and words and stores it there for search and favourites.
 * On resume, at most once an hour, three chained API calls look for new languages, sectors or a
 * newer data version and offer a download. getData backs up the data directory, fetches every
 * media zip with Fetch and unpacks it, replaces all provider rows, then restarts HomeActivity. A
 * download or unzip failure restores the backup and offers a retry.
 */
package be.dordelia.fact.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.activities.CategoryActivity;
import be.dordelia.fact.activities.DictionaryActivity;
import be.dordelia.fact.activities.HomeActivity;
import be.dordelia.fact.activities.SelectMotherTongueActivity;
import be.dordelia.fact.activities.WordDetailActivity;
import be.dordelia.fact.activities.WordsActivity;
import be.dordelia.fact.adapters.CombinedTranslationsAdapter;
import be.dordelia.fact.api.ApiHelper;
import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.helpers.DataController;
import be.dordelia.fact.helpers.DialogHelper;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.helpers.PreferencesHelper;
import be.dordelia.fact.models.Category;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.CombinedTranslationType;
import be.dordelia.fact.models.Dictionary;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Sector;
import be.dordelia.fact.models.SectorDictionary;
import be.dordelia.fact.models.Translation;
import be.dordelia.fact.models.Version;
import be.dordelia.fact.models.Word;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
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
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the loader callbacks for its four cursor queries, as the item and sound click listener
 * for every adapter it builds, and as the query listener of the toolbar search view.
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        CombinedTranslationsAdapter.OnItemClickListener,
        androidx.appcompat.widget.SearchView.OnQueryTextListener {

    /**
     * Shown only while the search view is open, in place of contentContainer; every query change
     * gives it a new adapter.
     */
    @BindView(R.id.searchRecyclerView)
    RecyclerView searchRecyclerView;
    /**
     * Horizontal pager of favourite words, filled by showFavs from the DataController cache.
     */
    @BindView(R.id.favsRecyclerView)
    RecyclerViewPager favsRecyclerView;

    /**
     * Visible only when both the saved favourites set and the cached results are non-empty, even
     * if no cached word matches a favourite.
     */
    @BindView(R.id.favsContainer)
    LinearLayout favsContainer;
    /**
     * Holds the normal home content; hidden while search is open so the results list takes its
     * place.
     */
    @BindView(R.id.contentContainer)
    LinearLayout contentContainer;

    /**
     * Lists the top-level dictionaries delivered by LOADER_DICTIONARIES.
     */
    @BindView(R.id.allRecyclerView)
    RecyclerView allRecyclerView;

    /**
     * The three section titles get their text from DataController.translation in onCreateView
     * rather than from the layout.
     */
    @BindView(R.id.textView2)
    TextView categoriesTitle;
    @BindView(R.id.textView3)
    TextView quizTitle;
    @BindView(R.id.textView6)
    TextView favsTitle;

    /**
     * Shown only when there is more than one favourite to page through.
     */
    @BindView(R.id.nextArrow)
    ImageView nextArrow;

    /**
     * Each adapter is rebuilt with a new list whenever its data changes rather than updated in
     * place.
     */
    private CombinedTranslationsAdapter searchResultAdapter;
    private CombinedTranslationsAdapter favsAdapter;
    private CombinedTranslationsAdapter combinedTranslationsAdapter;

    /**
     * Distinct loader ids; the three ALL loaders run one after another, each started from the
     * previous one's onLoadFinished.
     */
    private static final int LOADER_DICTIONARIES = 503;
    private static final int LOADER_ALL_DICTIONARIES = 1503;
    private static final int LOADER_ALL_CATEGORIES = 1504;
    private static final int LOADER_ALL_WORDS = 1505;

    /**
     * Replaced on every getData call, closing the previous instance first, and closed again in
     * onDestroy.
     */
    private Fetch fetch;

    /**
     * Reset to false at the start of getData and read by allFilesDownloaded to choose between the
     * error alert and the restart.
     */
    Boolean hasDownloadError;

    int currentCount;
    int downloadCount;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Sent to every detail screen as the calledFromSearch extra; set and cleared by the search
     * view's open and close listeners.
     */
    private Boolean searchActive = false;

    /**
     * Accumulator for the loader chain: replaced when all dictionaries arrive, appended to by
     * categories and then words, then handed to DataController.
     */
    private ArrayList<CombinedTranslation> allCombinedTranslations = new ArrayList<>();

    /**
     * Refreshes favourites on every resume, then checks for new content only when more than 3600
     * seconds have passed since the last stored check; with a stored check at 6000 and now 10000,
     * the 4000-second gap runs the check, while now 9000 skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        showFavs();

        // Seconds since the epoch, parsed back with Integer.valueOf, so the value has to fit in an
        // int.
        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        final Context context = getActivity();
        if (Integer.valueOf(timeStamp) - PreferencesHelper.getPrefLastUpdateCheck(context) > 3600) {
            // The version, languages and sectors requests run in sequence, each started from the
            // previous success callback. A failure or unsuccessful response ends the chain without
            // storing anything, so the check is tried again on the next resume.
            ApiHelper.getService(context).version("key").enqueue(new Callback<Version>() {
                @Override
                public void onResponse(Call<Version> call, final Response<Version> response) {
                    if (!response.isSuccessful()) return;

                    ApiHelper.getService(context).languages("key").enqueue(new Callback<ArrayList<Language>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Language>> call, final Response<ArrayList<Language>> languageResponse) {
                            if (!languageResponse.isSuccessful()) return;

                            ApiHelper.getService(context).sectors("key").enqueue(new Callback<ArrayList<Sector>>() {
                                @Override
                                public void onResponse(Call<ArrayList<Sector>> call, Response<ArrayList<Sector>> sectorResponse) {
                                    if (!sectorResponse.isSuccessful()) return;

                                    // Highest language and sector ids stored at the last completed
                                    // check; anything above them counts as new.
                                    int oldLanguageId = PreferencesHelper.getPrefLastLanguage(context);
                                    int oldSectorId = PreferencesHelper.getPrefLastSector(context);

                                    String newSectorNames = "";
                                    String newLanguageNames = "";

                                    int newLanguageId = 0;
                                    int newSectorId = 0;

                                    // Tracks the highest id and lists every language above the old
                                    // maximum; with an old maximum of 12 and server ids 10, 13 and
                                    // 15, newLanguageId becomes 15 and the names for 13 and 15 are
                                    // listed.
                                    for (final Language l : languageResponse.body()) {
                                        if (l.getId() > newLanguageId) newLanguageId = l.getId();
                                        if (l.getId() > oldLanguageId) {
                                            newLanguageNames += "- " + l.getName() + "\n";
                                        }
                                    }

                                    for (final Sector s : sectorResponse.body()) {
                                        if (s.getId() > newSectorId) newSectorId = s.getId();
                                        if (s.getId() > oldSectorId) {
                                            newSectorNames += "- " + s.getTitle() + "\n";
                                        }
                                    }

                                    // New content needs the highest id to exceed both the stored
                                    // maximum and a fixed floor of 14 for languages or 4 for
                                    // sectors; in the example above 15 exceeds 12 and 14, so
                                    // newLanguages is true.
                                    boolean newLanguages = newLanguageId > oldLanguageId && newLanguageId > 14;
                                    boolean newSectors = newSectorId > oldSectorId && newSectorId > 4;

                                    // The new maximums are stored whether or not a dialog follows,
                                    // so the same items are announced only once.
                                    PreferencesHelper.setPrefLastLanguage(context, newLanguageId);
                                    PreferencesHelper.setPrefLastSector(context, newSectorId);
                                    // The check time is stored only here, after all three calls
                                    // have succeeded.
                                    PreferencesHelper.setPrefLastUpdateCheck(context, Integer.valueOf(timeStamp));

                                    String alertMsg = "";

                                    // When both kinds are new, sectors are listed before languages
                                    // in one message.
                                    if (newSectors && newLanguages) {
                                        alertMsg += "New sector(s): \n\n" + newSectorNames + "\n";
                                        alertMsg += "New language(s): \n\n" + newLanguageNames + "\n";
                                    } else if (newSectors) {
                                        alertMsg += "New sector(s): \n\n" + newSectorNames + "\n";
                                    } else if (newLanguages) {
                                        alertMsg += "New language(s): \n\n" + newLanguageNames + "\n";
                                    }

                                    // New languages or sectors take precedence; the download
                                    // button sends the user to SelectMotherTongueActivity to pick
                                    // content again, and the version comparison is skipped.
                                    if (newSectors || newLanguages) {
                                        PreferencesHelper.setPrefUpdateAvailable(context, true);
                                        DialogHelper.getInstance().showAlertWithCancel(context, "New content available for download", alertMsg, (dialog, id) -> {
                                            Intent intent = new Intent(getActivity(), SelectMotherTongueActivity.class);
                                            startActivity(intent);
                                        }, (dialog, id) -> {
                                            // CANCEL
                                        }, R.string.download);
                                    } else if (response.body().getVersion() > PreferencesHelper.getPrefVersion(context) ) {
                                        // Reached only when nothing new was found; the data
                                        // version from the first response is compared with the
                                        // stored one, and the download button calls getData
                                        // directly.
                                        PreferencesHelper.setPrefUpdateAvailable(context, true);
                                        DialogHelper.getInstance().showAlertWithCancel(context, "Update", "There is an update available.",
                                                (dialog, id) -> getData(), (dialog, id) -> {
                                                    // CANCEL
                                                }, R.string.download);
                                    }
                                }

                                // A sector request failure is ignored; the stored check time is
                                // unchanged, so the check repeats on a later resume.
                                @Override
                                public void onFailure(Call<ArrayList<Sector>> call, Throwable t) {

                                }
                            });
                        }

                        // Same as the sector failure: nothing is stored, so the check repeats
                        // later.
                        @Override
                        public void onFailure(Call<ArrayList<Language>> call, Throwable t) {

                        }
                    });
                }

                // Same as the sector failure: nothing is stored, so the check repeats later.
                @Override
                public void onFailure(Call<Version> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Binds the views, then starts the top-level loader, and the full cache chain only when
     * DataController has no cache. Both need chosen languages, because onCreateLoader returns null
     * without a mother tongue and a target language.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);

        // Used by play to log an event for each sound played.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());

        // Without this, onCreateOptionsMenu is never called and the search view is never set up.
        setHasOptionsMenu(true);

        boolean languagesChosen = PreferencesHelper.languagesChosen(getContext());
        if (languagesChosen) {
            // Loads only the top-level dictionaries for allRecyclerView.
            getLoaderManager().initLoader(LOADER_DICTIONARIES, null, this);
        }

        allRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is switched off on every list, so scrolling is left to the containing
        // layout.
        allRecyclerView.setNestedScrollingEnabled(false);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setNestedScrollingEnabled(false);

        favsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        favsRecyclerView.setNestedScrollingEnabled(false);

        // Hidden until showFavs decides there is something to show.
        favsContainer.setVisibility(View.GONE);

        // The cache lives in the DataController singleton, so it survives this fragment; it is
        // null before the first load and after allFilesDownloaded clears it, and only then is the
        // loader chain started.
        if (DataController.getInstance().getAllResults() == null) {
            if (languagesChosen) {
                getLoaderManager().initLoader(LOADER_ALL_DICTIONARIES, null, this);
            }
        } else {
            showFavs();
        }

        // Section titles come from DataController.translation under the keys categories, quiz and
        // favorites.
        categoriesTitle.setText(DataController.getInstance().translation(this.getContext(), "categories"));
        quizTitle.setText(DataController.getInstance().translation(this.getContext(), "quiz"));
        favsTitle.setText(DataController.getInstance().translation(this.getContext(), "favorites"));

        return rootView;
    }

    /**
     * Inflates the home menu and wires the search action view so that opening search swaps the
     * content for the results list and closing it swaps back.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);

        // Search
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // Stays null when there is no context, no search item or no action view, and then no
        // listener is attached.
        androidx.appcompat.widget.SearchView searchView = null;

        if (getContext() != null) {
            if (myActionMenuItem != null) {
                searchView = (androidx.appcompat.widget.SearchView) myActionMenuItem.getActionView();
            }

            if (searchView != null && getActivity() != null) {
                // Each text change goes to onQueryTextChange, which rebuilds the results list.
                searchView.setOnQueryTextListener(this);

                // Opening the search view hides the home content, shows the results list and marks
                // search as active for detail screens.
                searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentContainer.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        searchActive = true;
                    }
                });

                // Returning false from onClose lets SearchView run its default close handling
                // after the views are swapped back.
                searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        contentContainer.setVisibility(View.VISIBLE);
                        searchRecyclerView.setVisibility(View.GONE);
                        searchActive = false;
                        return false;
                    }
                });
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each id builds a CursorLoader on the translation provider filtered by row type and by the
     * mother-tongue or target locale, ordered by weight and then title. Every case returns null
     * when either language is unset, as does an unknown id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Language mother = PreferencesHelper.getPrefMotherTongue(this.getContext());
        Language target = PreferencesHelper.getPrefTargetLanguage(this.getContext());

        switch (id) {
            case LOADER_DICTIONARIES:
                // Only this query adds parentId = 0, limiting it to top-level dictionaries;
                // LOADER_ALL_DICTIONARIES uses the same filter without it and so also gets nested
                // dictionaries.
                if (mother != null && target != null) {
                    return
                            new CursorLoader(
                                    getContext(),
                                    TranslationContentProvider.CONTENT_URI,
                                    null,
                                    "type = ? AND parentId = 0 AND (locale = ? OR locale = ?)",
                                    new String[]{"dictionary", mother.getLocale(), target.getLocale()},
                                    "weight ASC, title ASC"
                            );
                }
                return null;
            case LOADER_ALL_DICTIONARIES:
                if (mother != null && target != null) {
                    return
                            new CursorLoader(
                                    getContext(),
                                    TranslationContentProvider.CONTENT_URI,
                                    null,
                                    "type = ? AND (locale = ? OR locale = ?)",
                                    new String[]{"dictionary", mother.getLocale(), target.getLocale()},
                                    "weight ASC, title ASC"
                            );
                }
                return null;
            // Same query with type category, for the second step of the cache chain.
            case LOADER_ALL_CATEGORIES:
                if (mother != null && target != null) {
                    return
                            new CursorLoader(
                                    getContext(),
                                    TranslationContentProvider.CONTENT_URI,
                                    null,
                                    "type = ? AND (locale = ? OR locale = ?)",
                                    new String[]{"category", mother.getLocale(), target.getLocale()},
                                    "weight ASC, title ASC"
                            );
                }
                return null;
            // Same query with type word, for the last step of the cache chain.
            case LOADER_ALL_WORDS:
                if (mother != null && target != null) {
                    return
                            new CursorLoader(
                                    getContext(),
                                    TranslationContentProvider.CONTENT_URI,
                                    null,
                                    "type = ? AND (locale = ? OR locale = ?)",
                                    new String[]{"word", mother.getLocale(), target.getLocale()},
                                    "weight ASC, title ASC"
                            );
                }
                return null;
        }
        return null;
    }

    /**
     * Turns each cursor into Translation objects and pairs them with DataController.combine. The
     * cache chain appends in a fixed order, dictionaries then categories then words, because each
     * step starts the next loader only after its own results are in.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_DICTIONARIES: {
                ArrayList<Translation> dictionaries = Translation.constructListFromCursor(cursor);

                ArrayList<CombinedTranslation> combined = DataController.combine(this.getContext(), dictionaries);
                // A new adapter replaces any earlier one on the list.
                combinedTranslationsAdapter = new CombinedTranslationsAdapter(getActivity(), combined, this);
                allRecyclerView.setAdapter(combinedTranslationsAdapter);
                break;
            }
            // Starts the chain afresh: the accumulator is replaced rather than appended to, so a
            // second run does not keep results from the first.
            case LOADER_ALL_DICTIONARIES: {
                allCombinedTranslations = new ArrayList<>();
                ArrayList<Translation> translations = Translation.constructListFromCursor(cursor);
                ArrayList<CombinedTranslation> combined = DataController.combine(this.getContext(), translations);
                allCombinedTranslations = combined;
                // The categories loader starts only after dictionaries are in, which keeps the
                // accumulated order.
                getLoaderManager().initLoader(LOADER_ALL_CATEGORIES, null, this);
                break;
            }
            case LOADER_ALL_CATEGORIES: {
                ArrayList<Translation> translations = Translation.constructListFromCursor(cursor);
                ArrayList<CombinedTranslation> combined = DataController.combine(this.getContext(), translations);
                for (final CombinedTranslation c : combined) {
                    allCombinedTranslations.add(c);
                }
                // The words loader starts only after categories are appended.
                getLoaderManager().initLoader(LOADER_ALL_WORDS, null, this);
                break;
            }
            case LOADER_ALL_WORDS: {
                ArrayList<Translation> translations = Translation.constructListFromCursor(cursor);
                ArrayList<CombinedTranslation> combined = DataController.combine(this.getContext(), translations);
                for (final CombinedTranslation c : combined) {
                    allCombinedTranslations.add(c);
                }

                // Publishes the complete list, making search and favourites work, then redraws
                // favourites from it.
                DataController.getInstance().setAllResults(allCombinedTranslations);
                showFavs();

                break;
            }
        }

        // Each loader is destroyed after its one delivery, so it does not deliver again on its
        // own; a later initLoader with the same id runs a new query.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Closing Fetch here stops its downloads and listener once the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetch != null) {
            fetch.close();
        }
    }

    /**
     * Aborts a download run: cancelAll makes onCancelled remove partial files, the data directory
     * is restored from the backup taken in getData, and the retry button starts getData again.
     * Several failing downloads can each reach this method.
     */
    private void downloadError() {
        fetch.cancelAll();

        FileUtils.restoreBackupDataDir(getContext());
        DialogHelper.getInstance().stopLoading();
        DialogHelper.getInstance().showAlert(getContext(), "Error", "Error loading data...", (dialog, id) -> getData(), R.string.retry);
    }

    /**
     * Replaces every provider row with the downloaded content, inserted as each dictionary
     * followed by its categories and each category's words; two dictionaries with three categories
     * of ten words each give 2 + 6 + 60 = 68 rows.
     */
    private void filesDownloaded(final List<Dictionary> dictionaries) {
        // A null selection deletes every row, so nothing from the previous data set remains.
        getActivity().getContentResolver().delete(TranslationContentProvider.CONTENT_URI, null, null);

        List<ContentValues> valuesList = new ArrayList<>();

        for (final Dictionary dictionary : dictionaries) {
            // Written on every loop pass, so the stored version ends up as the last dictionary's
            // version.
            PreferencesHelper.setPrefVersion(getContext(), dictionary.getVersion());
            valuesList.add(dictionary.getContentValues());
            for (final Category category : dictionary.getCategories()) {
                valuesList.add(category.getContentValues());
                for (final Word word : category.getWords()) {
                    valuesList.add(word.getContentValues());
                }
            }
        }

        // bulkInsert takes an array, so the list is copied across in the same order.
        final ContentValues[] contentValues = new ContentValues[valuesList.size()];

        for (int i = 0; i < contentValues.length; i++) {
            contentValues[i] = valuesList.get(i);
        }

        getActivity().getContentResolver().bulkInsert(TranslationContentProvider.CONTENT_URI, contentValues);

        // The backup is removed only after the new rows are in; up to this point downloadError can
        // still restore it.
        FileUtils.deleteBackupDataDir(getContext());

        allFilesDownloaded();
    }

    /**
     * Builds comma-separated locale and dictionary id lists from the saved choices, asks the API
     * for those dictionaries, then downloads and unpacks their media zips. The mother tongue and
     * target language have to be set, since their locales are read directly.
     */
    private void getData() {
        DialogHelper.getInstance().startLoading(this.getContext());

        StringBuilder localeStringBuilder = new StringBuilder();
        StringBuilder idStringBuilder = new StringBuilder();

        // Locales are listed as mother tongue, target, then any other chosen languages, each
        // followed by a comma.
        localeStringBuilder.append(PreferencesHelper.getPrefMotherTongue(getContext()).getLocale()).append(",");
        localeStringBuilder.append(PreferencesHelper.getPrefTargetLanguage(getContext()).getLocale()).append(",");

        for (final Language language : PreferencesHelper.getPrefOtherLanguages(getContext())) {
            localeStringBuilder.append(language.getLocale()).append(",");
        }

        // Collects the id of every dictionary in every chosen sector; an id shared by two sectors
        // is listed twice.
        for (final Sector sector : PreferencesHelper.getPrefSectors(getContext())) {
            for (final SectorDictionary dictionary : sector.getDictionaries()) {
                idStringBuilder.append(dictionary.getId()).append(",");
            }
        }

        final String locales = localeStringBuilder.toString();
        final String ids = idStringBuilder.toString();

        // Drops the trailing comma, so a built string of a,b,c, becomes a,b,c; the locale list
        // always holds at least two entries.
        final String localesParsed = locales.substring(0, locales.length() - 1);
        final String idsParsed = ids.substring(0, ids.length() - 1);

        hasDownloadError = false;

        ApiHelper.getService(this.getContext()).dictionaries("key", idsParsed, localesParsed).enqueue(new Callback<ArrayList<Dictionary>>() {
            @Override
            public void onResponse(Call<ArrayList<Dictionary>> call, final Response<ArrayList<Dictionary>> response) {
                // A failed response, or an empty list with nothing to download, leaves the data
                // directory untouched, and the retry button calls getData again.
                if (!response.isSuccessful() || response.body().isEmpty()) {
                    DialogHelper.getInstance().stopLoading();
                    DialogHelper.getInstance().showAlert(getContext(), "Error", "Error loading data...", (dialog, id) -> getData(), R.string.retry);
                    return;
                }

                // The current data directory is backed up before anything is unpacked, so
                // downloadError can put it back.
                FileUtils.backupDataDir(getContext());

                List<String> downloads = new ArrayList<>();

                for (final Dictionary dictionary : response.body()) {
                    if (!downloads.contains(dictionary.getZipMediaImages())) downloads.add(dictionary.getZipMediaImages());
                    downloads.add(dictionary.getZipMediaAudio());
                }

                // One request goes out per zip queued: every audio zip, and each images zip once.
                // 3 dictionaries sharing one images zip give 1 + 3 = 4 downloads.
                final int totalDownloads = downloads.size();
                // Filled only by downloads that unpack without error; its size drives both the
                // progress text and the completion test.
                final List<Download> completedDownloads = new ArrayList<>();

                // The host is looked up by the resource name API_HOST at run time, and each
                // request URL is that host followed by the zip path from the API.
                final String host = getResources().getString(getResources().getIdentifier("API_HOST", "string", getContext().getPackageName()));
                final String downloadDir = FileUtils.getDataDir(getContext()).getAbsolutePath();

                // Up to 10 downloads run at once, each retried automatically up to 3 times.
                final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(getContext())
                        .setDownloadConcurrentLimit(10)
                        .setAutoRetryMaxAttempts(3)
                        .build();

                // The previous instance is closed before a new one is taken, so its downloads and
                // listener stop.
                if (fetch != null) {
                    fetch.close();
                }
                fetch = Fetch.Impl.getInstance(fetchConfiguration);

                fetch.addListener(new AbstractFetchListener() {
                    @Override
                    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                        super.onError(download, error, throwable);
                        File file = new File(download.getFile());
                        if (file.exists()) file.delete();

                        downloadError();
                    }

                    @Override
                    public void onCancelled(Download download) {
                        super.onCancelled(download);
                        File file = new File(download.getFile());
                        if (file.exists()) file.delete();
                    }

                    @Override
                    public void onCompleted(Download download) {
                        super.onCompleted(download);

                        // Unpack every entry of the downloaded zip into the data directory
                        try (ZipFile zipFile = new ZipFile(download.getFile())) {
                            Enumeration<? extends ZipEntry> entries = zipFile.entries();
                            // Resolved once per zip so each entry's resolved path can be compared
                            // against it.
                            String canonicalDownloadDir = new File(downloadDir).getCanonicalPath();

                            while (entries.hasMoreElements()) {
                                ZipEntry zipEntry = entries.nextElement();
                                File filePath = new File(downloadDir, zipEntry.getName());
                                // An entry whose resolved path leaves the data directory, such as
                                // one named with ../, raises an IOException that aborts the run;
                                // the added separator keeps a sibling directory whose name merely
                                // starts with the same text from passing.
                                if (!filePath.getCanonicalPath().startsWith(canonicalDownloadDir + File.separator)) {
                                    throw new IOException("Zip entry outside of data directory: " + zipEntry.getName());
                                }
                                InputStream inputStream = zipFile.getInputStream(zipEntry);
                                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                                // FileOutputStream replaces any existing file with the same entry
                                // name.
                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                                try {
                                    int c;
                                    // Copies one byte at a time, with the buffers doing the actual
                                    // batching.
                                    while ((c = bufferedInputStream.read()) != -1) {
                                        bufferedOutputStream.write(c);
                                    }
                                } finally {
                                    // Both streams are closed even when the copy throws.
                                    bufferedOutputStream.close();
                                    bufferedInputStream.close();
                                }
                            }
                        } catch (Exception e) {
                            // Any unzip failure is logged and aborts the run; the early return
                            // keeps a failed zip out of the count.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            downloadError();
                            return;
                        }

                        completedDownloads.add(download);

                        // Three of four zips done gives 0.75 and 75 percent; the int cast
                        // truncates, so two of three shows 66.
                        float progress = (float) completedDownloads.size() / totalDownloads;
                        float percentage = progress * 100;

                        DialogHelper.getInstance().progressDialog.setMessage("Downloading data: " + (int) percentage + "%");

                        // Only the unpacked files remain; the zip itself is deleted after use.
                        File file = new File(download.getFile());
                        if (file.exists()) file.delete();

                        // The equality holds once, when the last zip finishes, and passes the
                        // dictionary list from the API response on for insertion.
                        if (completedDownloads.size() == totalDownloads) {
                            filesDownloaded(response.body());
                        }
                    }
                });

                // Each zip is saved under the last segment of its path; a path ending in
                // /audio.zip is stored as audio.zip in the data directory.
                for (final String download : downloads) {
                    String[] parts = download.split("/");
                    final String filename = parts[parts.length - 1];

                    Request request = new Request(host + download, downloadDir + "/" + filename);
                    request.setPriority(Priority.HIGH);
                    request.setNetworkType(NetworkType.ALL);
                    // A request the queue rejects also aborts the whole run; the success callback
                    // does nothing, because progress is tracked in the listener.
                    fetch.enqueue(request,
                            updatedRequest -> {
                            },
                            error -> {
                                downloadError();
                            });
                }
            }

            // A network failure leaves the data directory untouched, since no backup was taken
            // yet, and offers a retry.
            @Override
            public void onFailure(Call<ArrayList<Dictionary>> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                DialogHelper.getInstance().stopLoading();
                DialogHelper.getInstance().showAlert(getContext(), "Error", "Error loading data...", (dialog, id) -> getData(), R.string.retry);
            }
        });
    }

    /**
     * Finishes an install: clears the cache so the next HomeFragment rebuilds it from the new
     * rows, clears the update flag, stores today's date and the check time, then finishes every
     * activity in the task and starts HomeActivity again.
     */
    private void allFilesDownloaded() {
        DialogHelper.getInstance().stopLoading();

        if (hasDownloadError) {
            DialogHelper.getInstance().showAlert(getContext(), "Error", "Error loading data...", (dialog, id) -> getData(), R.string.retry);
            return;
        }

        // A null cache makes the next onCreateView run the full loader chain.
        DataController.getInstance().setAllResults(null);

        PreferencesHelper.setPrefUpdateAvailable(getContext(), false);

        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // The last-updated date is stored as text in dd/MM/yyyy form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        PreferencesHelper.setPrefLastUpdated(getContext(), dateFormat.format(new Date()));
        // Resets the hourly timer used by onResume, so no update prompt follows right after
        // installing.
        PreferencesHelper.setPrefLastUpdateCheck(getContext(), Integer.valueOf(timeStamp));

        // Closes this activity and all below it in the task, so no screen showing the old data
        // stays on the back stack.
        getActivity().finishAffinity();

        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * There is nothing to release: onLoadFinished turns each cursor into lists and keeps no
     * reference to it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Opens the screen that matches the type of the primary translation, passing the clicked pair
     * and whether search is active; a pair of any other type does nothing.
     */
    @Override
    public void onItemClick(View v, CombinedTranslation combinedTranslationItem) {
        if (combinedTranslationItem.getPrimary().getType().equals("word")) {
            // Words go to the detail screen with the pair as the item extra.
            Intent i = new Intent(getActivity(), WordDetailActivity.class);
            i.putExtra("calledFromSearch", searchActive);
            i.putExtra("item", combinedTranslationItem);
            startActivity(i);
        } else if (combinedTranslationItem.getPrimary().getType().equals("category")) {
            // Open words of category intent
            Intent i = new Intent(getActivity(), WordsActivity.class);
            i.putExtra("parent", combinedTranslationItem);
            i.putExtra("calledFromSearch", searchActive);
            startActivity(i);
        } else if (combinedTranslationItem.getPrimary().getType().equals("dictionary")) {
            // Open categories of dictionary intent
            Intent i = new Intent(getActivity(), CategoryActivity.class);
            i.putExtra("parent", combinedTranslationItem);
            i.putExtra("calledFromSearch", searchActive);
            startActivity(i);
        }
    }

    /**
     * Plays the audio of the primary translation of the pair.
     */
    @Override
    public void onItemClickSound1(View v, CombinedTranslation combinedTranslationItem) {
        play(combinedTranslationItem.getPrimary());
    }

    /**
     * Plays the audio of the second translation of the pair.
     */
    @Override
    public void onItemClickSound2(View v, CombinedTranslation combinedTranslationItem) {
        play(combinedTranslationItem.getSecundary());
    }

    /**
     * Opens the dictionary list with calledFromQuiz set, so that screen can tell it was reached
     * from the quiz title.
     */
    @OnClick(R.id.textView3)
    public void clickedQuiz(View view) {
        Intent i = new Intent(getActivity(), DictionaryActivity.class);
        i.putExtra("calledFromQuiz", true);
        startActivity(i);
    }

    /**
     * Opens a fixed web page through ACTION_VIEW in whatever app handles it.
     */
    @OnClick(R.id.imageView3)
    public void logoClicked(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.interreg-fwvl.eu")));
    }

    /**
     * Logs a play event with the word's title, then plays the file named after the last segment of
     * the audio path from the data directory, where getData unpacks media; an audio path ending in
     * /abc.mp3 plays abc.mp3.
     */
    private void play(Translation translation) {
        final Bundle params = new Bundle();
        params.putString("word", translation.getTitle());
        mFirebaseAnalytics.logEvent("play", params);

        final String[] parts = translation.getAudio().split("/");
        final String filename = parts[parts.length - 1];

        Uri myUri = Uri.fromFile(new File(FileUtils.getDataDir(getContext()), filename));

        if (myUri != null) {
            // A new player is made for each play; it is released when playback ends or when any
            // setup step throws.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getContext(), myUri);
                // prepare() is synchronous, reading the local file before start is called.
                mediaPlayer.prepare();
                mediaPlayer.start();

                // The listener stops if needed, resets and releases the player once playback
                // finishes.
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
                // A missing or unreadable file ends up here, and the player is released without
                // playing.
                mediaPlayer.release();
            }
        }
    }

    /**
     * Returning false leaves submit handling to SearchView; results are already updated on every
     * text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Rebuilds the results list on every change; with a cached pair of Huis and Maison, the query
     * ai matches through the second translation and is added once.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<CombinedTranslation> searchResults = new ArrayList<>();

        // Fewer than 2 characters gives an empty result list. The match is a case-sensitive
        // substring test on both translations of each pair, and finds nothing until the cache is
        // loaded.
        if (newText.length() >= 2 && DataController.getInstance().getAllResults() != null) {
            for (CombinedTranslation combinedTranslationItem : DataController.getInstance().getAllResults()) {
                if (combinedTranslationItem.getPrimary().getTranslation().contains(newText) || combinedTranslationItem.getSecundary().getTranslation().contains(newText)) {
                    searchResults.add(combinedTranslationItem);
                }
            }
        }

        // A new adapter is set on every keystroke, including an empty one when the query is too
        // short.
        searchResultAdapter = new CombinedTranslationsAdapter(getActivity(), searchResults, this);
        searchRecyclerView.setAdapter(searchResultAdapter);

        // Returning false lets SearchView also run its default handling.
        return false;
    }

    /**
     * Filters the cache down to words whose primary element id is in the saved favourites set;
     * with favourites 12 and 40, a word with element id 12 is shown while a category with element
     * id 40 is left out by the type check.
     */
    private void showFavs() {
        Set<String> favorites = PreferencesHelper.getPrefFavorites(getContext());
        ArrayList<CombinedTranslation> faves = new ArrayList<>();

        if (favorites != null && !favorites.isEmpty() && DataController.getInstance().getAllResults() != null && !DataController.getInstance().getAllResults().isEmpty()) {
            for (final CombinedTranslation combinedTranslationItem : DataController.getInstance().getAllResults()) {
                if (favorites.contains(String.valueOf(combinedTranslationItem.getPrimary().getElementId())) && combinedTranslationItem.getPrimary().getType().equals("word")) {
                    // These are the objects in DataController's list, so the NONE type stays set
                    // on them in the shared cache as well.
                    combinedTranslationItem.type = CombinedTranslationType.NONE;
                    faves.add(combinedTranslationItem);
                }
            }

            favsAdapter = new CombinedTranslationsAdapter(getActivity(), faves, this);
            favsRecyclerView.setAdapter(favsAdapter);

            // The arrow appears only when there is more than one favourite to page to.
            if (faves.size() > 1) nextArrow.setVisibility(View.VISIBLE);
            else nextArrow.setVisibility(View.GONE);

            favsContainer.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there are no saved favourites or the cache is not loaded yet.
            favsContainer.setVisibility(View.GONE);
        }
    }
}
