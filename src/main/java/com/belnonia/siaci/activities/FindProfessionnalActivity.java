/*
 * Lets the user reach the specialist list either from the device position or from a region,
 * country, optional state and set of cities picked in cascading dialogs. The position path runs
 * from the GPS button through the permission check, requestUserLocation, the system location
 * settings or the Play services location client, then onConnected and fetchLastLocation, which
 * uses the last known fix or waits for one fresh fix under a 20 second TimeoutThread before
 * openSpecialistList. The filter path calls loadLocations, whose LocationsTask result lands in
 * onLocationsLoaded to fill the next list; each pick clears every level below it and reloads. The
 * pendingLocation flag carries the wish to locate across the asynchronous connection, settings and
 * resolution callbacks. Lists, selections and coordinates go into the saved state bundle and are
 * restored in onCreate, and onResume rebinds the click listeners and redraws the fields from those
 * fields.
 */
package com.belnonia.siaci.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.biometric2.dialog.MultiChoiceDialog;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.ListLocations;
import com.belnonia.siaci.network.LocationsTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.SearchFilter;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.FileLogger;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.PermissionUtils;

import java.util.ArrayList;

/**
 * The user has the option to find a professional using GPS location or by filters.
 *
 * GPS Location:
 *  Check GPS enable:
 *  if not:
 *      Show an alerte "Enable GPS".
 *      -> Open the Systeme Setting,
 *          - if the user return is in the App:
 *              -> Check again GPS.
 *  if yes:
 *      -> Connect the location client and access Location.
 *  if the connection fails:
 *      -> Try to resolve the problem, else show the Google Play services error popup.
 *
 * By filters:
 * - The filters have to be loaded in server.
 * - if server return:
 *      Continue to ChooseSpecialist screen for user.
 *  if not:
 *      Show an alerte with error information.
 *
 */

