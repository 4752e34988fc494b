/*
 * Lists medications (type 100) or diseases (type 101) and filters them by the search bar. loadData
 * sets the ContactSelectionViewModel's mode, loads the matching library from MedicalLibraryLoader
 * and shows its entries at once. It then observes the view model's items, which replace the list
 * and have the current filter applied again. The adapter reports taps through onItemClicked, which
 * opens the detail screen with the same type, and match counts through onItemCountChanged.
 */
package com.belnonia.siaci.activities.travel_navigator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapters.MedicineListAdapter;
import com.belnonia.siaci.services.MedicalLibraryLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.viewmodel.ContactSelectionViewModel;

import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class MedicineAndDiseaseListActivity extends TravelNavigatorListActivity implements MedicineListAdapter.MedicineListener {
    /**
     * The type is stored under "TYPE", which onCreate reads; 100 is medications and 101 is
     * diseases.
     */
    public static Intent createIntent(Context context,int type) {
        return new Intent(context, MedicineAndDiseaseListActivity.class)
                .putExtra("TYPE", type);
    }
    private int type ;
    private MedicineListAdapter adapter;


    @Override
    public void onItemClicked(int index) {
        // Passes the type on so the detail screen loads from the same library, with index as the
        // tapped position.
        startActivity(MedicineAndDiseaseDetailActivity.createIntent(this,type,index));
    }

    @Override
    public void onItemCountChanged(int size) {
        // Zero matches replace the list with the "no results" message; any other count brings the
        // list back.
        if (size == 0) {
            showFilterEmpty();
        } else {
            showList();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void setupViews() {
        // Called first so that listView and searchBarView are bound before they are used.
        super.setupViews();
        headerImage.setImageResource(R.drawable.medical_library);
        adapter = new MedicineListAdapter(this);
        listView.setAdapter(adapter);


        // 100: medications, 101: diseases
        switch (type){
            case 100:{
                showSubTitle(LanguageManager.translate("MEDICATION_LIBRARY"));
                break;
            }
            case 101:{
                showSubTitle(LanguageManager.translate("DISEASE_LIBRARY"));
                break;
            }

        }
        // Debounced by 250 ms and lower-cased before filtering. observeOn returns to the main
        // thread, which the adapter needs. skip(1) ignores the current text that textChanges emits
        // on subscribing.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchBarView)
                .debounce(250L, TimeUnit.MILLISECONDS)
                .map((Function<CharSequence, String>) input -> input.toString().toLowerCase())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .skip(1L)
                .subscribe(adapter::filter);
    }

    @Override
    protected void loadData() {
        ContactSelectionViewModel viewModel = ViewModelProviders.of(this).get(ContactSelectionViewModel.class);
        viewModel.setMode(type);
        viewModel.loadItems();
        MedicalLibraryLoader loader = viewModel.getContactService();
        // 100 loads the library with false and shows the medications; 101 loads it with true and
        // shows the diseases. Other types skip the loader and leave the adapter empty until
        // getItems emits.
        switch (type){
            case 100:{
                loader.loadLibrary(false);
                adapter.updateItems(loader.getMedications());
                break;
            }
            case 101:{
                loader.loadLibrary(true);
                adapter.updateItems(loader.getDiseases());
                break;
            }

        }
        loadMedicines(viewModel);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives 100. It must be read before super.onCreate, which calls setupViews
        // and loadData, where type picks the subtitle and library.
        type = getIntent().getIntExtra("TYPE",100);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen comes back, no view keeps focus, so the search bar does not stay
        // focused.
        if(this.getCurrentFocus() != null){
            this.getCurrentFocus().clearFocus();
        }

    }

    @Override
    protected String getTitleKey() {
        return "MEDICAL_LIBRARY";
    }

    private void loadMedicines(ContactSelectionViewModel viewModel) {
        showLoading();
        // A null result shows the fetch error. Otherwise the items replace the adapter's list, and
        // any text already in the search bar is applied again.
        viewModel.getItems().observe(this, result -> {
            hideLoading();
            if (result != null) {
                String filter = searchBarView.getText().toString();
                adapter.setItems(result);
                if (!TextUtils.isEmpty(filter)) {
                    adapter.filter(filter);
                }
            } else {
                showFetchError();
            }
        });
    }
}
