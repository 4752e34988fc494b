/*
 * Shows the details of one health contact, either a saved contact whose integer id comes in the
 * "contactid" extra and is read from ContactRepository, or a remote professional whose string id
 * comes in "contactid_remote" and is fetched in the background by SpecialistDetailTask. The fields
 * contact and contactJson are shared state: contactJson is non-null only in the remote case, and
 * every display branch tests it to pick saved-contact or remote rows. onCreate builds the header,
 * footer and buttons for the mode, then either restores contactJson from saved state or starts the
 * fetch. populateDetails runs on every onResume and again when the fetch succeeds, and rebuilds
 * the BookEntry list shown by ContactListAdapter each time. For remote contacts the MapView gets a
 * marker from the JSON coordinates once the map is ready.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.ContactListAdapter;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.BookEntry;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.model.webservices.SiaciHealthContactJson;
import com.belnonia.siaci.network.SpecialistDetailTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HealthDirectoryContactActivity extends BaseActivity2 implements View.OnClickListener, OnMapReadyCallback {
    private SIACITextView nameView;
    private ImageView addRdvImage;
    private ImageView addProfessionalImage;
    private ImageView addToDirectoryImage;
    private ListView contactList;
    private SIACIButton deleteButton;
    private SIACIButton modifyButton;
    /**
     * For a saved contact this is reloaded from the repository on every populateDetails call; for
     * a remote contact it is rebuilt from contactJson each time.
     */
    private SiaciHealthContact contact;
    /**
     * Only a successful fetch or a restored instance state sets this, and it is written back to
     * the state bundle in onSaveInstanceState so a rotation does not fetch again.
     */
    private SiaciHealthContactJson contactJson;
    private MapView mapView;

    /**
     * Récupère les données du contact passé en paramètre de l'intent
     */
    private void loadContactFromIntent() {
        Bundle vBundle = getIntent().getExtras();
        // The id defaults to 0 when the bundle is null and to -1 when the key has no int value, so
        // only a positive id loads a contact. Because this runs on each resume, edits made in the
        // modify screen show up on return.
        if (getIntent().hasExtra("contactid")) {
            int idContact = 0;
            if (vBundle != null) {
                idContact = vBundle.getInt("contactid", -1);

            }
            if (idContact > 0) {
                ContactRepository.initialize(this);
                contact = ContactRepository.getInstance(this).getContactById(idContact);
                // The saved-contact branch hides the map and moves the name up into the space it
                // leaves.
                mapView.setVisibility(View.INVISIBLE);// on cache le map view
                adjustNameLayout();
            }
        }
    }

    /**
     * Prepare la carte. Détermine la position et le pointeur
     */
    private void setupMap() {
        mapView.setClickable(true);
        // onMapReady is called later, so contactJson must already be set before this call or no
        // marker is placed.
        mapView.getMapAsync(this);
    }

    /**
     * Rempli le contenu du contact
     */
    private void populateDetails() {
        // A new entries list is made on each call, so repeated resumes never duplicate rows.
        loadContactFromIntent();
        if (contactJson != null) {
            contact = contactJson.toHealthContact();
        }

        // Liste qui contiendra toutes les infos sur le contact (adresse, tél, mail, etc...)
        List<BookEntry> entries = new ArrayList<>();
        // While the remote fetch is still running, contact is null and the list is left as it was.
        if (contact != null) {
            //Infos contact (adresse, téléphone, etc...)
            addContactInfo(entries);

            //Livrets de notes associés
            if (contactJson == null) {
                // Associated note books exist only for saved contacts, so this is skipped for
                // remote ones.
                addAssociatedBooks(entries);
            }

            String userName = contact.getFirstName() + " " + contact.getSecondName();
            nameView.setText(userName);
            SIACITextView professionTextView = findViewById(R.id.professionHealthContact);

            //Mise à jour de la profession du contact
            if (contactJson == null) {
                // A saved contact shows its profession in the header. A remote one gets website,
                // specialities and languages rows instead.
                professionTextView.setText(contact.getProfessionName());
            } else {
                // récupêration du siteweb, spécialités, etc...
                addWebsiteSpecialtiesLanguages(entries);
            }

            // Catégorie du prestataire
            if (contactJson != null && contactJson.getCategorie() != null && contactJson.getCategorie().length() != 0) {
                // Row order in entries is: contact info, then associated books (saved) or
                // website/specialities/languages (remote), then the provider category.
                addPrestataireCategory(entries);
            }

            // Création de la liste
            ContactListAdapter listAdapter = new ContactListAdapter(this, R.layout.line_contact_list, entries);
            contactList.setAdapter(listAdapter);
        }
    }

    /**
     * Initialisation des champs
     */
    private void bindViews() {
        mapView = findViewById(R.id.mapView);
        nameView = findViewById(R.id.userNameHealthContact);
        contactList = findViewById(R.id.listViewDetailsContact);
        addRdvImage = findViewById(R.id.addARDVHealthContactButton);
        addProfessionalImage = findViewById(R.id.addARDVProfessional);
        addToDirectoryImage = findViewById(R.id.addToHealthDirectory);
    }

    /**
     * Permet d'obtenir les détails d'un professionnel de santé
     * (dans le cadre d'un mon répertoire) de manière asynchrone
     */
    private void fetchContactFromServer(String idContact) {
        ActivityCallback callback = new ActivityCallback<SiaciHealthContactJson>(this) {
            @Override
            public void onSuccess(SiaciHealthContactJson result) {
                // contactJson is set first so that setupMap's later onMapReady and populateDetails
                // both see the fetched data. removeDialog then closes the loading shown before the
                // task started.
                contactJson = result;
                setupMap();
                populateDetails();
                removeDialog();
            }

            @Override
            public void onFailure(Exception exception) {
                // On any failure the error dialog closes the whole activity, since there is
                // nothing to show without the data.
                DialogUtils.CloseListener listener = new DialogUtils.CloseListener() {
                    @Override
                    public void onClose() {
                        HealthDirectoryContactActivity.this.finish();
                    }
                };
                showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), listener);
            }
        };

        String baseURL = getString(R.string.webservice_url);
        AsyncTask<String, Integer, SiaciHealthContactJson> task = new SpecialistDetailTask(callback, baseURL, this, SiaciApplication.getLoggedUserKey());
        // new Handler() binds to the main thread's looper here, so showLoading runs in a later
        // message, after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue. A null id reaches the task if the intent had no
        // extras.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idContact);
    }

    /**
     * Permet de déplacer le nom du contact près de l'icone pour créer un
     * rdv et des informations sur le localisation du contact
     */
    private void adjustNameLayout() {
        // alignement du nom en haut du parent
        ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        // augmentation de la marge dessus
        ((ViewGroup.MarginLayoutParams) nameView.getLayoutParams()).setMargins(0, ImageLoader.dpToPx(10, nameView), 0, 0);
    }

    @Override
    protected int getScreenNameRes() {
        // Picks the tracking screen name by mode: saved contact when "contactid" is present,
        // otherwise professional detail.
        if (getIntent().hasExtra("contactid")) {
            return R.string.ga_healthcontact_detail;
        } else {
            return R.string.ga_health_pro_detail;
        }
    }

    // Listener boutons
    @Override
    public void onClick(View v) {
        // Views are matched by identity. modifyButton and deleteButton stay null in remote mode,
        // so those branches cannot match there.
        if (v.equals(addRdvImage)) {
            // Création d'un intent pour ajouter un rdv
            Intent intent = new Intent(this, HealthDirectoryCreateRVForActivity.class);
            intent.putExtra("contactid", contact.getId());
            startActivity(intent);
        } else if (v.equals(modifyButton)) {
            // Création d'un intent pour modifier un contact
            Intent intent = new Intent(this, HealthDirectoryCreateContactActivity.class);
            intent.putExtra("contactid", contact.getId());
            startActivity(intent);
        } else if (v.equals(deleteButton)) {
            // Deletion waits for confirmation. On SQLException a toast is shown, but the activity
            // closes in both cases.
            DialogUtils.ActionListener listener = new DialogUtils.ActionListener() {

                @Override
                public void onAction() {
                    try {
                        ContactRepository.getInstance(HealthDirectoryContactActivity.this).deleteContact(contact);
                    } catch (SQLException e) {
                        AppUtils.logError(e);
                        AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_CONTACT"), HealthDirectoryContactActivity.this);
                    }
                    HealthDirectoryContactActivity.this.finish();
                }
            };
            DialogUtils.createConfirmDialogWithAction(this, LanguageManager.translate("CONTACT_REMOVAL_MESSAGE"), LanguageManager.translate("YES"), LanguageManager.translate("NO"), listener).show();
        } else if (v.equals(addToDirectoryImage)) {
            // Both remote buttons share addContactToDirectory; the flag says whether to go on to
            // appointment creation.
            addContactToDirectory(false);
        } else if (v.equals(addProfessionalImage)) {
            addContactToDirectory(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_directory_contact);
        bindViews();
        // MapView needs every lifecycle callback forwarded, starting with onCreate and the saved
        // bundle.
        mapView.onCreate(savedInstanceState);
        SIACITextView tvTitle = findViewById(R.id.tvTitle);
        View header = View.inflate(this, R.layout.header_health_directory_contact, null);
        // The header and footer are added before populateDetails sets the adapter, which older
        // ListView versions require.
        contactList.addHeaderView(header);
        // No "contactid_remote" extra means saved-contact mode: directory header image,
        // modify/delete footer and the appointment button, with the two add buttons hidden. Remote
        // mode hides the appointment button and enables the add buttons.
        if (!getIntent().hasExtra("contactid_remote")) {
            // Chargement du footer et du logo associé à mon répertoire
            View footer = View.inflate(this, R.layout.footer_health_directory_contact, null);
            ImageView imageView = (ImageView) findViewById(R.id.header_img);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.header_mon_repertoire, null));
            contactList.addFooterView(footer);
            modifyButton = footer.findViewById(R.id.modifyHealthContactButton);
            deleteButton = footer.findViewById(R.id.deleteHealthContactButton);
            modifyButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            addRdvImage.setOnClickListener(this);
            addProfessionalImage.setVisibility(View.INVISIBLE);
            addToDirectoryImage.setVisibility(View.INVISIBLE);
        } else {
            // Titre des professionnels de santé
            tvTitle.setFormattedText(LanguageManager.translate("HEALTH_PROFESSIONALS_UPPERCASE"));
            addRdvImage.setVisibility(View.INVISIBLE);
            addProfessionalImage.setOnClickListener(this);
            addToDirectoryImage.setOnClickListener(this);
        }
        // After a rotation the restored JSON is redrawn on the map. The fetch below is skipped
        // because contactJson is no longer null, and onResume fills the list.
        if (savedInstanceState != null && savedInstanceState.containsKey("SAVE_CONTACT_JSON")) {
            contactJson = savedInstanceState.getParcelable("SAVE_CONTACT_JSON");
            if (contactJson != null) {
                setupMap();
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (getIntent().hasExtra("contactid_remote") && contactJson == null) {
            String idContact = bundle != null ? bundle.getString("contactid_remote") : null;

            fetchContactFromServer(idContact);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Rebuilding on every resume also refreshes the view after returning from the edit,
        // appointment or creation screens.
        populateDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onPause() {
        // MapView forwarding mirrors the activity order: forwarded before super on the way down,
        // after super on the way up.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        if (contactJson != null) {
            // The JSON is saved only when present. Saved contacts are reloaded by id instead.
            outState.putParcelable("SAVE_CONTACT_JSON", contactJson);
        }
    }

    /**
     * Récupère les livrets de notes associés au contact
     *
     * @param entries liste mise à jour avec les livrets associées au contact
     * @return la liste entries
     */
    private List<BookEntry> addAssociatedBooks(List<BookEntry> entries) {
        try {
            // One title row (KIND_DEFAULT, position 7) is added, then one row per associated book
            // (KIND_OTHER, position 6). Rows are added only when the list is not empty.
            List<ContactBookAssociate> list = ContactRepository.getAssociatesForContact(contact);
            if (!list.isEmpty()) {
                //Ajout d'un titre pour la liste des livrets associés
                BookEntry title = createDetailItem(BookEntry.KIND_DEFAULT, "ASSOCIATE_WITH", 7, "");
                entries.add(title);
                for (ContactBookAssociate item : list) {
                    int bookId = item.getHealthBook().getId();
                    // Each book is fetched by id. If it is not found, the row is still added with
                    // a null book and no subtitle.
                    HealthBook book = HealthBookRepository.getInstance(this).getBookById(bookId);
                    BookEntry entry = new BookEntry();
                    entry.setTitle("");
                    if (book != null) {
                        entry.setSubtitle(book.getFullName());
                    }
                    entry.setPosition(6);
                    entry.setKind(BookEntry.KIND_OTHER);
                    entry.setBook(book);
                    entries.add(entry);
                }

            }
        } catch (SQLException e) {
            // On a SQL error the rows already added stay in entries, and the rest of the screen is
            // still built.
            AppUtils.logError(e);
        }
        return entries;
    }

    /**
     * Ajout d'informations complémentaires dans la liste entries.
     * Par exemple le site web, les spécialité, les langues, etc...
     *
     * @param entries liste mise à jour avec les informations complémentaire
     * @return la liste entries
     */
    private List<BookEntry> addWebsiteSpecialtiesLanguages(List<BookEntry> entries) {
        // Site web
        if (contactJson.getSiteweb() != null && contactJson.getSiteweb().length() != 0) {
            // Positions 8, 9 and 10 are given to website, specialities and languages, after the
            // contact-info positions 0 to 3.
            BookEntry entry = createDetailItem(R.drawable.ic_website, "WEBSITE", 8, contactJson.getSiteweb());
            entries.add(entry);
        }

        // Specialites
        if (contactJson.getSpecialites() != null && !contactJson.getSpecialites().isEmpty()) {
            // Every name is followed by ", ", and the trailing two characters are then cut off;
            // ["Cardio","Pédiatrie"] becomes "Cardio, Pédiatrie, " and then "Cardio, Pédiatrie".
            // The non-empty check keeps the substring bounds valid.
            StringBuilder specialitiesSB = new StringBuilder();
            for (SiaciHealthContactJson.Data d : contactJson.getSpecialites()) {
                specialitiesSB.append(d.getName()).append(", ");
            }
            BookEntry entry = createDetailItem(R.drawable.ic_specialities, "SPECIALITIES", 9,
                    specialitiesSB.substring(0, specialitiesSB.length() - 2));
            entries.add(entry);
        }

        // Langues
        if (contactJson.getLangue() != null && !contactJson.getLangue().isEmpty()) {
            // The languages are joined the same way, so one language "fr" gives "fr".
            StringBuilder languagesSB = new StringBuilder();
            for (String s : contactJson.getLangue()) {
                languagesSB.append(s).append(", ");
            }
            BookEntry entry = createDetailItem(R.drawable.ic_languages, "SPEAK_LANGUAGES", 10,
                    languagesSB.substring(0, languagesSB.length() - 2));
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Ajout des informations de contact dans la liste entries.
     * Par exemple l'adresse, le mail, le tel, le fax, etc...
     *
     * @param entries liste mise à jour avec les informations complémentaire
     * @return la liste entries
     */
    private List<BookEntry> addContactInfo(List<BookEntry> entries) {
        // Adresse
        if (contact.getAdress() != null && contact.getAdress().length() != 0) {
            // Each field gets a row only when it is non-null and non-empty. Address uses position
            // 1, both phones 0, fax 3 and email 2, while rows are added in address, fixed, mobile,
            // fax, email order.
            BookEntry entry = createDetailItem(R.drawable.contact_map_picto, "ADDRESS", 1, contact.getAdress());
            entries.add(entry);
        }

        // Fixe
        if (contact.getFix() != null && contact.getFix().length() != 0) {
            BookEntry entry = createDetailItem(R.drawable.contact_tel_picto, "PHONE", 0, contact.getFix());
            entries.add(entry);
        }

        // Mobile
        if (contact.getMobile() != null && contact.getMobile().length() != 0) {
            BookEntry entry = createDetailItem(R.drawable.contact_tel_picto, "MOBILE_PHONE", 0, contact.getMobile());
            entries.add(entry);
        }

        // Fax
        if (contact.getFax() != null && contact.getFax().length() != 0) {
            BookEntry entry = createDetailItem(R.drawable.contact_tel_picto, "FAX", 3, contact.getFax());
            entries.add(entry);
        }

        // Mail
        if (contact.getEmail() != null && contact.getEmail().length() != 0) {
            BookEntry entry = createDetailItem(R.drawable.contact_mail_picto, "EMAIL", 2, contact.getEmail());
            entries.add(entry);
        }

        // Commentaire
        if (contact.getComment() != null && contact.getComment().length() != 0) {
            // The comment row is built by hand, with KIND_DEFAULT and no icon or position, unlike
            // the detail rows.
            BookEntry entry = new BookEntry();
            entry.setTitle(LanguageManager.translate("COMMENTS"));
            entry.setSubtitle(contact.getComment());
            entry.setKind(BookEntry.KIND_DEFAULT);
            entries.add(entry);
        }

        return entries;
    }

    /**
     * Crée un item détail dans le résultat de la tab
     *
     * @return entry
     */
    private static BookEntry createDetailItem(int drawableId, String labelKey, int position, String value) {
        // The kind field receives either a drawable resource id or a BookEntry KIND_ constant, as
        // the associated-books title row does. The label is a translation key, and the value
        // becomes the subtitle.
        BookEntry entry = new BookEntry();
        entry.setKind(drawableId);
        entry.setTitle(LanguageManager.translate(labelKey));
        entry.setPosition(position);
        entry.setSubtitle(value);
        return entry;
    }

    /**
     * On récupère la catégorie du prestataire, si elle existe
     *
     * @param entries liste mise à jour avec les informations complémentaire
     * @return la liste entries
     */
    private List<BookEntry> addPrestataireCategory(List<BookEntry> entries) {
        // Prestataire
        String valPresta = contactJson.getCategorie();
        // The category codes map as "0" to LABEL_PRESTA_P, "1" to LABEL_PRESTA_TP, and "2" or "3"
        // to LABEL_PRESTA_R. Any other non-empty code still adds the row, with an empty value.
        String value = "";
        if ("0".equals(valPresta)) {
            value = LanguageManager.translate("LABEL_PRESTA_P");
        }
        if ("1".equals(valPresta)) {
            value = LanguageManager.translate("LABEL_PRESTA_TP");
        }
        if ("2".equals(valPresta) || "3".equals(valPresta)) {
            value = LanguageManager.translate("LABEL_PRESTA_R");
        }
        BookEntry entry = createDetailItem(R.drawable.contact_presta_picto, "PRESTATAIRE", 11, value);
        entries.add(entry);
        return entries;
    }

    /**
     * Ajout le contact dans la bd si n'y est pas
     *
     * @param rdv - indique s'il faut ensuite ouvrir la création d'un rdv
     */
    private void addContactToDirectory(boolean rdv) {

        // vérifier si le contact n'existe pas avant
        int importedId = contact.getImportedId();
        // Duplicates are detected by the imported id, not by the local id, because a remote
        // contact has no local id yet.
        SiaciHealthContact dbContact = ContactRepository.getInstance(this).getContactByImportedId(importedId);

        if (dbContact == null) { // le contact n'existe pas
            // Not saved yet: the creation screen opens prefilled with the contact, and "open_rdv"
            // carries the appointment request on to it.
            Intent intent = new Intent(this, HealthDirectoryCreateContactActivity.class);
            intent.putExtra("contact_info", contact);
            intent.putExtra("open_rdv", rdv);
            startActivity(intent);
        } else if (rdv) {
            // Already saved: the appointment request goes straight to the stored contact's local
            // id. Otherwise only a toast says it is already present.
            Intent intent = new Intent(this, HealthDirectoryCreateRVForActivity.class);
            intent.putExtra("contactid", dbContact.getId());
            startActivity(intent);
        } else {
            AppUtils.showToast(LanguageManager.translate("CONTACT_ALREADY_PRESENT"), this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A marker is placed only when both coordinate strings are present. Saved contacts never
        // reach this point because contactJson is null for them.
        if (contactJson != null && googleMap != null
                && contactJson.getLatitude() != null && contactJson.getLongitude() != null) {
            double lat;
            double lng;
            try {
                // If either coordinate fails to parse, the NumberFormatException skips the marker,
                // the listener and the camera setup, and leaves a default map.
                lat = Double.parseDouble(contactJson.getLatitude());
                lng = Double.parseDouble(contactJson.getLongitude());
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions marker = new MarkerOptions();
                marker.position(latLng);
                googleMap.addMarker(marker);
                // The first camera move centers on the marker, so the screen projection used by
                // centerMarkerOnMap below contains it.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.setMyLocationEnabled(false);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Zoom gestures are disabled; the map is a preview, and tapping it opens an
                // external map.
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        String adresse;
                        if (contactJson.getAdresse() != null) {
                            // Runs of spaces become a single '+', so "12  rue Haute" turns into
                            // "12+rue+Haute". With no address the query is empty.
                            adresse = contactJson.getAdresse().getAdresseDetail().toString().trim().replaceAll("( )+", "+");
                        } else {
                            adresse = "";
                        }
                        // The "geo:0,0?q=" form asks a map app to search for the address text and
                        // ignore the coordinates.
                        Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:0,0?q=" + adresse));
                        startActivityOrShowMessage(geoIntent, LanguageManager.translate("ANDROID_NO_MAP_ALERT"));
                    }
                });

                // Centre le marqueur sur la map
                centerMarkerOnMap(googleMap, latLng);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private static void centerMarkerOnMap(GoogleMap googleMap, LatLng latLng) {
        int offset = 60;
        // The marker's screen point is moved 60 pixels down and converted back to a LatLng to
        // become the new camera center. A marker at (200,150) makes (200,210) the center, so the
        // marker appears 60 px above the middle of the map.
        Point mappoint = googleMap.getProjection().toScreenLocation(latLng);
        Point newPoint = new Point();
        newPoint.x = mappoint.x;
        newPoint.y = mappoint.y + offset;
        LatLng newCenter = googleMap.getProjection().fromScreenLocation(newPoint);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(newCenter));
    }

    @Override
    protected boolean shouldTrackScreen() {
        // Always true, so the screen name from getScreenNameRes is used for both modes.
        return true;
    }

}