public class FindProfessionnalActivity extends BaseActivity2 implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Bundle keys for the coordinates; each is written only when its value is non-null, so
     * restoreCoordinates checks containsKey before reading.
     */
    private static final String SAVE_LATITUDE = "SAVE_LATITUDE";
    private static final String SAVE_LONGITUDE = "SAVE_LONGITUDE";

    /**
     * Bundle keys for every location list and the current pick at each level; SAVE_SELECTED_CITY
     * holds a whole list because several cities can be chosen at once.
     */
    private static final String SAVE_LIST_REGIONS = "SAVE_LIST_REGIONS";
    private static final String SAVE_SELECTED_REGION = "SAVE_SELECTED_REGION";
    private static final String SAVE_LIST_COUNTRIES = "SAVE_LIST_COUNTRIES";
    private static final String SAVE_SELECTED_COUNTRY = "SAVE_SELECTED_COUNTRY";
    private static final String SAVE_LIST_STATES = "SAVE_LIST_STATES";
    private static final String SAVE_SELECTED_STATE = "SAVE_SELECTED_STATE";
    private static final String SAVE_LIST_CITIES = "SAVE_LIST_CITIES";
    private static final String SAVE_SELECTED_CITY = "SAVE_SELECTED_CITY";

    /**
     * Request codes that onActivityResult switches on: one for the Play services resolution
     * screen, one for the system location settings screen.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9000;
    private static final int REQUEST_GPS_SETTING = 9001;

    private SIACIButton gpsButton;

    private SIACITextView regionView;
    private SIACITextView countryView;
    private SIACITextView stateView;
    private SIACITextView cityView;
    private SIACIButton okButton;

    /**
     * Built once in onCreate, connected on demand by connectAndFetchLocation and disconnected in
     * onStop, so a later GPS request finds it disconnected and connects again.
     */
    private GoogleApiClient locationClient;

    /**
     * Boxed so that null means no position yet; they are filled either from the last known fix or
     * from onLocationChanged and passed to the specialist list.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Lists come from onLocationsLoaded and are set to null whenever a higher level changes; the
     * paired selected values are what the text fields show.
     */
    private ArrayList<ListLocations.DataWithId> regions;
    private ListLocations.DataWithId selectedRegion;
    private ArrayList<ListLocations.DataWithId> countries;
    private ListLocations.DataWithId selectedCountry;
    private ArrayList<ListLocations.DataWithCode> states;
    private ListLocations.DataWithCode selectedState;
    private ArrayList<ListLocations.DataWithCode> cities;
    /**
     * Only this list decides whether the OK button may proceed; it never contains the synthetic
     * all-cities entry because getCheckedCities drops it.
     */
    private ArrayList<ListLocations.DataWithCode> selectedCities;

    /**
     * Set before any asynchronous step that should end in a location fetch and cleared in
     * onConnected, so a connection made for another reason only removes the spinner.
     */
    private boolean pendingLocation;
    /**
     * Written by onLocationChanged on the main thread and read by TimeoutThread after its sleep to
     * decide whether the location failed.
     */
    private boolean locationReceived;
    /**
     * Holds the current timeout so that a new request or saving state can interrupt it before it
     * shows its dialog.
     */
    private Thread timeoutThread;

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_health_pro_recherche_1;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On enlève le spinner
        removeDialog();
        // The spinner is removed first for both request codes; each branch then shows it again
        // only if it reconnects through connectAndFetchLocation.
        switch (requestCode) {
            case REQUEST_RESOLVE_ERROR:
                // The system will try to resolve the failure, if succeed, it will return
                // a RESULT_OK
                handleResolutionResult(resultCode);
                break;
            case REQUEST_GPS_SETTING:
                onGpsSettingsReturned();
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        // Appel de la classe Parent
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_professional_activity);

        // Construction du google client api propre au service de localisation.
        /** Debug **/
        FileLogger.log("FindProfessionnalActivity construction du location client", 4, this);
        // Only the location API is added; this activity receives both connection callbacks, so
        // onConnected and onConnectionFailed drive the rest of the position path.
        locationClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .build();

        // Restauration des données
        restoreSelections(savedInstanceState);

        // On initialise les vues
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** Debug **/
        FileLogger.log("FindProfessionnalActivity resume", 4, this);

        // On sette les listeners
        bindClickListeners();

        // Rafraichissement des vues avec les informations courantes
        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Absent values are simply not written, so restoring from this bundle leaves the matching
        // fields null and refreshViews treats them as not yet loaded.
        if (latitude != null) {
            outState.putDouble(SAVE_LATITUDE, latitude);
        }

        if (longitude != null) {
            outState.putDouble(SAVE_LONGITUDE, longitude);
        }

        if (regions != null) {
            outState.putParcelableArrayList(SAVE_LIST_REGIONS, regions);
        }

        if (selectedRegion != null) {
            outState.putParcelable(SAVE_SELECTED_REGION, selectedRegion);
        }

        if (countries != null) {
            outState.putParcelableArrayList(SAVE_LIST_COUNTRIES, countries);
        }

        if (selectedCountry != null) {
            outState.putParcelable(SAVE_SELECTED_COUNTRY, selectedCountry);
        }

        if (states != null) {
            outState.putParcelableArrayList(SAVE_LIST_STATES, states);
        }

        if (selectedState != null) {
            outState.putParcelable(SAVE_SELECTED_STATE, selectedState);
        }

        if (cities != null) {
            outState.putParcelableArrayList(SAVE_LIST_CITIES, cities);
        }

        if (selectedCities != null) {
            outState.putParcelableArrayList(SAVE_SELECTED_CITY, selectedCities);
        }

        // Stops a running timeout so it cannot pop the location dialog while the activity is being
        // saved; the interrupt wakes its sleep and it returns through the catch block.
        if (timeoutThread != null) {
            timeoutThread.interrupt();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        /** Debug **/
        FileLogger.log("FindProfessionnalActivity start", 4, this);
    }

    /**
     * Disconnecting here means a pending location update is dropped with the client;
     * requestUserLocation then sees isConnected false and reconnects.
     */
    @Override
    protected void onStop() {

        /** Debug **/
        FileLogger.log("FindProfessionnalActivity stop", 4, this);

        // On déconnecte le client à l'API GMS
        if (locationClient.isConnected()) {
            /** Debug **/
            FileLogger.log("FindProfessionnalActivity deconnexion du location client", 4, this);
            locationClient.disconnect();
        }

        super.onStop();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {

        // Code 1 is the one passed to PermissionUtils in the GPS click listener, so a grant that
        // arrives later resumes the same path as an immediate grant.
        switch (requestCode) {
            case 1:
                // On lance la localisation, on ajoute le spinner
                requestUserLocation();
                break;
        }
    }

    /**
     * Called after locationClient.connect; whether a fetch follows depends only on
     * pendingLocation, which every caller of connect sets to true beforehand.
     */
    @Override
    public void onConnected(Bundle bundle) {
        /** Debug **/
        FileLogger.log("Connection au location client effectuée", 4, this);

        // On récupère la dernière localisation connue si elle a été demandée
        if (pendingLocation) {
            /** Debug **/
            FileLogger.log("On doit maintenant récupérer la location", 4, this);
            fetchLastLocation();
        } else {
            /** Debug **/
            FileLogger.log("On ne lance pas la récupération de la location", 4, this);
            // On enlève le spinner car on ne fait rien
            removeDialog();
        }

        // Cleared in both branches so a later reconnection without a fresh request does not
        // trigger another fetch.
        pendingLocation = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        /** Debug **/
        FileLogger.log("Erreur de connexion au location client", 4, this);

        // On n'attends pas la résolution du problème, on enlève le spinner, le seul moyen d'avancer
        // est de lancer l'activité de résolution de problème
        removeDialog();

        // A resolvable failure opens the Play services resolution screen, whose result comes back
        // through onActivityResult with REQUEST_RESOLVE_ERROR and on success reconnects if
        // pendingLocation is still set.
        if (result.hasResolution()) {
            /** Debug **/
            FileLogger.log("Résolution du problème de connexion au location client possible", 4, this);

            try {
                /** Debug **/
                FileLogger.log("Lancement de l'écran permettant de résoudre le problème", 4, this);
                result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);

            } catch (IntentSender.SendIntentException e) {

                AppUtils.logError(e);

                /** Debug **/
                FileLogger.log("Erreur lors de la tentative de résolution du problème de connexion au location client, affichage du popup concernant les services google play", 4, this);

                // On affiche le popup concernant les services google play
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, REQUEST_RESOLVE_ERROR);
                errorDialog.show();
            }

        } else {
            /** Debug **/
            FileLogger.log("Pas de résolution du problème trouvée, affichage du popup concernant les services Google Play", 4, this);

            // On affiche l'erreur au niveau des services google play
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 99999).show();
        }
    }

    @Override
    public void onConnectionSuspended(int reason) {
        /** Debug **/
        FileLogger.log("Déconnexion du location client", 4, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set before anything else so TimeoutThread, on waking, sees the location as received and
        // skips its dialog.
        locationReceived = true;
        // The request already asks for a single update; removing the listener here also covers an
        // update arriving after the timeout gave up.
        LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        removeDialog();
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        openSpecialistList();
    }

    /**
     * Runs in onCreate before bindViews, so it only fills fields; the views get their text later
     * from refreshViews in onResume. A null bundle means a fresh start and leaves everything null.
     */
    private void restoreSelections(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreCoordinates(savedInstanceState);

            if (savedInstanceState.containsKey(SAVE_LIST_REGIONS))
                regions = savedInstanceState.getParcelableArrayList(SAVE_LIST_REGIONS);

            if (savedInstanceState.containsKey(SAVE_SELECTED_REGION))
                selectedRegion = savedInstanceState.getParcelable(SAVE_SELECTED_REGION);

            if (savedInstanceState.containsKey(SAVE_LIST_COUNTRIES))
                countries = savedInstanceState.getParcelableArrayList(SAVE_LIST_COUNTRIES);

            if (savedInstanceState.containsKey(SAVE_SELECTED_COUNTRY))
                selectedCountry = savedInstanceState.getParcelable(SAVE_SELECTED_COUNTRY);

            if (savedInstanceState.containsKey(SAVE_LIST_STATES))
                states = savedInstanceState.getParcelableArrayList(SAVE_LIST_STATES);

            if (savedInstanceState.containsKey(SAVE_SELECTED_STATE))
                selectedState = savedInstanceState.getParcelable(SAVE_SELECTED_STATE);

            if (savedInstanceState.containsKey(SAVE_LIST_CITIES))
                cities = savedInstanceState.getParcelableArrayList(SAVE_LIST_CITIES);

            if (savedInstanceState.containsKey(SAVE_SELECTED_CITY))
                selectedCities = savedInstanceState.getParcelableArrayList(SAVE_SELECTED_CITY);
        }
    }

    private void restoreCoordinates(Bundle savedInstanceState) {
        // Bundle.getDouble gives a primitive, boxed here into the Double fields; keys are read
        // only when present so a missing coordinate stays null.
        if (savedInstanceState.containsKey(SAVE_LATITUDE)) {
            latitude = savedInstanceState.getDouble(SAVE_LATITUDE);
        }

        if (savedInstanceState.containsKey(SAVE_LONGITUDE)) {
            longitude = savedInstanceState.getDouble(SAVE_LONGITUDE);
        }
    }

    /**
     * Cette méthode permet de lancer les actions autour de la géolocalisation, c'est à dire :
     * 1. Vérifier si le GPS est activé
     *    - non => Afficher la boîte de dialogue et attendre sa fermeture
     *    - oui => Se connecter au client
     * 2. Le client se connecte, la suite est gérée dans la callback onConnected
     *
     */
    private void requestUserLocation() {
        /** Debug **/
        FileLogger.log("L'utilisateur veut connaitre sa position !", 4, this);

        // On lance la recherche de position par GPS
        if (!isGpsEnabled()) {
            /** Debug **/
            FileLogger.log("GPS non activé", 4, this);

            // Set before the user leaves for the settings screen so that the return path through
            // onGpsSettingsReturned and onConnected goes on to fetch the position.
            pendingLocation = true;

            DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {
                @Override
                public void onClose() {
                    /** Debug **/
                    FileLogger.log("L'utilisateur va aller dans l'écran de paramétrage du GPS", 4, FindProfessionnalActivity.this);

                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen returns through onActivityResult with
                    // REQUEST_GPS_SETTING, which removes the spinner and calls
                    // onGpsSettingsReturned.
                    startActivityForResult(settingsIntent, REQUEST_GPS_SETTING);
                }
            };

            showQuestionDialog(LanguageManager.translate("GPS_NOT_ENABLED"), LanguageManager.translate("ENABLE_GPS"), true, closeListener);
        } else {
            /** Debug **/
            FileLogger.log("Le GPS est déjà activé", 4, this);

            // A client already connected will not call onConnected again, so the fetch is started
            // directly here after showing the spinner.
            if (!locationClient.isConnected()) {
                /** Debug **/
                FileLogger.log("Location client non connecté", 4, this);

                // On se connecte à l'api GMS, dans la méthode onConnected, on indiquera que - comme on
                // vient de se connecter - on veut la dernière position connue de la personne
                connectAndFetchLocation();
            } else {
                /** Debug **/
                FileLogger.log("Location client déjà activé", 4, this);
                // On ajoute le spinner
                showLoading();

                fetchLastLocation();
            }
        }
    }

    private void onGpsSettingsReturned() {
        // If the user comes back with location still off, nothing further happens and the spinner
        // has already been removed by onActivityResult.
        if (isGpsEnabled()) {
            /** Debug **/
            FileLogger.log("Retour de l'écran de paramétrage du GPS", 4, this);

            // Le gps est activé, on continue les opérations du GPS
            connectAndFetchLocation();
            return;
        }
    }

    private boolean isGpsEnabled() {
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of enabled providers, empty when
        // none is on; only the empty string is treated as disabled, so a null value counts as
        // enabled.
        String enabledProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return !"".equals(enabledProviders);
    }

    private void connectAndFetchLocation() {
        /** Debug **/
        FileLogger.log("On va se connecter au location client puis lui demander sa position", 4, this);

        // Set before connect so the onConnected callback knows to fetch the location rather than
        // just removing the spinner.
        pendingLocation = true;

        // On ajoute le spinner
        showLoading();

        /** Debug **/
        FileLogger.log("Lancement de la connection au location client...", 4, this);
        // On lance la connection au client, la callback onConnected sera appelée par la suite
        locationClient.connect();
    }


    //region Initialisation des vues


    private void bindViews() {
        // Looked up once in onCreate; the selection setters still guard against null views because
        // they can also run from callbacks.
        gpsButton = findViewById(R.id.findByGps);

        regionView = findViewById(R.id.region);

        countryView = findViewById(R.id.country);

        stateView = findViewById(R.id.state);

        cityView = findViewById(R.id.city);

        okButton = findViewById(R.id.okButton);
    }

    /**
     * Initialisation des listeners de clic
     */
    private void bindClickListeners() {
        // Called on every onResume, replacing the listeners each time; each listener reads the
        // current lists when clicked, not when created.
        gpsButton.setOnClickListener(createGpsClickListener());

        regionView.setOnClickListener(createRegionClickListener());

        countryView.setOnClickListener(createCountryClickListener());

        stateView.setOnClickListener(createStateClickListener());

        cityView.setOnClickListener(createCityClickListener());

        okButton.setOnClickListener(createOkClickListener());
    }

    private View.OnClickListener createGpsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 is taken as already granted and starts the location at once;
                // otherwise onPermissionGranted handles request code 1 the same way once the grant
                // arrives.
                int permissionGranted = PermissionUtils.requestPermission(FindProfessionnalActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, 1);

                if (permissionGranted == 1) {
                    // La permission a été accordée
                    requestUserLocation();
                }
            }
        };
    }

    private View.OnClickListener createRegionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region list is shown as is; picking a region resets every lower level and
                // then loads the countries of that region.
                SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(createLocationAdapter(regions), new SingleChoiceDialog.SingleChoiceListener<ListLocations.DataWithId>() {
                    @Override
                    public void onItemPicked(ListLocations.DataWithId item) {
                        setSelectedRegion(item);

                        // Country, state and cities are cleared in order from the top, and the
                        // state field is hidden, because each depends on the level above and would
                        // be stale otherwise.
                        countries = null;
                        selectedCountry = null;
                        setSelectedCountry(null);

                        states = null;
                        selectedState = null;
                        setSelectedState(null);
                        stateView.setVisibility(View.GONE);

                        cities = null;
                        selectedCities = null;
                        setSelectedCities(null);


                        // A null pick leaves all lower levels empty without any server call.
                        if (item != null)
                            loadLocations(item.getId(), null, null);
                    }
                }, FindProfessionnalActivity.this);

                showSimpleDialog(dialog);
            }
        };
    }

    private View.OnClickListener createCountryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Countries exist only after a region load, so clicking the country field before
                // that does nothing.
                if (countries != null) {
                    SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(createLocationAdapter(countries), new SingleChoiceDialog.SingleChoiceListener<ListLocations.DataWithId>() {
                        @Override
                        public void onItemPicked(ListLocations.DataWithId item) {
                            setSelectedCountry(item);

                            states = null;
                            selectedState = null;
                            setSelectedState(null);
                            stateView.setVisibility(View.GONE);

                            cities = null;
                            selectedCities = null;
                            setSelectedCities(null);

                            // Loads by country alone; onLocationsLoaded then shows the state field
                            // if the country has states, and fills the cities list when cities
                            // come back.
                            loadLocations(null, selectedCountry.getId(), null);
                        }
                    }, FindProfessionnalActivity.this);

                    showSimpleDialog(dialog);
                }
            }
        };
    }

    private View.OnClickListener createStateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States use the same single-choice dialog but with code-bearing items; the list
                // comes from the country load and the field stays hidden until onLocationsLoaded
                // fills it.
                SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(new ArrayAdapter<>(FindProfessionnalActivity.this, R.layout.simple_list_item, android.R.id.text1, states), new SingleChoiceDialog.SingleChoiceListener<ListLocations.DataWithCode>() {
                    @Override
                    public void onItemPicked(ListLocations.DataWithCode item) {
                        setSelectedState(item);

                        cities = null;
                        selectedCities = null;
                        setSelectedCities(null);

                        // Cities for a state are loaded with both the country id and the state
                        // code, which sends loadLocations into its first branch.
                        loadLocations(null, selectedCountry.getId(), selectedState.getCode());
                    }
                }, FindProfessionnalActivity.this);

                showSimpleDialog(dialog);
            }
        };
    }

    private View.OnClickListener createCityClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cities != null) {
                    // The multiple-choice row layout depends on the logged user's brand, compared
                    // case-insensitively with the brand_previnter string; any other brand gets the
                    // second layout.
                    String brand = SiaciApplication.getLoggedUser().getBrand();

                    int listLayoutId = getString(R.string.brand_previnter).equalsIgnoreCase(brand)
                            ? R.layout.simple_list_item_multiple_choice_previnter
                            : R.layout.simple_list_item_multiple_choice_msh;

                    // The current selectedCities list is handed to the dialog along with the
                    // adapter built over cities, whose positions getCheckedCities later maps back
                    // to items.
                    MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(
                            new ArrayAdapter<>(FindProfessionnalActivity.this, listLayoutId, android.R.id.text1, cities),
                            new MultiChoiceDialog.MultiChoiceListener() {
                                @Override
                                public void onSelectionConfirmed(SparseBooleanArray checkedPositions) {
                                    // On récupère les villes
                                    ArrayList<ListLocations.DataWithCode> checkedCities = getCheckedCities(checkedPositions);

                                    setSelectedCities(checkedCities);
                                }
                            }, FindProfessionnalActivity.this, selectedCities);

                    showSimpleDialog(dialog);
                }
            }
        };
    }

    /**
     * Maps checked adapter positions back to cities, whose index 0 is always the all-cities entry:
     * with cities [all, A, B] and checked {0: true, 2: true} the result is [B]. Positions with a
     * false value are skipped, so an empty result is possible.
     */
    private ArrayList<ListLocations.DataWithCode> getCheckedCities(SparseBooleanArray checkedPositions) {
        ArrayList<ListLocations.DataWithCode> checkedCities = new ArrayList<>();
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                ListLocations.DataWithCode city = cities.get(checkedPositions.keyAt(i));

                // The all-cities entry added in onLocationsLoaded carries this code, so checking
                // only it yields an empty list that the OK button then rejects.
                if (!"Tous".equals(city.getCode())) {
                    checkedCities.add(city);
                }
            }
        }
        return checkedCities;
    }

    private View.OnClickListener createOkClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Vérification que tous les champs obligatoires sont remplies
                if (selectedCities != null && !selectedCities.isEmpty()) {

                    // Concatène les codes des communes séparés par des virgules
                    StringBuilder codes = new StringBuilder();
                    // Each selected city adds its code plus a comma, so codes A and B give "A,B,"
                    // before the last character is cut.
                    for (ListLocations.DataWithCode city : selectedCities) {
                        codes.append(city.getCode()).append(",");
                    }
                    // Suppression de la dernière virgule
                    String extractedCodes = codes.toString();
                    // Drops the final comma, turning "A,B," into "A,B"; the list is known to be
                    // non-empty here, so the string has at least one character to remove.
                    extractedCodes = extractedCodes.substring(0, extractedCodes.length()-1);

                    Intent specialistListIntent = new Intent(FindProfessionnalActivity.this, ChooseSpecialistActivity.class);
                    // The filter path sends type 2 with the joined city codes, while
                    // openSpecialistList sends type 1 with coordinates.
                    specialistListIntent.putExtra("type", 2);
                    specialistListIntent.putExtra("EXTRA_CITY", extractedCodes);
                    startActivity(specialistListIntent);

                } else {

                    DialogUtils.createMessageDialog(
                            FindProfessionnalActivity.this,
                            LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE", cityView.getHint())
                    ).show();
                }
            }
        };
    }

    /**
     * Used for both the region and the country lists despite the parameter name; the adapter shows
     * each item in text1 of simple_list_item.
     */
    private ArrayAdapter<ListLocations.DataWithId> createLocationAdapter(ArrayList<ListLocations.DataWithId> countries) {
        return new ArrayAdapter<>(FindProfessionnalActivity.this, R.layout.simple_list_item, android.R.id.text1, countries);
    }

    /**
     * Each selection setter stores the value and mirrors it into its field, clearing the text on
     * null; callers that reset a level also null the lists below it themselves.
     */
    private void setSelectedCountry(ListLocations.DataWithId country) {
        selectedCountry = country;

        if (country != null) {
            if (countryView != null) countryView.setText(selectedCountry.getName());
        } else {
            if (countryView != null) countryView.setText(null);
        }
    }

    private void setSelectedRegion(ListLocations.DataWithId region) {
        selectedRegion = region;

        if (region != null) {
            if (regionView != null) regionView.setText(selectedRegion.getName());
        } else {
            if (regionView != null) regionView.setText(null);
        }
    }

    private void setSelectedState(ListLocations.DataWithCode item) {
        selectedState = item;

        if (item != null) {
            if (stateView != null) stateView.setText(selectedState.getName());
        } else {
            if (stateView != null) stateView.setText(null);
        }
    }

    /**
     * Shows the selected names joined by comma and space; an empty or null list clears the field,
     * which matches what the OK button rejects.
     */
    private void setSelectedCities(ArrayList<ListLocations.DataWithCode> checkedCities) {
        selectedCities = checkedCities;

        if (selectedCities != null && !selectedCities.isEmpty()) {
            if (cityView != null) {
                StringBuilder builder = new StringBuilder();
                for (ListLocations.DataWithCode city : selectedCities) {
                    builder.append(city.getName());
                    builder.append(", ");
                }

                String formattedCities = builder.toString();
                // Cuts the trailing ", " so names X and Y display as "X, Y" rather than "X, Y, ".
                formattedCities = formattedCities.substring(0, formattedCities.length() - 2);

                cityView.setText(formattedCities);
            }
        } else {
            if (cityView != null) cityView.setText(null);
        }
    }

    /**
     * Runs on every onResume: the first time, regions is null and the initial load starts; after a
     * restore or a return, the saved selections are simply written back into the fields.
     */
    private void refreshViews() {
        if (regions != null) {
            setSelectedRegion(selectedRegion);
        } else {
            loadLocations(null, null, null);
        }

        setSelectedCountry(selectedCountry);

        setSelectedState(selectedState);

        // The state field is only shown when a states list exists, as after a restore of a country
        // that has states; otherwise it keeps its layout visibility.
        if (states != null)
            stateView.setVisibility(View.VISIBLE);

        setSelectedCities(selectedCities);
    }

    //endregion

    private void loadLocations(final String regionId, final String countryId, final String stateId) {

        // Callback de cet appel
        ActivityCallback<ListLocations> callback = new ActivityCallback<ListLocations>(this) {

            // The filter sent below depends on which argument is set: a state id with its country
            // from the state picker, all null from refreshViews on the first load, a region id
            // from the region picker, or a country id alone from the country picker. Whichever
            // branch runs, the result lands in onLocationsLoaded.
            @Override
            public void onSuccess(ListLocations locations) {
                onLocationsLoaded(locations);
            }

            @Override
            public void onFailure(Exception e) {
                DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {
                    @Override
                    public void onClose() {
                        FindProfessionnalActivity.this.finish();
                    }
                };

                // Any failure ends the screen once the user closes the message, since later levels
                // cannot be picked without the server lists.
                FindProfessionnalActivity.this.showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), closeListener);
            }
        };

        // Appel async au webservice
        final AsyncTask<SearchFilter, Integer, ListLocations> task = new LocationsTask(
                callback,
                getString(R.string.webservice_url),
                this,
                SiaciApplication.getLoggedUserKey()
        );

        // Affichage du dialog de chargement
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the current thread's message queue, so the spinner appears on a later
                // pass of the loop rather than inside this call.
                showLoading();
            }
        });

        // Lancement de la recherche
        if (stateId != null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchFilter(countryId, stateId));
        else if (regionId == null && countryId == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchFilter(false));
        else if (regionId != null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchFilter(regionId, true));
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchFilter(countryId, false));
    }

    private void onLocationsLoaded(ListLocations locations) {
        // Masquage du dialog de chargement
        removeDialog();

        // Each list is replaced only when the response carries entries for it, so a load for a
        // lower level leaves the higher lists untouched.
        if (!locations.getRegions().isEmpty())
            regions = locations.getRegions();

        if (!locations.getCountries().isEmpty())
            countries = locations.getCountries();

        if (!locations.getStates().isEmpty()) {
            states = locations.getStates();

            // Becomes visible only when states arrive; the region and country pickers hide it
            // again when they reset the lower levels.
            stateView.setVisibility(View.VISIBLE);
        }

        if (!locations.getCities().isEmpty()) {
            // Ajout d'un élément Tous
            ListLocations.DataWithCode all = new ListLocations.DataWithCode();
            all.setCode("Tous");
            all.setName(LanguageManager.translate("ALL"));

            cities = new ArrayList<>();
            cities.add(all);
            cities.addAll(locations.getCities());
        }
    }

    private void openSpecialistList() {
        // Both coordinates are sent as boxed Doubles; on the fetchLastLocation and
        // onLocationChanged paths they are set just before this call.
        Intent specialistListIntent = new Intent(this, ChooseSpecialistActivity.class);
        specialistListIntent.putExtra("latitude", latitude);
        specialistListIntent.putExtra("longitude", longitude);
        specialistListIntent.putExtra("type", 1);
        startActivity(specialistListIntent);
    }

    private void handleResolutionResult(int resultCode) {

        // Any result other than RESULT_OK ends here with the spinner already removed by
        // onActivityResult.
        if (resultCode == RESULT_OK) {
            /** Debug **/
            FileLogger.log("Retour de l'activité de résolution de problème, résultat OK", 4, this);

            if (pendingLocation) {
                /** Debug **/
                FileLogger.log("On lance ensuite la récupération de location", 4, this);

                // Le problème a été résolu, on peut essayer de récupérer la localisation
                connectAndFetchLocation();
            } else {
                /** Debug **/
                FileLogger.log("On ne lance pas la récupération de location", 4, this);
            }

        }
    }

    private void fetchLastLocation() {
        /** Debug **/
        FileLogger.log("Vidage du champ texte de l'adresse", 4, this);

        // GmsCore peut nous donner une dernière position connue de l'appareil
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);

        // A cached fix ends the flow at once without any new request or timeout; the spinner is
        // removed after the specialist list is started.
        if (lastLocation != null) {
            /** Debug **/
            FileLogger.log("Dernière localisation trouvée", 4, this);
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            /** Debug **/
            FileLogger.log("Coordonnées de la dernière location : " + latitude + ", " + longitude, 4, this);
            openSpecialistList();
            removeDialog();
        } else {
            // GmsCore peut nous localiser
            LocationRequest locationRequest = LocationRequest.create();
            // Asks for one high-accuracy fix with a 500 ms interval; the answer arrives in
            // onLocationChanged, or the timeout gives up after 20 seconds.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setNumUpdates(1);
            locationRequest.setInterval(500L);

            /** Debug **/
            FileLogger.log("Le GPS n'a pas de dernière location, on lance la localisation", 4, this);

            // Reset before each new request so a flag left from an earlier fix cannot stop the new
            // timeout from reporting a failure.
            locationReceived = false;
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);

            startTimeout();
        }
    }

    private void startTimeout() {
        // Only one timeout runs at a time: the previous one is interrupted, which throws it out of
        // its sleep into the catch block so it shows nothing.
        if (timeoutThread != null) {
            timeoutThread.interrupt();
        }

        timeoutThread = new TimeoutThread();
        timeoutThread.start();
    }

    /**
     * Waits on its own thread for the single location update requested by fetchLastLocation and,
     * if none came and it was not interrupted, stops the updates and asks the user to check the
     * location settings.
     */
    private class TimeoutThread extends Thread {

        @Override
        public void run() {
            super.run();
            /** Debug **/
            FileLogger.log("Démarrage du timeout", 4, FindProfessionnalActivity.this);
            try {
                // 20000 ms is the whole wait; an interrupt during it raises InterruptedException
                // and skips every check below.
                Thread.sleep(20000);
                /** Debug **/
                FileLogger.log("Timeout atteint", 4, FindProfessionnalActivity.this);

                if (!locationReceived) {
                    /** Debug **/
                    FileLogger.log("Localisation non récupérée", 4, FindProfessionnalActivity.this);

                    // On arrête les mises à jour de localisation
                    LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, FindProfessionnalActivity.this);

                    // Covers an interrupt that lands after the sleep ended but before this check,
                    // so a superseded timeout still shows no dialog.
                    if (!this.isInterrupted()) {
                        /** Debug **/
                        FileLogger.log("Thread du timeout non interrompu, donc on affiche le dialog", 4, FindProfessionnalActivity.this);

                        showGpsDialog();
                    } else {
                        /** Debug **/
                        FileLogger.log("Le thread du timeout a été interrompu, on n'affiche pas le dialog", 4, FindProfessionnalActivity.this);
                    }
                } else {
                    /** Debug **/
                    FileLogger.log("La localisation a été récupérée entre temps, on n'affiche pas le dialog", 4, FindProfessionnalActivity.this);
                }
            } catch (InterruptedException e) {
                /** Debug **/
                FileLogger.writeException(e, 4, FindProfessionnalActivity.this);
                // Restores the interrupt flag that Thread.sleep cleared when it threw, then lets
                // the thread end.
                Thread.currentThread().interrupt();
            }
        }

        private void showGpsDialog() {
            /** Debug **/
            FileLogger.log("GPS non activé", 4, FindProfessionnalActivity.this);

            // Set so that returning from the settings screen reconnects through
            // onGpsSettingsReturned and onConnected goes on to fetch the location again.
            pendingLocation = true;

            DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {
                @Override
                public void onClose() {
                    /** Debug **/
                    FileLogger.log("L'utilisateur va aller dans l'écran de paramétrage du GPS", 4, FindProfessionnalActivity.this);
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent, REQUEST_GPS_SETTING);
                }
            };

            showQuestionDialog(LanguageManager.translate("LOCATION_CANNOT_BE_FOUND"), LanguageManager.translate("EDIT_SETTINGS"), true, closeListener);
        }
    }
}
