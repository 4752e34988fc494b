package com.belnonia.siaci.api;

import com.belnonia.siaci.rest.AccessToken;
import com.belnonia.siaci.rest.CountryAlertList;
import com.belnonia.siaci.rest.RestCountry;
import com.belnonia.siaci.rest.RestCountryList;
import com.belnonia.siaci.rest.RestEmbassiesPage;
import com.belnonia.siaci.rest.RestEmbassy;
import com.belnonia.siaci.rest.RestMedicineAndDisease;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints resolve against the base URL given to Retrofit, so every path here is relative. Token
 * creation uses a plain Call that runs synchronously; the rest return Observable or Single wrappers.
 */
public interface ApiService {

    @retrofit2.http.POST("auth/token/create")
    Call<AccessToken> createAuthToken();

    @GET("content/article/slug")
    Observable<RestMedicineAndDisease> getArticleBySlug(@Query("slug") String slug);

    @GET("country")
    Observable<RestCountryList> getCountries();

    @GET("country/{countryCode}")
    Observable<RestCountry> getCountry(@Path("countryCode")String countryCode);

    /**
     * Paging is driven by the caller through page and limit; both are sent on every request.
     */
    @GET("country/{countryCode}/alert/")
    Single<CountryAlertList> getAlerts(
            @Path("countryCode")String code,
            @Query("page")int page,
            @Query("limit") int limit);

    @GET("diplomatic-offices/find/{countryCode}")
    Single<RestEmbassiesPage> findEmbassies(
            @Path("countryCode")String code,
            @Query("page")int page,
            @Query("limit") int limit);

    /**
     * The embassy id goes into the path as a string, whatever its format.
     */
    @GET("diplomatic-offices/{embassyId}")
    Single<RestEmbassy> getEmbassy(@Path("embassyId")String code);

}
