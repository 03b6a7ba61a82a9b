/*
 * Persists app settings in one private SharedPreferences file through static getter and setter
 * pairs, each bound to a fixed key. Numbers, flags, a string and a string set are stored natively.
 * Language objects and lists of Sector or Language are written as JSON with Gson and read back as
 * single objects or arrays. Setters use apply(), so a getter called right afterwards already sees
 * the new value. Unset keys read as 0, false, null or an empty set, and languagesChosen combines
 * the two language getters.
 */
package be.dordelia.fact.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Sector;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreferencesHelper {

    /**
     * Every key lives in the file named here, so renaming it makes all values stored on existing
     * installs unreachable.
     */
    private static final String PREFERENCES_NAME = "FactPrefs";

    /**
     * These strings are the persisted identifiers. Changing one orphans its old value, and writing
     * a key with a different put type makes its typed getter throw ClassCastException.
     */
    private static final String PREF_LAST_LANGUAGE = "last_language";
    private static final String PREF_LAST_SECTOR = "last_sector";

    private static final String PREF_VERSION = "version";
    private static final String PREF_LAST_UPDATE_CHECK = "last_update_check";
    private static final String PREF_UPDATE_AVAILABLE = "update_available";
    private static final String PREF_LAST_UPDATED = "last_updated";

    private static final String PREF_FAVORITES = "favorites";

    private static final String PREF_ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String PREF_MOTHER_TONGUE = "mother_tongue";
    private static final String PREF_TARGET_LANGUAGE = "target_language";
    private static final String PREF_SECTORS = "sectors";
    private static final String PREF_OTHER_LANGUAGES = "other_languages";

    /**
     * MODE_PRIVATE limits the file to this app. Each accessor fetches the preferences through the
     * given Context, so every call needs a live Context.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setPrefLastLanguage(Context mContext, int lastLanguage) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_LAST_LANGUAGE, lastLanguage);
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting success. commit() would block and return the result.
        editor.apply();
    }

    public static int getPrefLastLanguage(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        // Returns 0 when nothing has been saved, so a stored 0 cannot be told apart from an unset
        // value.
        return preferences.getInt(PREF_LAST_LANGUAGE, 0);
    }

    public static void setPrefLastSector(Context mContext, int lastSector) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_LAST_SECTOR, lastSector);
        editor.apply();
    }

    public static int getPrefLastSector(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getInt(PREF_LAST_SECTOR, 0);
    }

    public static void setPrefVersion(Context mContext, int version) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_VERSION, version);
        editor.apply();
    }

    public static int getPrefVersion(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getInt(PREF_VERSION, 0);
    }

    public static void setPrefLastUpdateCheck(Context mContext, int lastUpdateCheck) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_LAST_UPDATE_CHECK, lastUpdateCheck);
        editor.apply();
    }

    public static int getPrefLastUpdateCheck(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getInt(PREF_LAST_UPDATE_CHECK, 0);
    }

    public static void setPrefUpdateAvailable(Context mContext, Boolean updateAvailable) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        // putBoolean takes a primitive, so the Boolean argument is unboxed and a null argument
        // throws NullPointerException.
        editor.putBoolean(PREF_UPDATE_AVAILABLE, updateAvailable);
        editor.apply();
    }

    public static Boolean getPrefUpdateAvailable(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getBoolean(PREF_UPDATE_AVAILABLE, false);
    }

    public static void setPrefLastUpdated(Context mContext, String lastUpdated) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LAST_UPDATED, lastUpdated);
        editor.apply();
    }

    public static String getPrefLastUpdated(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        // The default is null, so callers must handle a value that was never set.
        return preferences.getString(PREF_LAST_UPDATED, null);
    }

    public static void setPrefFavorites(Context mContext, Set<String> favoriteWords) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(PREF_FAVORITES, favoriteWords);
        editor.apply();
    }

    public static Set<String> getPrefFavorites(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        // The SharedPreferences contract forbids changing the set it returns, so it is copied into
        // a new HashSet the caller may modify. An absent key yields an empty set, never null.
        return new HashSet<>(preferences.getStringSet(PREF_FAVORITES, new HashSet<>()));
    }

    /**
     * Onboarding related preferences
     * */

    public static void setPrefOnboardingCompleted(Context mContext, Boolean onboardingCompleted) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_ONBOARDING_COMPLETED, onboardingCompleted);
        editor.apply();
    }

    public static Boolean getPrefOnboardingCompleted(Context mContext) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getBoolean(PREF_ONBOARDING_COMPLETED, false);
    }

    public static void setPrefMotherTongue(Context mContext, Language motherTongue) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        // A Gson instance is built on each call and writes the fields under their @SerializedName
        // keys. A null language is stored as the text "null", which reads back as null.
        Gson gson = new Gson();
        editor.putString(PREF_MOTHER_TONGUE, gson.toJson(motherTongue));
        editor.apply();
    }

    public static Language getPrefMotherTongue(Context mContext) {
        Gson gson = new Gson();
        SharedPreferences preferences = getPreferences(mContext);
        // When the key is absent json is null, and Gson.fromJson returns null for null input, so
        // an unset language reads as null instead of failing.
        String json = preferences.getString(PREF_MOTHER_TONGUE, null);
        return gson.fromJson(json, Language.class);
    }

    public static void setPrefTargetLanguage(Context mContext, Language targetLanguage) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(PREF_TARGET_LANGUAGE, gson.toJson(targetLanguage));
        editor.apply();
    }

    public static Language getPrefTargetLanguage(Context mContext) {
        Gson gson = new Gson();
        SharedPreferences preferences = getPreferences(mContext);
        String json = preferences.getString(PREF_TARGET_LANGUAGE, null);
        return gson.fromJson(json, Language.class);
    }

    /**
     * Whether both the mother tongue and the target language are saved; the screens' loaders need
     * both.
     */
    public static boolean languagesChosen(Context mContext) {
        // Each getter parses its own JSON. A missing mother tongue short-circuits the second read.
        return getPrefMotherTongue(mContext) != null && getPrefTargetLanguage(mContext) != null;
    }

    public static void setPrefSectors(Context mContext, ArrayList<Sector> sectors) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The list is stored as a JSON array string. An empty list becomes "[]" and reads back as
        // a zero-length array, while an unset key reads back as null.
        editor.putString(PREF_SECTORS, gson.toJson(sectors));
        editor.apply();
    }

    public static Sector[] getPrefSectors(Context mContext) {
        Gson gson = new Gson();
        SharedPreferences preferences = getPreferences(mContext);
        String json = preferences.getString(PREF_SECTORS, null);
        // Reads into an array rather than the ArrayList type written, because Sector[].class gives
        // Gson the element type without a TypeToken.
        return gson.fromJson(json, Sector[].class);
    }

    public static void setPrefOtherLanguages(Context mContext, ArrayList<Language> otherLanguages) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(PREF_OTHER_LANGUAGES, gson.toJson(otherLanguages));
        editor.apply();
    }

    public static Language[] getPrefOtherLanguages(Context mContext) {
        Gson gson = new Gson();
        SharedPreferences preferences = getPreferences(mContext);
        String json = preferences.getString(PREF_OTHER_LANGUAGES, null);
        // Same split as sectors: null means never saved, a zero-length array means an empty list
        // was saved.
        return gson.fromJson(json, Language[].class);
    }
}
