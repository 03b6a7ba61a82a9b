/*
 * Holds a dictionary as Gson parses it from JSON, with its version, media archive references and
 * nested categories, and turns its display fields into a ContentValues row. It is the root of the
 * tree: its row gets parentId 0 and type "dictionary". Category rows point to a dictionary id, and
 * Word rows point to a category id.
 */
package be.dordelia.fact.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dictionary implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("version")
    private Integer version;
    @SerializedName("locale")
    private String locale;
    /**
     * Three separate archive references are parsed, and getContentValues writes none of them.
     */
    @SerializedName("zip_media")
    private String zipMedia;
    @SerializedName("zip_media_audio")
    private String zipMediaAudio;
    @SerializedName("zip_media_images")
    private String zipMediaImages;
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
    @SerializedName("language_direction")
    private String ltr;
    /**
     * Categories, version and the archive fields stay out of the row, so storing the categories
     * takes separate Category.getContentValues calls.
     */
    @SerializedName("categories")
    private List<Category> categories;

    public Integer getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }

    public String getLocale() {
        return locale;
    }

    public String getZipMedia() {
        return zipMedia;
    }

    public String getZipMediaAudio() {
        return zipMediaAudio;
    }

    public String getZipMediaImages() {
        return zipMediaImages;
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

    public List<Category> getCategories() {
        return categories;
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("elementId", id);
        contentValues.put("locale", locale);
        // A constant 0 marks the root. parentId alone cannot separate kinds, so the type column
        // distinguishes dictionary, category and word rows.
        contentValues.put("parentId", 0);
        contentValues.put("title", title);
        contentValues.put("image", image);
        contentValues.put("imageType", imageType);
        contentValues.put("weight", weight);
        contentValues.put("translation", word);
        contentValues.put("textDescription", description);
        contentValues.put("audio", audio);
        // This row has the same twelve columns as Category and Word, differing only in type and
        // parentId.
        contentValues.put("type", "dictionary");
        contentValues.put("ltr", ltr);
        return contentValues;
    }
}
