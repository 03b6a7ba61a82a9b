/*
 * Carries only a dictionary id from JSON. Gson ignores any other keys in the input.
 */
package be.dordelia.fact.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectorDictionary implements Serializable {
    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
