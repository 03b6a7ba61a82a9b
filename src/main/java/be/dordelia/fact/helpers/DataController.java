/*
 * Pairs each translation in the user's mother tongue with the translation of the same element in
 * the chosen target language, and supplies three interface labels in the mother tongue. Both
 * language choices are read through PreferencesHelper using the given Context. combine is static
 * and returns a new list; callers can then store a result in the single shared instance through
 * setAllResults and read it back with getAllResults. translation maps the keys "favorites",
 * "categories" and "quiz" to a word chosen by the mother tongue's locale code.
 */
package be.dordelia.fact.helpers;

import android.content.Context;

import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import java.util.ArrayList;

public class DataController {

  /**
   * Created lazily on the first getInstance call, with no synchronization.
   */
  private static DataController instance;

  /**
   * Null until setAllResults is called; this class never fills it itself.
   */
  private ArrayList<CombinedTranslation> allResults;

  private DataController() {
  }

  public static DataController getInstance() {
    if (instance == null) {
      instance = new DataController();
    }
    return instance;
  }

  public ArrayList<CombinedTranslation> getAllResults() {
    return allResults;
  }

  public void setAllResults(ArrayList<CombinedTranslation> allResults) {
    this.allResults = allResults;
  }

  /**
   * Example with mother tongue "fr" and target "en": given (fr, element 1), (fr, element 2) and
   * (en, element 1), the first pass makes entries for elements 1 and 2, the second sets element
   * 1's secundary, and the filter drops element 2, leaving one pair. An empty input gives an empty
   * list.
   */
  public static ArrayList<CombinedTranslation> combine(Context context, ArrayList<Translation> translations) {

    //Get Mothertongue Locale from SharedPrefs
    Language motherTongue = PreferencesHelper.getPrefMotherTongue(context);

    //Get Target Locale from SharedPrefs
    Language targetTongue = PreferencesHelper.getPrefTargetLanguage(context);

    //Both languages are required
    if (motherTongue == null || targetTongue == null) {
      // Callers must handle null here, which differs from the empty list returned when nothing
      // matches.
      return null;
    }

    //Combined object we are going to return
    ArrayList<CombinedTranslation> combined = new ArrayList<>();

    //Add all primary translations to Combined Array
    for (Translation tr : translations) {

      // Every mother-tongue translation gets its own entry, so repeated element ids give repeated
      // entries.
      if (tr.getLocale().equals(motherTongue.getLocale())) {
        combined.add(new CombinedTranslation(tr));
      }
    }

    //Loop through all translations in list and match translations for primary and secundary locale
    for (Translation tr : translations) {

      if (tr.getLocale().equals(targetTongue.getLocale())) {

        //Add translation to proper object in combined array (matched on element id)
        for (CombinedTranslation cb : combined) {

          // Each matching entry gets this translation; if several target translations share an
          // element id, the last one in the list wins.
          if (cb.getPrimary().getElementId() == tr.getElementId()) {
            cb.setSecundary(tr);
          }
        }
      }
    }

    //Filter out all that don't have a secundary
    for (int i = combined.size() - 1; i >= 0; i--) {
      if (combined.get(i).getSecundary() == null) {
        combined.remove(i);
      }
    }

    return combined;
  }

  /**
   * Requires a stored mother tongue, because its locale is read without a null check.
   */
  public String translation(Context ctx, String translation) {

    //Get Mothertongue Locale from SharedPrefs
    Language motherTongue = PreferencesHelper.getPrefMotherTongue(ctx);

    if (motherTongue.getLocale().equals("fr")) {
      if (translation.equals("favorites"))
        return "Favoris";
      if (translation.equals("categories"))
        return "Catégories";
      if (translation.equals("quiz"))
        return "Pratiquer";
    }
    else if (motherTongue.getLocale().equals("ar")) {
      if (translation.equals("favorites"))
        return "المفضلين";
      if (translation.equals("categories"))
        return "الفئات";
      if (translation.equals("quiz"))
        return "تمارين";
    }
    else if (motherTongue.getLocale().equals("en")) {
      if (translation.equals("favorites"))
        return "favourites";
      if (translation.equals("categories"))
        return "categories";
      if (translation.equals("quiz"))
        return "exercises";
    }
    else if (motherTongue.getLocale().equals("da")) {
      if (translation.equals("favorites"))
        return "موارد دلخواه";
      if (translation.equals("categories"))
        return "دسته بندی ها";
      if (translation.equals("quiz"))
        return "تمرینات";
    }
    else if (motherTongue.getLocale().equals("pa")) {
      if (translation.equals("favorites"))
        return "د خوښې وړ";
      if (translation.equals("categories"))
        return "کټګورۍ";
      if (translation.equals("quiz"))
        return "تمرینول ظئتول";
    }
    else if (motherTongue.getLocale().equals("po")) {
      if (translation.equals("favorites"))
        return "ulubione";
      if (translation.equals("categories"))
        return "tematy";
      if (translation.equals("quiz"))
        return "ćwiczenia";
    }
    else if (motherTongue.getLocale().equals("rom\u00e2nesc")) {
      if (translation.equals("favorites"))
        return "favorite";
      if (translation.equals("categories"))
        return "teme";
      if (translation.equals("quiz"))
        return "exerci\u021bii";
    }
    else if (motherTongue.getLocale().equals("ro")) {
      if (translation.equals("favorites"))
        return "favorite";
      if (translation.equals("categories"))
        return "teme";
      if (translation.equals("quiz"))
        return "exerci\u021bii";
    }
    else if (motherTongue.getLocale().equals("so")) {
      if (translation.equals("favorites"))
        return "dhookha qofka";
      if (translation.equals("categories"))
        return "qaybaha";
      if (translation.equals("quiz"))
        return "jimicsiyo";
    }
    else if (motherTongue.getLocale().equals("es")) {
      if (translation.equals("favorites"))
        return "favoritos";
      if (translation.equals("categories"))
        return "categorías";
      if (translation.equals("quiz"))
        return "ejercicios";
    }
    else {
      if (translation.equals("favorites"))
        return "Favorieten";
      if (translation.equals("categories"))
        return "Categorieën";
      if (translation.equals("quiz"))
        return "Oefeningen";
    }

    // Reached for any key other than the three handled, whatever the language.
    return null;
  }
}
