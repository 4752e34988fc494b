/*
 * Lets the user pick specialities and professional types, then starts the partner search with
 * those picks. onCreate reads the location arguments. It then either restores saved lists or asks
 * the web service for both lists, by coordinates or by city. onResume writes the current
 * selections into the two selector views and binds the click listeners. Each selector opens a
 * multi-choice dialog over its list, with an "all" entry put first, and the confirmed picks go
 * into the selection fields. The search button turns those picks into comma-separated id strings
 * and passes them, with the location, to PartnersListActivity.
 */
package com.belnonia.siaci.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.biometric2.dialog.MultiChoiceDialog;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.TypesSpecialitiesResponse;
import com.belnonia.siaci.network.TypesSpecialitiesRequest;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.LocationQuery;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;

/**
 * Activity which displays the starting search dialogs.
 */
public class ChooseSpecialistActivity extends BaseActivity2 {
    /**
     * List of specialists and specialists's type
     */
    private ArrayList<TypesSpecialitiesResponse.Data> types;
    /**
     * Full speciality list from the web service or saved state. After the first dialog opens, it
     * also holds the "Tous" entry at index 0, so dialog positions index straight into it.
     */
    private ArrayList<TypesSpecialitiesResponse.Data> specialists;
    /**
     * Copy of the specialities confirmed in the dialog, also handed to the dialog when it opens.
     * Null until something is confirmed or restored.
     */
    private ArrayList<TypesSpecialitiesResponse.Data> selectedSpecialists;
    /**
     * Copy of the types confirmed in the dialog, also handed to the dialog when it opens. Null
     * until something is confirmed or restored.
     */
    private ArrayList<TypesSpecialitiesResponse.Data> selectedTypes;

    /**
     * User's coordinates
     */
    private double latitude;
    /**
     * Both coordinates default to 0.0 when the intent has no value, and saved state overrides
     * them.
     */
    private double longitude;

    /**
     * City used for the search
     */
    private String city;

    /**
     * A value of 1 requests the lists by coordinates and 2 by city. Any other value sends no
     * request. The value is forwarded unchanged to the search screen under "type".
     */
    private int searchType;

    /**
     * Both selectors show the chosen names joined by ", " and open their dialog when clicked.
     */
    private SIACITextView specialistSelector;
    private SIACITextView typeSelector;

    private SIACIButton searchButton;

    /**
     * Builds the search intent from the location fields and the two selections, each reduced to a
     * comma-separated id string.
     */
    private View.OnClickListener createSearchClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchClickIntent = new Intent(ChooseSpecialistActivity.this,
                        PartnersListActivity.class);
                searchClickIntent.putExtra("longitude", longitude);
                searchClickIntent.putExtra("latitude", latitude);
                searchClickIntent.putExtra("type", searchType);
                searchClickIntent.putExtra("city", city);
                StringBuilder items = new StringBuilder();

                String toSend = "";

                // The "Tous" entry is skipped, so choosing "all" sends no id for it. Example:
                // picks Tous, 3 and 7 build "3,7,", which is trimmed to "3,7".
                if (selectedSpecialists != null && !selectedSpecialists.isEmpty()) {
                    for (TypesSpecialitiesResponse.Data special : selectedSpecialists) {
                        if (!"Tous".equals(special.getId())) {
                            items.append(special.getId()).append(",");
                        }
                    }
                    String s = items.toString();
                    // If "Tous" was the only pick, s is empty, and the ternary keeps substring
                    // from being called with end index -1.
                    toSend = s.isEmpty() ? "" : s.substring(0, s.length() - 1);
                }

                String res = "";
                items = new StringBuilder();

                // Every selected type id is appended as it is. The list is non-empty here, so s
                // always ends with a comma and the one-character trim is safe.
                if (selectedTypes != null && !selectedTypes.isEmpty()) {
                    for (TypesSpecialitiesResponse.Data type : selectedTypes) {
                        items.append(type.getId()).append(",");
                    }
                    String s = items.toString();
                    res = s.substring(0, s.length() - 1);
                }


                // Each value is an empty string when nothing was picked in that dialog.
                searchClickIntent.putExtra("EXTRA_SPECIALIST", toSend);
                searchClickIntent.putExtra("SAVE_SELECTED_TYPE", res);

