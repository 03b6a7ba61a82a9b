/*
 * Describes one language as Gson reads it from JSON: id, name, native name, text direction and
 * locale. PreferencesHelper stores whole instances as JSON, so renaming a @SerializedName key
 * would leave that field null in previously saved values.
 */
package be.dordelia.fact.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Language implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("native")
    private String nativeTitle;
    @SerializedName("language_direction")
    private String languageDirection;
    @SerializedName("locale")
    private String locale;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNativeTitle() {
        return nativeTitle;
    }

    public String getLanguageDirection() {
        return languageDirection;
    }

    public String getLocale() {
        return locale;
    }
}
