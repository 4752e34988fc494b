package com.belnonia.siaci.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.data.repository.ProfileRepository;
import com.belnonia.siaci.model.MedicineAndDiseaseComplete;
import com.belnonia.siaci.model.SimpleMedicineOrDisease;
import com.belnonia.siaci.services.LibrarySearch;
import com.belnonia.siaci.services.MedicalLibraryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the medicine or disease list chosen by selectedMode and resolves positions in that list.
 */
public class ContactSelectionViewModel extends AndroidViewModel {

    private MutableLiveData<List<SimpleMedicineOrDisease>> items = new MutableLiveData<>();
    private MedicalLibraryLoader contactService;

    /**
     * 101 selects diseases; any other value, including the default 0, selects medications.
     */
    private int selectedMode;
    private ProfileRepository repository = SiaciApplication.getProfileRepository();

    public ContactSelectionViewModel(Application application) {
        super(application);

        contactService = new MedicalLibraryLoader(application);
    }

    /**
     * Title of the item at the given position
     * @param mPosition int
     * @return String
     */
    public String getItemName(int mPosition) {
        // Throws until loadItems has filled the list, or when the position is out of range.
        return items.getValue().get(mPosition).getTitle();
    }

    /**
     * Service for retrieving detailed informations about medications/diseases
     * @param mPosition int
     * @return {@link LiveData<MedicineAndDiseaseComplete>}
     */
    public LiveData<MedicineAndDiseaseComplete> loadItemDetails(int mPosition) {
        // mode 101 selects the disease library
        boolean isDisease = selectedMode == 101;

        // The mode is read at call time, so changing it after loadItems can pair a medicine link
        // with the disease lookup.
        return repository.getItemDetails(isDisease, items.getValue().get(mPosition).getLink());

    }

    /**
     * Set Medicine and Disease mode
     * @param mMode int
     */
    public void setMode(int mMode) {
        this.selectedMode = mMode;
    }

    /**
     * Return complete list of medicines or disease
     * @return {@link LiveData<List<SimpleMedicineOrDisease>>}
     */
    public LiveData<List<SimpleMedicineOrDisease>> getItems() {
        return items;
    }

    /**
     * Load complete list of medicines or disease
     */
    public void loadItems() {

        // The library must be loaded before its list is read, because the getter returns what
        // loadLibrary produced.
        if (selectedMode == 101) {

            contactService.loadLibrary(true);
            // Set directly rather than posted, so the list is visible as soon as this returns.
            items.setValue(contactService.getDiseases());

        } else {
            contactService.loadLibrary(false);
            items.setValue(contactService.getMedications());
        }
    }

    /**
     * Contact service for loading medications/diseases
     * @return MedicalLibraryLoader
     */
    public MedicalLibraryLoader getContactService() {
        return contactService;
    }

    /**
     * Search contacts
     *
     * @param query String
     * @return List<LibraryItem>
     */
    public ArrayList<LibrarySearch.LibraryItem> searchContacts(String query) {
        // Searches through a new LibrarySearch each call; it does not filter the items held here.
        return new LibrarySearch().search(query);
    }
}