                startActivity(searchClickIntent);

            }
        };
    }

    /**
     * Returns early only for a null list. An empty list still opens the dialog, because
     * prependAllOption adds nothing to an empty list.
     */
    private View.OnClickListener createSpecialistClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (specialists == null) {
                    return;
                }
                // The "all" entry is inserted into the field's own list. The index-0 check in
                // prependAllOption keeps repeated clicks from adding it twice.
                specialists = ChooseSpecialistActivity.prependAllOption(specialists);
                ArrayAdapter<TypesSpecialitiesResponse.Data> adapter = ChooseSpecialistActivity.this.createAdapter(ChooseSpecialistActivity.this.specialists);
                MultiChoiceDialog.MultiChoiceListener listener = new MultiChoiceDialog.MultiChoiceListener() {
                    @Override
                    public void onSelectionConfirmed(SparseBooleanArray checkedItems) {
                        ArrayList<TypesSpecialitiesResponse.Data> items = new ArrayList<>();
                        // The adapter wraps the same specialists list, so each checked key is an
                        // index into it, and only keys whose value is true are taken. Example:
                        // checked {0:true, 2:true, 3:false} selects entries 0 and 2.
                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (checkedItems.valueAt(i)) {
                                items.add(specialists.get(checkedItems.keyAt(i)));
                            }
                        }
                        // Stores a copy of the picks and rewrites the selector text.
                        ChooseSpecialistActivity.this.setSpecialists(items);
                    }
                };
                MultiChoiceDialog multiChoiceDialog = MultiChoiceDialog.newInstance(adapter, listener, ChooseSpecialistActivity.this, ChooseSpecialistActivity.this.selectedSpecialists);
                ChooseSpecialistActivity.this.showSimpleDialog(multiChoiceDialog);
            }
        };
    }

    /**
     * Same flow as the speciality selector, except that the dialog opens only once the types list
     * is non-empty.
     */
    private View.OnClickListener createTypeClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens until types are loaded or restored.
                if (types != null && !types.isEmpty()) {
                    types = ChooseSpecialistActivity.prependAllOption(types);
                    ArrayAdapter<TypesSpecialitiesResponse.Data> adapter = ChooseSpecialistActivity.this.createAdapter(ChooseSpecialistActivity.this.types);
                    MultiChoiceDialog multiChoiceDialog = MultiChoiceDialog.newInstance(adapter, new MultiChoiceDialog.MultiChoiceListener() {
                        @Override
                        public void onSelectionConfirmed(SparseBooleanArray checkedItems) {
                            ArrayList<TypesSpecialitiesResponse.Data> items = new ArrayList<>();
                            for (int i = 0; i < checkedItems.size(); i++) {
                                if (checkedItems.valueAt(i)) {
                                    items.add(types.get(checkedItems.keyAt(i)));
                                }
                            }
                            ChooseSpecialistActivity.this.setTypes(items);
                        }
                    }, ChooseSpecialistActivity.this, ChooseSpecialistActivity.this.selectedTypes);
                    ChooseSpecialistActivity.this.showSimpleDialog(multiChoiceDialog);
                }
            }
        };
    }

    /**
     * Runs on every onResume, replacing any earlier listeners. Each view is bound only if it was
     * found in the layout.
     */
    private void bindListeners() {
        if (specialistSelector != null) {
            specialistSelector.setOnClickListener(createSpecialistClickListener());
        }
        if (typeSelector != null) {
            typeSelector.setOnClickListener(createTypeClickListener());
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(createSearchClickListener());
        }
    }

    /**
     * Redraws both labels from the selection fields, for example after a restore. Passing the
     * fields in makes each setter copy the list onto itself.
     */
    private void refreshSelectionViews() {
        setSpecialists(selectedSpecialists);
        setTypes(selectedTypes);
    }

    private void findViews() {
        specialistSelector = findViewOfType(R.id.specialist_selector, SIACITextView.class);
        typeSelector = findViewOfType(R.id.type, SIACITextView.class);
        searchButton = findViewOfType(R.id.button_search, SIACIButton.class);
    }

    /**
     * The arguments are read, and the request is possibly started, before the views are looked up.
     * The views are first used in onResume.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_specialist);
        readArguments(getIntent(), savedInstanceState);
        findViews();
    }

    /**
     * Labels are filled before the listeners are bound, so the selectors show the restored picks
     * as soon as they become clickable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSelectionViews();
        bindListeners();
    }

    /**
     * Null lists are left out, so restoreState leaves them null. Saving the full lists lets a
     * recreated activity skip the web request, because readArguments only sends it when there is
     * no saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (specialists != null) {
            savedInstanceState.putParcelableArrayList("SAVE_SPECIALISTS", specialists);
        }
        if (selectedSpecialists != null) {
            savedInstanceState.putParcelableArrayList("SAVE_SELECTED_SPECIALIST", selectedSpecialists);
        }
        if (types != null) {
            savedInstanceState.putParcelableArrayList("SAVE_TYPES", types);
        }
        if (selectedTypes != null) {
            savedInstanceState.putParcelableArrayList("SAVE_SELECTED_TYPE", selectedTypes);
        }
        if (city != null) {
            savedInstanceState.putString("EXTRA_CITY", city);
        }
        savedInstanceState.putDouble("latitude", latitude);
        savedInstanceState.putDouble("longitude", longitude);
        savedInstanceState.putInt("type", searchType);
    }

    /**
     * The row layout depends on whether the logged user's brand matches R.string.brand_previnter,
     * ignoring case. The adapter wraps the given list itself, so dialog positions match list
     * indices.
     */
    private ArrayAdapter<TypesSpecialitiesResponse.Data> createAdapter(ArrayList<TypesSpecialitiesResponse.Data> items) {
        String brand = SiaciApplication.getLoggedUser().getBrand();
        int layout = this.getString(R.string.brand_previnter).equalsIgnoreCase(brand) ? R.layout.simple_list_item_multiple_choice_previnter : R.layout.simple_list_item_multiple_choice_msh;

        return new ArrayAdapter<>(this, layout, items);
    }

    /**
     * Adds the "all" entry at the top of the list if it is not already there.
     */
    private static ArrayList<TypesSpecialitiesResponse.Data> prependAllOption(ArrayList<TypesSpecialitiesResponse.Data> items) {
        // Only index 0 is checked, so a restored list that already starts with "Tous" is left
        // alone. The label comes from the translation of "ALL", and the list is changed in place
        // and returned.
        if (!items.isEmpty() && !"Tous".equals(items.get(0).getId())) {
            TypesSpecialitiesResponse.Data allData = new TypesSpecialitiesResponse.Data();
            allData.setId("Tous");
            allData.setName(LanguageManager.translate("ALL"));
            items.add(0, allData);
        }
        return items;
    }

    /**
     * Appends each name followed by ", " and skips "Tous". Example: Tous, Cardiology, Dermatology
     * give "Cardiology, Dermatology, ", which the callers trim.
     */
    private static StringBuilder joinNames(ArrayList<TypesSpecialitiesResponse.Data> items) {
        StringBuilder strings = new StringBuilder();

        for (TypesSpecialitiesResponse.Data item : items) {
            if (!"Tous".equals(item.getId())) {
                strings.append(item.getName()).append(", ");
            }
        }
        return strings;
    }

    /**
     * A null list keeps the previous selection but clears the label. A non-null list is copied, so
     * later changes to the caller's list do not affect the selection.
     */
    private void setSpecialists(ArrayList<TypesSpecialitiesResponse.Data> items) {
        if (items != null) {
            selectedSpecialists = new ArrayList<>(items);
        }
        if (items != null && !items.isEmpty()) {
            if (specialistSelector != null) {
                StringBuilder strings = joinNames(items);
                // Drops the final ", ". If only "Tous" was picked, the builder is empty and the
                // label becomes "".
                String res = strings.length() == 0 ? "" : strings.substring(0, strings.length() - 2);
                specialistSelector.setText(res);
            }
        } else {
            if (specialistSelector != null) {
                specialistSelector.setText(null);
            }
        }
    }

    /**
     * Mirrors setSpecialists for the type selector and selectedTypes.
     */
    private void setTypes(ArrayList<TypesSpecialitiesResponse.Data> items) {
        if (items != null) {
            selectedTypes = new ArrayList<>(items);
        }
        if (items != null && !items.isEmpty()) {
            if (typeSelector != null) {
                StringBuilder strings = joinNames(items);
                String res = strings.length() == 0 ? "" : strings.substring(0, strings.length() - 2);
                typeSelector.setText(res);
            }
        } else {
            if (typeSelector != null) {
                typeSelector.setText(null);
            }
        }
    }

    /**
     * The message is translated from the key, and closing the dialog finishes the activity.
     */
    private void showError(String messageKey) {
        DialogUtils.CloseListener listener = new DialogUtils.CloseListener() {
            @Override
            public void onClose() {
                ChooseSpecialistActivity.this.finish();
            }
        };

        showMessageDialog(LanguageManager.translate(messageKey), listener);
    }

    /**
     * Intent values are read first and then overridden by any saved state. Only a fresh start,
     * with no saved state, sends the web request.
     */
    private void readArguments(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            latitude = intent.getDoubleExtra("latitude", 0.0D);
            longitude = intent.getDoubleExtra("longitude", 0.0D);
            searchType = intent.getIntExtra("type", 0);
            // The city is read from "EXTRA_CITY" but forwarded to the search screen under "city".
            city = intent.getStringExtra("EXTRA_CITY");
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // On success the loading dialog is removed and both lists are replaced by the
            // response.
            ActivityCallback<TypesSpecialitiesResponse> callback = new ActivityCallback<TypesSpecialitiesResponse>(this) {
                @Override
                public void onSuccess(TypesSpecialitiesResponse specialists) {
                    ChooseSpecialistActivity.this.removeDialog();
                    ChooseSpecialistActivity.this.specialists = specialists.getSpecialites();
                    ChooseSpecialistActivity.this.types = specialists.getTypes();
                    // The error is shown only when both lists are empty. A response with just one
                    // empty list keeps the screen open.
                    if (ChooseSpecialistActivity.this.specialists.isEmpty() && ChooseSpecialistActivity.this.types.isEmpty()) {
                        ChooseSpecialistActivity.this.showError("SEARCH_PROFESSIONAL_NO_FOUND");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ChooseSpecialistActivity.this.showError("ERROR_NO_CONNECTION");
                }
            };

            String url = getString(R.string.webservice_url);
            AsyncTask<LocationQuery, Integer, TypesSpecialitiesResponse> task = new TypesSpecialitiesRequest(callback, url, this, SiaciApplication.getLoggedUserKey());
            // showLoading is posted to the current thread's queue rather than called directly, so
            // it runs after the current onCreate call returns. It is posted before the searchType
            // check, so it is shown for every searchType.
            new Handler().post(() -> showLoading());
            // Type 1 queries by longitude and latitude, in that order, and type 2 queries by city
            // name.
            if (searchType == 1)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LocationQuery(longitude, latitude));
            else if (searchType == 2) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LocationQuery(city));
            }
        }
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_health_pro_recherche_2;
    }


    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    /**
     * Each value is read only if its key is present. Missing lists stay null, and missing
     * coordinates, city or type keep the values read from the intent.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("SAVE_SPECIALISTS")) {
            specialists = savedInstanceState.getParcelableArrayList("SAVE_SPECIALISTS");
        }
        if (savedInstanceState.containsKey("SAVE_SELECTED_SPECIALIST")) {
            selectedSpecialists = savedInstanceState.getParcelableArrayList("SAVE_SELECTED_SPECIALIST");
        }
        if (savedInstanceState.containsKey("SAVE_TYPES")) {
            types = savedInstanceState.getParcelableArrayList("SAVE_TYPES");
        }
        if (savedInstanceState.containsKey("SAVE_SELECTED_TYPE")) {
            selectedTypes = savedInstanceState.getParcelableArrayList("SAVE_SELECTED_TYPE");
        }
        if (savedInstanceState.containsKey("EXTRA_CITY")) {
            city = savedInstanceState.getString("EXTRA_CITY");
        }
        if (savedInstanceState.containsKey("latitude")) {
            latitude = savedInstanceState.getDouble("latitude");
        }
        if (savedInstanceState.containsKey("longitude")) {
            longitude = savedInstanceState.getDouble("longitude");
        }
        if (savedInstanceState.containsKey("type")) {
            searchType = savedInstanceState.getInt("type");
        }
    }
}
