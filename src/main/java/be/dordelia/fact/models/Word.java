/*
 * Holds one word entry parsed from JSON and converts it to a ContentValues row with type "word".
 * It is the leaf of the tree: parentId is its category_id, linking the row to the Category with
 * that id, and it has no child list.
 */
package be.dordelia.fact.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Word implements Serializable {
    @SerializedName("id")
    private Integer id;
    /**
     * Holds only the parent category's id, not a Category object.
     */
    @SerializedName("category_id")
    private Integer category;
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
    /**
     * Stored in the translation column, since no column is named word.
     */
    @SerializedName("word")
    private String word;
    @SerializedName("audio")
    private String audio;
    @SerializedName("description")
    private String description;
    /**
     * From language_direction, copied unchanged to the ltr column.
     */
    @SerializedName("language_direction")
    private String ltr;

    public Integer getId() {
        return id;
    }

    public Integer getCategory() {
        return category;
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

    /**
     * Builds the same twelve columns as Category and Dictionary, so adding or renaming a column
     * means changing all three methods.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("elementId", id);
        contentValues.put("locale", locale);
        contentValues.put("parentId", category);
        contentValues.put("title", title);
        contentValues.put("image", image);
        contentValues.put("imageType", imageType);
        contentValues.put("weight", weight);
        contentValues.put("translation", word);
        contentValues.put("textDescription", description);
        contentValues.put("audio", audio);
        contentValues.put("type", "word");
        contentValues.put("ltr", ltr);
        return contentValues;
    }
}
