package com.belnonia.siaci.viewmodel;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.data.repository.UserRepository;
import com.belnonia.siaci.model.Country;
import com.belnonia.siaci.model.CountryAlert;
import com.belnonia.siaci.model.CountryAlertPage;
import com.belnonia.siaci.model.Embassy;

import java.util.List;

/**
 * View model for embassies and country alerts
 *
 */
@SuppressWarnings("unused")
public class EmbassyViewModel extends ViewModel {

    /**
     * The repository is read once, when the view model is built, so the embassies field below can
     * use it during field initialization.
     */
    private UserRepository repository = SiaciApplication.getUserRepository();
    /**
     * Fetched once per view model; every getEmbassy call indexes into this same list.
     */
    private final LiveData<List<Country>> embassies = repository.getCountries();

    /**
     * The load methods below post into these shared holders and return them, so repeated calls
     * reuse one observable each.
     */
    private final MutableLiveData<CountryAlertPage> alertPage = new MutableLiveData<>();
    private final MutableLiveData<List<Embassy>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<Embassy> detail = new MutableLiveData<>();
    private final MutableLiveData<Throwable> errors = new MutableLiveData<>();

    /**
     * Embassy element
     * Reterive embassy from zero - base list
     *
     * @param position index
     * @return {@link Country}
     */
    public Country getEmbassy(int position) {

        // A negative position returns null. A position at or past the list size still throws from
        // get.
        if (position > -1) {
            List<Country> embassies = this.embassies.getValue();
            // Null until the countries have been delivered, so an early lookup returns null
            // instead of failing.
            if (embassies != null)
                return embassies.get(position);
        }
        return null;
    }

    /**
     * AlertPage by embassy-code
     *
     * @param embassyCode country code
     * @return {@link LiveData<CountryAlertPage>}
     */
    public LiveData<CountryAlertPage> getAlertPage(String embassyCode) {

        // Always requests the first page; loadAlertPageFor asks for later pages.
        return loadAlertPage(embassyCode, 1);
    }

    /**
     * Embassies list Getter
     *
     * @return {@link LiveData<List<Country>>}
     */
    public LiveData<List<Country>> getEmbassies() {

        return embassies;
    }

    /**
     * Error Getter
     *
     * @return {@link LiveData<Throwable>}
     */
    public LiveData<Throwable> getErrors() {

        return errors;
    }

    /**
     * Embassy search by code
     *
     * @param countryCode country code
     * @return {@link LiveData<Embassy>}
     */
    @SuppressLint("CheckResult")
    public LiveData<Embassy> loadDetail(String countryCode) {

        // Each call starts a new fetch and returns the same holder, so observers see the latest
        // result, or a failure on errors.
        repository.fetchEmbassy(countryCode).subscribe(detail::postValue, errors::postValue);
        return detail;
    }

    /**
     * Embassy search by countryname
     *
     * @param countryName country name
     * @return {@link LiveData<Country>}
     */
    public LiveData<Country> findEmbassy(String countryName) {

        return repository.findCountry(countryName);
    }

    /**
     * Embassies search list
     *
     * @param countryCode country code
     * @return {@link LiveData<List<Embassy>>}
     */
    @SuppressLint("CheckResult")
    public LiveData<List<Embassy>> searchEmbassies(String countryCode) {

        // An empty or null result counts as an error. searchResults then keeps its previous value
        // and errors receives EmptyListError.
        repository.fetchEmbassies(countryCode).subscribe(embassies -> {

            if (embassies == null || embassies.isEmpty())
                errors.postValue(new EmptyListError());
            else
                searchResults.postValue(embassies);

        }, errors::postValue);
        return searchResults;
    }

    /**
     * AlertPage search by country-code
     *
     * @param countryCode country code
     * @param page        page
     * @return {@link LiveData<CountryAlertPage>}
     */
    @SuppressLint("CheckResult")
    private LiveData<CountryAlertPage> loadAlertPage(String countryCode, int page) {

        repository.fetchAlertPage(countryCode, page).subscribe(alerts -> {

            // A page is published only with a non-empty alert list and a page index; anything else
            // reaches observers as NullFieldsError.
            if (alerts != null && alerts.getAlerts() != null && !alerts.getAlerts().isEmpty() && alerts.getPageIndex() != null) {

                alertPage.postValue(alerts);

            } else {
                errors.postValue(new NullFieldsError());
            }

        }, errors::postValue);
        return alertPage;
    }

    /**
     * AlertPage by index
     *
     * @param position index
     * @param page     page
     */
    public void loadAlertPageFor(int position, int page) {

        // Throws when the position is negative or the list is not loaded yet, because getEmbassy
        // then returns null.
        loadAlertPage(getEmbassy(position).getCode(), page);
    }

    /**
     * Country alert lookup
     *
     * @param title     int
     * @param sortOrder String
     * @return CountryAlert
     */
    public CountryAlert getEmbassyDetail(int title, String sortOrder) {
        return repository.getCountryAlert(title, sortOrder);
    }

    /**
     * Posted on errors rather than thrown, so observers can tell an empty result from a network
     * failure.
     */
    public class EmptyListError extends Error {

        EmptyListError() {
            super("Embassies - empty list");
        }
    }

    /**
     * Posted when an alert page arrives without alerts or without a page index.
     */
    public class NullFieldsError extends Error {

        NullFieldsError() {
            super("AlertPage - null fields");
        }
    }


}
