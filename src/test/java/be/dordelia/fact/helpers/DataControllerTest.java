/*
 * Tests DataController.combine, which pairs rows of the mother tongue with rows of the target
 * language, both chosen in the preferences. The translations helper writes rows through the
 * translations provider and reads them back ordered by _id, so combine receives them just as the
 * screens do. language builds a Language that carries only a locale. combine returns null when
 * either language preference is missing.
 */
package be.dordelia.fact.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.contentproviders.TranslationContentProvider;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private static Language language(String locale) {
        // Gson fills in only the locale; every other field of the Language keeps its default.
        return new Gson().fromJson("{\"locale\":\"" + locale + "\"}", Language.class);
    }

    /** Rows as the screens read them back: through the provider into Translations. */
    private ArrayList<Translation> translations(Object... localeIdWord) {
        // The arguments come in triples of locale, element id and word, e.g. "nl", 1, "appel" is
        // one row; a count that is not a multiple of three fails with an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < localeIdWord.length; i += 3) {
            ContentValues values = new ContentValues();
            values.put("locale", (String) localeIdWord[i]);
            values.put("elementId", (Integer) localeIdWord[i + 1]);
            values.put("translation", (String) localeIdWord[i + 2]);
            values.put("type", "word");
            context.getContentResolver().insert(TranslationContentProvider.CONTENT_URI, values);
        }
        // Ordering by _id keeps the rows in the order they were inserted.
        try (Cursor cursor = context.getContentResolver().query(TranslationContentProvider.CONTENT_URI, null, null, null, "_id")) {
            return Translation.constructListFromCursor(cursor);
        }
    }

    @Test
    public void combinePairsMotherTongueAndTargetByElementIdAndDropsThoseWithoutATwin() {
        PreferencesHelper.setPrefMotherTongue(context, language("nl"));
        PreferencesHelper.setPrefTargetLanguage(context, language("fr"));
        // Only element 1 has both an "nl" and a "fr" row; "nl" 2 and "fr" 3 lack a twin, and the
        // "en" row is in neither language, so exactly one pair remains.
        ArrayList<CombinedTranslation> combined = DataController.combine(context, translations(
                "nl", 2, "peer", "nl", 1, "appel", "en", 1, "apple", "fr", 3, "eau", "fr", 1, "pomme"));

        assertEquals(1, combined.size());
        // The primary side of a pair is the mother tongue and the secundary side is the target
        // language.
        assertEquals("appel", combined.get(0).getPrimary().getTranslation());
        assertEquals("pomme", combined.get(0).getSecundary().getTranslation());
    }

    @Test
    public void combineNeedsBothLanguages() {
        ArrayList<Translation> translations = translations("nl", 1, "appel", "fr", 1, "pomme");
        // null comes back with no languages set, and still with only the mother tongue set.
        assertNull(DataController.combine(context, translations));
        PreferencesHelper.setPrefMotherTongue(context, language("nl"));
        assertNull(DataController.combine(context, translations));
    }
}
