/*
 * Declares the REST endpoints, relative to the api/v1/ base set in ApiHelper; each passes the
 * caller's Authorization header value on unchanged.
 */
package be.dordelia.fact.api;

import be.dordelia.fact.models.Dictionary;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Sector;
import be.dordelia.fact.models.Version;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FactApi {
    @GET("dictionaries")
    Call<ArrayList<Dictionary>> dictionaries(@Header("Authorization") String authorization, @Query("id") String id, @Query("language") String language);

    @GET("sectors")
    Call<ArrayList<Sector>> sectors(@Header("Authorization") String authorization);

    @GET("languages")
    Call<ArrayList<Language>> languages(@Header("Authorization") String authorization);

    @GET("version")
    Call<Version> version(@Header("Authorization") String authorization);
}
