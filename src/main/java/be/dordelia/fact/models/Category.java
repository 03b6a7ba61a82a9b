/*
 * Holds one category as Gson parses it from JSON, nested words included, and turns its own fields
 * into a ContentValues row. The column names match those built by Dictionary and Word. Here the
 * type column is set to "category" and parentId comes from the dictionary id, so the three kinds
 * share one column set and link child to parent through parentId.
 */
package be.dordelia.fact.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("dictionary_id")
    private Integer dictionary;
    @SerializedName("locale")
    private String locale;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("image_type")
    private String imageType;
    @SerializedName("weight")
    private Integer weight;
    @SerializedName("word")
    private String word;
    @SerializedName("audio")
    private String audio;
    @SerializedName("description")
    private String description;
    /**
     * The JSON key language_direction is kept under the name ltr and written unchanged to the ltr
     * column.
     */
    @SerializedName("language_direction")
    private String ltr;
    /**
     * The nested words are not part of the row from getContentValues. Each needs its own
     * Word.getContentValues call.
     */
    @SerializedName("words")
    private List<Word> words;

    public Integer getId() {
        return id;
    }

    public Integer getDictionary() {
        return dictionary;
    }

    public String getLocale() {
        return locale;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImageType() {
        return imageType;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getWord() {
        return word;
    }

    public String getAudio() {
        return audio;
    }

    public String getDescription() {
        return description;
    }

    public String getLtr() {
        return ltr;
    }

    public List<Word> getWords() {
        return words;
    }

    /**
     * Integer fields that Gson left null go into the row as SQL nulls.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("elementId", id);
        contentValues.put("locale", locale);
        contentValues.put("parentId", dictionary);
        contentValues.put("title", title);
        contentValues.put("image", image);
        contentValues.put("imageType", imageType);
        contentValues.put("weight", weight);
        // JSON "word" goes to column translation, and "description" to column textDescription.
        contentValues.put("translation", word);
        contentValues.put("textDescription", description);
        contentValues.put("audio", audio);
        contentValues.put("type", "category");
        contentValues.put("ltr", ltr);
        return contentValues;
    }
}
