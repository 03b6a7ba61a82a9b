/*
 * Wraps the single version number of a JSON object. It stays null if the key is absent.
 */
package be.dordelia.fact.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable {
    @SerializedName("version")
    private Integer version;

    public Integer getVersion() {
        return version;
    }
}
