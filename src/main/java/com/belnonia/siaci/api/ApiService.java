package com.belnonia.siaci.api;

import com.belnonia.siaci.rest.AccessToken;
import com.belnonia.siaci.rest.CountryAlertList;
import com.belnonia.siaci.rest.RestCountry;
import com.belnonia.siaci.rest.RestCountryList;
import com.belnonia.siaci.rest.RestEmbassiesPage;
import com.belnonia.siaci.rest.RestEmbassy;
import com.belnonia.siaci.rest.RestMedicineAndDisease;

import g.a.g_2;
import g.a.k_2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints resolve against the base URL given to Retrofit, so every path here is relative. Token
 * creation uses a plain Call that runs synchronously; the rest return g_2 or k_2 wrappers.
 */
public interface ApiService {

    @m.w.k_2("auth/token/create")
    Call<AccessToken> createAuthToken();

    @GET("content/article/slug")
    g_2<RestMedicineAndDisease> getArticleBySlug(@Query("slug") String slug);

    @GET("country")
    g_2<RestCountryList> getCountries();

    @GET("country/{countryCode}")
    g_2<RestCountry> getCountry(@Path("countryCode")String countryCode);

    /**
     * Paging is driven by the caller through page and limit; both are sent on every request.
     */
    @GET("country/{countryCode}/alert/")
    k_2<CountryAlertList> getAlerts(
            @Path("countryCode")String code,
            @Query("page")int page,
            @Query("limit") int limit);

    @GET("diplomatic-offices/find/{countryCode}")
    k_2<RestEmbassiesPage> findEmbassies(
            @Path("countryCode")String code,
            @Query("page")int page,
            @Query("limit") int limit);

    /**
     * The embassy id goes into the path as a string, whatever its format.
     */
    @GET("diplomatic-offices/{embassyId}")
    k_2<RestEmbassy> getEmbassy(@Path("embassyId")String code);

}
