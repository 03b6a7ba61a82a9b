package be.dordelia.fact.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A work sector from the server. Saved in preferences as Gson JSON, so the serialized names must
 * stay as they are.
 */
public class Sector implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("dictionaries")
    private List<SectorDictionary> dictionaries;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<SectorDictionary> getDictionaries() {
        return dictionaries;
    }
}
