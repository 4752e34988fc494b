/*
 * Exercises the local health data through the real screens under Robolectric, behind a login
 * session set up before each test: books, directory contacts, the links between them, and
 * appointments. Screens are built with open. press, type, item, choose, button and pickers act on
 * views or on the latest dialog, each idling the main looper so posted work finishes. back hands a
 * finished child's result to its parent and resumes it. Rows are also created and checked directly
 * through the repositories. restart drops their static instances as a new process would.
 * PhoneContacts is a contacts provider over an in-memory SQLite database that the tests fill.
 */
package com.belnonia.siaci.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.HealthBookActivity;
import com.belnonia.siaci.activities.HealthBookCreateActivity;
import com.belnonia.siaci.activities.HealthBookDetailActivity;
import com.belnonia.siaci.activities.HealthDirectoryActivity;
import com.belnonia.siaci.activities.HealthDirectoryContactActivity;
import com.belnonia.siaci.activities.HealthDirectoryDetailRendezVous;
import com.belnonia.siaci.activities.ImportContactActivity;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.ContactRecord;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.DatabaseHelper;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.model.dao.RequestCodeGenerator;
import com.belnonia.siaci.services.RendezVousIntentService;
import com.belnonia.siaci.util.ContactLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.RendezVousAlarms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/**
 * Health book, health directory and appointments (all local, ORMLite), driven from the screens a member opens
 * behind the login; the phone's contacts come from a contacts provider filled by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HealthTest {

    /**
     * One hour in milliseconds, 60 × 60 × 1000; alarms are expected to ring this long before an
     * appointment.
     */
    private static final long HOUR = 3600000L;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        AppDriver.session("demo", "secret");
        // Clears any database helper or repository left in static fields, so each test opens them
        // anew.
        restart();
        // Registers PhoneContacts under the contacts authority so the app's contact queries reach
        // it; its onCreate rebuilds an empty database.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void memberCreatesABookWithItsPickersAndPhotoThenEditsAndDeletesIt() throws Exception {
        ActivityController<HealthBookActivity> books = open(HealthBookActivity.class, null);
        // With no book stored, the list screen opens the creation form by itself.
        Activity form = AppDriver.next(books.get(), 2);
        assertTrue(form instanceof HealthBookCreateActivity);
        type(form, R.id.firstNameCreateHealthBookEditText, "Léa");
        type(form, R.id.secondNameCreateHealthBookEditText, "Martin");
        press(form, R.id.birthdateCreateHealthBookEditText);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2015, Calendar.MAY, 20);
        button(DialogInterface.BUTTON_POSITIVE);
        press(form, R.id.genderCreateHealthBookSpinner);
        // Item 1 is the gender later shown as FEMALE and stored as 1.
        choose(1);
        press(form, R.id.sizeCreateHealthBook);
        // 1 and 5 give the height shown as 1m05; below, 21 and 5 give the weight shown as 21,5 kg.
        pickers(1, 5);
        press(form, R.id.weightCreateHealthBook);
        pickers(21, 5);
        press(form, R.id.bloodCreateHealthBookSpinner);
        // Item 6 is stored as blood type 6 and shown as O+.
        choose(6);
        press(form, R.id.donorCreateHealthBookCheckBox);
        type(form, R.id.antecedentsCreateHealthBookEditText, "Asthme");
        type(form, R.id.allergiesCreateHealthBookEditText, "Pollen");
        press(form, R.id.addPhotoCreateHealthBookButton);
        // The photo button starts a chooser; its result is sent back by hand with the URI of a PNG
        // written to the cache.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The add-photo label is hidden once the picked picture is in place; the test polls for it
        // instead of assuming it happens at once.
        assertTrue(AppDriver.waitUntil(() -> form.findViewById(R.id.tvAjouterPhoto).getVisibility() == View.INVISIBLE, 10));
        assertEquals(t("FEMALE"), ((EditText) form.findViewById(R.id.genderCreateHealthBookSpinner)).getText().toString());
        press(form, R.id.validCreateHealthBookButton);
        // The form was started for a result, so that result is delivered before the list resumes
        // and reloads.
        back(books, form, true);
        assertTrue(AppDriver.texts(books.get()).contains("Léa Martin"));
        HealthBook stored = HealthBookRepository.getInstance(app()).getAllBooks().get(0);
        assertTrue(stored.getGender() == 1 && stored.getBloodType() == 6 && stored.isOrganDonor());
        // The picture is kept as a PNG under the external cache, named after the book's id.
        assertTrue(new File(app().getExternalCacheDir(), "healthbooks/" + stored.getId() + ".png").exists());

        item(books.get(), R.id.pillboxListHealthDirectory, 0, false);
        // The detail screen is built from the intent the list started, so it runs with the extras
        // the list put in it.
        ActivityController<HealthBookDetailActivity> detail = open(HealthBookDetailActivity.class, shadowOf(books.get()).getNextStartedActivity());
        List<String> shown = AppDriver.texts(detail.get());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Léa Martin", "O+", "21,5 kg", "1m05", "Asthme", "Pollen")));
        // The age is shown with a leading space and the lowercase form of the YEARS_UPPERCASE
        // text.
        assertTrue(shown.toString(), shown.contains(" " + stored.getAge() + " " + t("YEARS_UPPERCASE").toLowerCase()));

        press(detail.get(), R.id.button_edit);
        Activity edit = AppDriver.next(detail.get(), 2);
        assertEquals("Pollen", ((EditText) edit.findViewById(R.id.allergiesCreateHealthBookEditText)).getText().toString());
        // Import from the phone is hidden when editing an existing book.
        assertEquals(View.GONE, edit.findViewById(R.id.importCreateHealthBookButton).getVisibility());
        type(edit, R.id.allergiesCreateHealthBookEditText, "Arachide");
        press(edit, R.id.validCreateHealthBookButton);
        back(detail, edit, true);
        assertTrue(AppDriver.texts(detail.get()).contains("Arachide"));
        // Editing updates the same row, so there is still one book.
        assertEquals(1, HealthBookRepository.getInstance(app()).getAllBooks().size());

        press(detail.get(), R.id.button_delete);
        AppDriver.click(detail.get(), t("YES"));
        assertTrue(detail.get().isFinishing());
        assertTrue(HealthBookRepository.getInstance(app()).getAllBooks().isEmpty());
    }

    @Test
    public void bookWithoutFirstOrLastNameIsRefusedWithItsMessage() throws Exception {
        Activity form = AppDriver.launch(HealthBookCreateActivity.class);
        // Each row holds a first name, a last name and the message key expected for that
        // combination of empty fields.
        String[][] cases = {{"", "", "EMPTY_FORM_WARNING_MESSAGE_FIRST_AND_LAST"}, {"", "Martin", "EMPTY_FORM_WARNING_MESSAGE_FIRST"},
                {"Léa", "", "EMPTY_FORM_WARNING_MESSAGE_LAST"}};
        for (String[] c : cases) {
            type(form, R.id.firstNameCreateHealthBookEditText, c[0]);
            type(form, R.id.secondNameCreateHealthBookEditText, c[1]);
            press(form, R.id.validCreateHealthBookButton);
            assertTrue(AppDriver.texts(form).contains(t(c[2])));
            // Dismisses the warning so the next case starts on the bare form.
            AppDriver.click(form, "Ok");
        }
        // No case closes the form or stores a book.
        assertFalse(form.isFinishing());
        assertTrue(HealthBookRepository.getInstance(app()).getAllBooks().isEmpty());
    }

    @Test
    public void bookImportedFromAPhoneContactAfterTheContactsPermissionKeepsItsNamesFromThePhone() throws Exception {
        long marie = phoneContact("Marie Curie", "Marie", "Curie");
        phoneContact("Albert Camus", "Albert", "Camus");
        ActivityController<HealthBookCreateActivity> form = open(HealthBookCreateActivity.class, null);
        press(form.get(), R.id.importCreateHealthBookButton);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form.get()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(form.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer the request itself, so the permission is granted and the
        // result is delivered by hand with request code 2.
        form.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        Activity picker = AppDriver.next(form.get(), 2);
        assertTrue(picker instanceof ImportContactActivity);
        // Contacts are listed by name, so the one inserted second comes first.
        assertEquals(Arrays.asList("Albert Camus", "Marie Curie"), AppDriver.texts(picker));
        item(picker, R.id.importContactListView, 1, false);
        back(form, picker, true);
        EditText first = form.get().findViewById(R.id.firstNameCreateHealthBookEditText);
        assertEquals("Marie", first.getText().toString());
        // Names taken from the phone are locked on the form.
        assertFalse(first.isEnabled());
        press(form.get(), R.id.validCreateHealthBookButton);

        HealthBook book = HealthBookRepository.getInstance(app()).getAllBooks().get(0);
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, marie), book.getPhotoUri());
        // data2 is the given-name column; changing it on the phone after saving changes the book's
        // full name, so the book reads the name from the phone rather than keeping its own copy.
        PhoneContacts.db.execSQL("UPDATE data SET data2 = 'Maria' WHERE contact_id = ?", new Object[]{marie});
        assertEquals("Maria Curie", book.getFullName());
    }

    @Test
    public void importReadsEachPhoneFieldIntoTheContactRecord() {
        long id = phoneContact("Jean Dupont", "Jean", "Dupont");
        // Seven numbers of different types; the record keeps mobiles, fixed lines and faxes apart,
        // and the TYPE_OTHER number appears in none of the checked slots.
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0601", Phone.TYPE, Phone.TYPE_MOBILE);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0102", Phone.TYPE, Phone.TYPE_HOME);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0103", Phone.TYPE, Phone.TYPE_WORK);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0904", Phone.TYPE, Phone.TYPE_FAX_HOME);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0905", Phone.TYPE, Phone.TYPE_FAX_WORK);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0606", Phone.TYPE, Phone.TYPE_WORK_MOBILE);
        data(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0707", Phone.TYPE, Phone.TYPE_OTHER);
        data(id, Email.CONTENT_ITEM_TYPE, Email.DATA, "old@example.org");
        data(id, Email.CONTENT_ITEM_TYPE, Email.DATA, "jean@example.org");
        data(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 rue Haute", StructuredPostal.POSTCODE, "75001",
                StructuredPostal.CITY, "Paris", StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
        data(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.CITY, "Lyon", StructuredPostal.COUNTRY, "France",
                StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);

        ContactRecord record = ContactLoader.getContact(id, app());
        // Mobile and work-mobile share the mobile slots, home and work the fixed ones; getEmail(0)
        // is the second address inserted. Address parts are joined with single spaces and absent
        // parts are left out, as in Lyon France.
        assertEquals(Arrays.asList("Jean", "Dupont", "0601", "0606", "0102", "0103", "0904", "0905", "jean@example.org",
                        "1 rue Haute 75001 Paris", "Lyon France"),
                Arrays.asList(record.getFirstName(), record.getSecondName(), record.getMobile(0), record.getMobile(1), record.getFix(0),
                        record.getFix(1), record.getFax(0), record.getFax(1), record.getEmail(0), record.getAddress(0), record.getAddress(1)));
        // A book built from a phone record locks both names and points its photo at the phone
        // contact.
        HealthBook book = new HealthBook(record);
        assertTrue(book.isIfFirstNameLocked() && book.isIfLastNameLocked());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), book.getPhotoUri());
    }

    @Test
    public void memberCreatesAContactOpensItsIntentsEditsItAndLinksAndUnlinksItToABook() throws Exception {
        HealthBook book = book("Léa", "Martin");
        ActivityController<HealthDirectoryActivity> directory = open(HealthDirectoryActivity.class, null);
        // An empty directory opens the contact form by itself.
        Activity form = AppDriver.next(directory.get(), 2);
        type(form, R.id.firstNameCreateContactEditText, "Paul");
        type(form, R.id.nameCreateContactEditText, "Durand");
        press(form, R.id.professionSelector);
        // Item 1 is the profession whose label heads the list above the contact's name.
        choose(1);
        type(form, R.id.telephoneCreateContactEditText, "0102030405");
        type(form, R.id.emailCreateContactEditText, "paul@example.org");
        type(form, R.id.addressCreateContactEditText, "12 rue  Haute Paris");
        press(form, R.id.validCreateContactButton);
        back(directory, form, true);
        assertEquals(Arrays.asList(t("PROFESSION_DENTIST"), "Paul Durand"), AppDriver.texts(directory.get()).subList(0, 2));

        item(directory.get(), R.id.healthBooklistView, 0, false);
        ActivityController<HealthDirectoryContactActivity> contact = open(HealthDirectoryContactActivity.class, shadowOf(directory.get()).getNextStartedActivity());
        // Before any app handles tel, tapping the number only shows the no-application message.
        AppDriver.click(contact.get(), "0102030405");
        assertTrue(AppDriver.texts(contact.get()).contains(t("NO_APPLICATION_FOUND")));
        AppDriver.click(contact.get(), "Ok");
        // Each pair is an action and a scheme; phoneApps registers an activity for it so the taps
        // below resolve.
        phoneApps(new String[]{Intent.ACTION_DIAL, "tel"}, new String[]{Intent.ACTION_SENDTO, "mailto"}, new String[]{Intent.ACTION_VIEW, "geo"});
        AppDriver.click(contact.get(), "0102030405");
        assertEquals("tel:0102030405", shadowOf(contact.get()).getNextStartedActivity().getData().toString());
        AppDriver.click(contact.get(), "paul@example.org");
        assertEquals(Uri.fromParts("mailto", "paul@example.org", null), shadowOf(contact.get()).getNextStartedActivity().getData());
        AppDriver.click(contact.get(), "12 rue  Haute Paris");
        // The address goes into a geo query at 0,0, with the doubled space collapsed and spaces
        // encoded as +.
        assertEquals("geo:0,0?q=12+rue+Haute+Paris", shadowOf(contact.get()).getNextStartedActivity().getData().toString());

        press(contact.get(), R.id.modifyHealthContactButton);
        Activity edit = AppDriver.next(contact.get(), 2);
        type(edit, R.id.mobileTelephoneCreateContactEditText, "0611223344");
        press(edit, R.id.validCreateContactButton);
        // The edit form was not started for a result, so the contact screen only resumes and
        // reloads.
        back(contact, edit, false);
        assertTrue(AppDriver.texts(contact.get()).contains("0611223344"));
        assertEquals(1, ContactRepository.getInstance(app()).getAllContacts().size());
        press(contact.get(), R.id.addARDVHealthContactButton);
        Activity forWhom = AppDriver.next(contact.get(), 2);
        item(forWhom, R.id.healthbooklistForRVHealthDirectory, 0, false);
        // Adding an appointment from a contact first asks for the book, then shows both names, the
        // contact prefixed with Dr.
        assertTrue(AppDriver.texts(AppDriver.next(forWhom, 2)).containsAll(Arrays.asList("Léa Martin", "Dr Paul Durand")));

        ActivityController<HealthBookDetailActivity> detail = open(HealthBookDetailActivity.class,
                new Intent(app(), HealthBookDetailActivity.class).putExtra("bookid", book.getId()));
        press(detail.get(), R.id.healthBookDetailsHealthProBookButton);
        // Row 1 of the professionals tab starts the contact picker.
        item(detail.get(), R.id.healthBooklistView, 1, false);
        Activity pick = AppDriver.next(detail.get(), 2);
        item(pick, R.id.healthBooklistView, 0, false);
        back(detail, pick, true);
        assertTrue(AppDriver.texts(detail.get()).contains("Dr Paul Durand"));
        assertEquals(1, HealthBookRepository.getInstance(app()).countContactsInBook(book));

        // A long press on the linked contact, confirmed, removes only its link to this book.
        item(detail.get(), R.id.healthBooklistView, 0, true);
        AppDriver.click(detail.get(), t("YES"));
        assertFalse(AppDriver.texts(detail.get()).contains("Dr Paul Durand"));
        assertEquals(0, HealthBookRepository.getInstance(app()).countContactsInBook(book));
    }

    @Test
    public void deletingABookOrAContactRemovesItsLinksAndNothingElse() throws Exception {
        HealthBook lea = book("Léa", "Martin");
        HealthBook tom = book("Tom", "Martin");
        SiaciHealthContact paul = contact("Paul", "Durand");
        SiaciHealthContact anne = contact("Anne", "Petit");
        link(paul, lea);
        link(anne, lea);
        link(paul, tom);

        ActivityController<HealthBookActivity> books = open(HealthBookActivity.class, null);
        // Long-pressing and confirming deletes the first book; its two links go with it, while the
        // other book keeps its link to the same contact.
        item(books.get(), R.id.pillboxListHealthDirectory, 0, true);
        AppDriver.click(books.get(), t("YES"));
        assertFalse(AppDriver.texts(books.get()).contains("Léa Martin"));
        assertEquals(0, HealthBookRepository.getInstance(app()).countContactsInBook(lea));
        assertEquals(1, HealthBookRepository.getInstance(app()).countContactsInBook(tom));
        assertEquals(1, ContactRepository.getAssociatesForContact(paul).size());
        assertEquals(0, ContactRepository.getAssociatesForContact(anne).size());

        ActivityController<HealthDirectoryActivity> directory = open(HealthDirectoryActivity.class, null);
        // Deleting the contact in row 0 removes its last link and the contact itself, and leaves
        // the other contact in place.
        item(directory.get(), R.id.healthBooklistView, 0, true);
        AppDriver.click(directory.get(), t("YES"));
        assertFalse(AppDriver.texts(directory.get()).contains("Paul Durand"));
        assertTrue(AppDriver.texts(directory.get()).contains("Anne Petit"));
        assertEquals(0, HealthBookRepository.getInstance(app()).countContactsInBook(tom));
        assertNull(ContactRepository.getInstance(app()).getContactById(paul.getId()));
    }

    @Test
    public void removingAContactFromOneBookKeepsItInTheOther() throws Exception {
        HealthBook lea = book("Léa", "Martin");
        HealthBook tom = book("Tom", "Martin");
        SiaciHealthContact paul = contact("Paul", "Durand");
        link(paul, lea);
        link(paul, tom);
        ActivityController<HealthBookDetailActivity> detail = open(HealthBookDetailActivity.class,
                new Intent(app(), HealthBookDetailActivity.class).putExtra("bookid", lea.getId()));
        press(detail.get(), R.id.healthBookDetailsHealthProBookButton);
        // Removing the contact from one book's tab only unlinks it there.
        item(detail.get(), R.id.healthBooklistView, 0, true);
        AppDriver.click(detail.get(), t("YES"));
        assertEquals(0, HealthBookRepository.getInstance(app()).countContactsInBook(lea));
        assertEquals(1, HealthBookRepository.getInstance(app()).countContactsInBook(tom));
    }

    @Test
    public void appointmentWithAlertRingsIntoANotificationThatOpensItAndSurvivesARestartAndAReboot() throws Exception {
        HealthBook book = book("Léa", "Martin");
        link(contact("Paul", "Durand"), book);
        ActivityController<HealthBookDetailActivity> detail = open(HealthBookDetailActivity.class,
                new Intent(app(), HealthBookDetailActivity.class).putExtra("bookid", book.getId()));
        press(detail.get(), R.id.healthBookDetailsRendezVousButton);
        // With no appointments the tab shows the empty text; row 1 then starts the contact picker.
        assertTrue(AppDriver.texts(detail.get()).contains(t("HEALTH_BOOK_EMPTY_RDV")));
        item(detail.get(), R.id.rendezvouslistView, 1, false);
        Activity pick = AppDriver.next(detail.get(), 2);
        item(pick, R.id.healthBooklistView, 0, false);
        Activity form = AppDriver.next(pick, 2);
        assertTrue(AppDriver.texts(form).containsAll(Arrays.asList("Léa Martin", "Dr Paul Durand")));
        press(form, R.id.btnValiderCreateRV);
        // Validating with no date shows a warning and leaves the form open.
        assertTrue(AppDriver.texts(form).contains(t("RDV_EMPTY_DATE")));
        AppDriver.click(form, "Ok");
        // Three days ahead at 15:30 with seconds and milliseconds zeroed, so the trigger is
        // exactly the appointment time minus one HOUR.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        when.set(Calendar.HOUR_OF_DAY, 15);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        press(form, R.id.dateCreateRendezVous);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // Confirming the date opens the time picker, which is set to the same 15:30.
        button(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(15, 30);
        button(DialogInterface.BUTTON_POSITIVE);
        // Turns the alert on; without it no alarm would be expected.
        press(form, R.id.alerteToggleButton);
        press(form, R.id.btnValiderCreateRV);
        assertTrue(form.isFinishing());
        back(detail, form, false);
        // The list writes the contact as Dr. with a dot and shows the time as 15:30.
        assertTrue(AppDriver.texts(detail.get()).containsAll(Arrays.asList("Dr. Paul Durand", "15:30")));

        SiaciRendezVous rdv = RendezVousRepository.getInstance(app()).getAllRendezVous().get(0);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(when.getTimeInMillis() - HOUR, alarm.getTriggerAtMs());
        // 1 is the first request code handed out in a test whose generator starts fresh.
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        // Firing runs the alarm's receiver; ring then runs the service it started and returns the
        // one notification.
        alarms().fireAlarm(alarm);
        Notification notification = ring();
        View content = notification.contentView.apply(app(), new FrameLayout(app()));
        // The template takes the book's full name, Dr. with the contact's first name only, and the
        // time, in that order.
        assertEquals(t("RENDEZ_VOUS_NOTIFICATION_TEMPLATE").replace("%1$s", "Léa Martin").replace("%2$s", "Dr. Paul").replace("%3$s", "15:30"),
                ((TextView) content.findViewById(R.id.content)).getText().toString());
        // The tap opens a stack of intents: the third carries the book id and the last opens the
        // appointment itself.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(book.getId(), tap[2].getIntExtra("bookid", -1));
        Activity opened = AppDriver.launch(HealthDirectoryDetailRendezVous.class, tap[tap.length - 1]);
        assertTrue(AppDriver.texts(opened).containsAll(Arrays.asList("Léa Martin", "Dr Paul Durand", t("YES"))));

        // Restarting and clearing the alarms mimics a reboot; the boot broadcast must set the
        // alarm again from the stored appointment, with the same time and request code 1.
        restart();
        ShadowAlarmManager.reset();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        ShadowLooper.idleMainLooper();
        alarm = onlyAlarm();
        assertEquals(when.getTimeInMillis() - HOUR, alarm.getTriggerAtMs());
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        ActivityController<HealthBookActivity> books = open(HealthBookActivity.class, null);
        assertTrue(AppDriver.texts(books.get()).contains("Léa Martin"));
        item(books.get(), R.id.pillboxListHealthDirectory, 0, false);
        detail = open(HealthBookDetailActivity.class, shadowOf(books.get()).getNextStartedActivity());
        press(detail.get(), R.id.healthBookDetailsRendezVousButton);
        item(detail.get(), R.id.rendezvouslistView, 0, false);
        Activity shown = AppDriver.next(detail.get(), 2);
        // The detail screen is opened with the appointment's id under the rendezvous extra.
        assertEquals(rdv.getId(), shown.getIntent().getIntExtra("rendezvous", -1));
        press(shown, R.id.detailRendezVousDeleteButton);
        AppDriver.click(shown, t("YES"));
        assertTrue(shown.isFinishing());
        assertTrue(RendezVousRepository.getInstance(app()).getAllRendezVous().isEmpty());
    }

    @Test
    public void alarmRingsAnHourBeforeUnderARequestCodeKeptByItsAppointment() throws Exception {
        HealthBook book = book("Léa", "Martin");
        SiaciHealthContact paul = contact("Paul", "Durand");
        // 72 hours ahead, so both alerts, one hour before, are still in the future.
        long in3Days = System.currentTimeMillis() + 72 * HOUR;
        SiaciRendezVous first = rendezVous(book, paul, in3Days, true);
        SiaciRendezVous second = rendezVous(book, paul, in3Days + HOUR, true);
        RendezVousAlarms.schedule(first, app());
        RendezVousAlarms.schedule(second, app());
        // Scheduling the first appointment again reuses its stored request code, so it replaces
        // its alarm and the count stays at 2.
        RendezVousAlarms.schedule(first, app());
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        for (ScheduledAlarm alarm : set) {
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("rendezvous", -1);
            SiaciRendezVous stored = RendezVousRepository.getInstance(app()).getRendezVousById(id);
            assertEquals(stored.getAppointmentTime() - HOUR, alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(stored.getPendingIntentRequestCode(), shadowOf(alarm.operation).getRequestCode());
        }
        assertEquals(1, RendezVousRepository.getInstance(app()).getRendezVousById(first.getId()).getPendingIntentRequestCode());
        assertEquals(2, RendezVousRepository.getInstance(app()).getRendezVousById(second.getId()).getPendingIntentRequestCode());
        restart();
        // After a restart the generator continues from 3, so the codes handed out are not kept
        // only in memory.
        assertEquals(3, RequestCodeGenerator.nextRequestCode(app()));
    }

    @Test
    public void bootSetsAgainOnlyFutureAlertsAndAStrayAlarmPostsNothingForAnAppointmentWithoutAlertOrPast() throws Exception {
        HealthBook book = book("Léa", "Martin");
        SiaciHealthContact paul = contact("Paul", "Durand");
        long now = System.currentTimeMillis();
        // Four cases: future with alert, future without alert, past, and 30 minutes ahead, whose
        // alert moment one hour before has already gone by.
        SiaciRendezVous future = rendezVous(book, paul, now + 48 * HOUR, true);
        SiaciRendezVous withoutAlert = rendezVous(book, paul, now + 48 * HOUR, false);
        SiaciRendezVous past = rendezVous(book, paul, now - 2 * HOUR, true);
        SiaciRendezVous tooSoon = rendezVous(book, paul, now + HOUR / 2, true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        ShadowLooper.idleMainLooper();
        // Only the future appointment with an alert gets an alarm on boot.
        assertEquals(future.getId(), shadowOf(onlyAlarm().operation).getSavedIntent().getIntExtra("rendezvous", -1));

        for (SiaciRendezVous rdv : new SiaciRendezVous[]{withoutAlert, past}) {
            // Running the service directly for appointments without alert or already past posts
            // nothing.
            Robolectric.buildIntentService(RendezVousIntentService.class,
                    new Intent().putExtra("rendezvous", rdv.getId())).create().handleIntent();
        }
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The appointment 30 minutes ahead got no alarm on boot, yet running the service for it
        // still posts its notification.
        Robolectric.buildIntentService(RendezVousIntentService.class, new Intent().putExtra("rendezvous", tooSoon.getId())).create().handleIntent();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    // ---- the phone: its contacts, its apps, a restart

    /** Closes the database and forgets the repositories, as a new process would. */
    private static void restart() throws Exception {
        // LoggedUserRepository is looked up by name, unlike the imported classes.
        for (Class<?> type : new Class<?>[]{DatabaseHelper.class, HealthBookRepository.class, ContactRepository.class,
                RendezVousRepository.class, RequestCodeGenerator.class, Class.forName("com.belnonia.siaci.model.dao.LoggedUserRepository")}) {
            for (Field field : type.getDeclaredFields()) {
                // Every static reference field is cleared; primitive statics are left as they are.
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // A helper is closed before being dropped so its database connection does not
                    // stay open.
                    if (field.get(null) instanceof DatabaseHelper) ((DatabaseHelper) field.get(null)).close();
                    field.set(null, null);
                }
            }
        }
    }

    private static void phoneApps(String[]... handled) {
        for (String[] actionAndScheme : handled) {
            // The scheme doubles as the activity's class name in a made-up package, one activity
            // per pair.
            ComponentName app = new ComponentName("phone.apps", actionAndScheme[1]);
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(actionAndScheme[0]);
            filter.addDataScheme(actionAndScheme[1]);
            // Implicit startActivity resolves only to filters carrying CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
        }
    }

    /** The phone's contacts provider: a contacts table and a data table, columns as ContactsContract names them. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static so the helpers below can insert rows directly; onCreate replaces it, closing the
         * previous database.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            if (db != null) db.close();
            // A null path gives an in-memory database, empty each time the provider is created.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT");
            // data1 to data15 are left untyped, so every value the helpers store is text.
            for (int i = 1; i <= 15; i++) columns.append(", data").append(i);
            db.execSQL("CREATE TABLE data (" + columns + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Routing by path: contacts alone reads the contacts table, and any other first
            // segment reads the data table. contacts/<id>/<x> returns an empty cursor unless x is
            // data. For contacts/7/data with selection mimetype = ?, the query becomes (mimetype =
            // ?) AND contact_id = ? with 7 appended to the arguments.
            List<String> path = uri.getPathSegments();
            if (path.size() == 1 && path.get(0).equals("contacts")) return db.query("contacts", projection, selection, args, null, null, order);
            if (!path.get(0).equals("contacts")) return db.query("data", projection, selection, args, null, null, order);
            if (!path.get(2).equals("data")) return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            List<String> all = new ArrayList<>(Arrays.asList(args == null ? new String[0] : args));
            all.add(path.get(1));
            return db.query("data", projection, (selection == null ? "" : "(" + selection + ") AND ") + "contact_id = ?", all.toArray(new String[0]), null, null, order);
        }

        // read only
        @Override public String getType(Uri uri) { return null; }
        /**
         * Rows are added only through db, so writes through the provider do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static long phoneContact(String displayName, String given, String family) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        // The returned row id is the contact's _id, since _id is an INTEGER PRIMARY KEY.
        long id = PhoneContacts.db.insert("contacts", null, values);
        data(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME, family);
        return id;
    }

    private static void data(long contactId, String mimeType, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimeType);
        // Arguments alternate column and value, and each value is stored through String.valueOf,
        // so a phone type such as TYPE_MOBILE is kept as its number in text.
        for (int i = 0; i < columnsAndValues.length; i += 2) values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        PhoneContacts.db.insert("data", null, values);
    }

    // ---- stored data

    private static HealthBook book(String firstName, String lastName) throws Exception {
        HealthBook book = new HealthBook();
        book.setFirstName(firstName);
        book.setLastName(lastName);
        // After createBook the book carries its id, which the tests pass in intents and compare
        // with.
        HealthBookRepository.getInstance(app()).createBook(book);
        return book;
    }

    private static SiaciHealthContact contact(String firstName, String lastName) throws Exception {
        SiaciHealthContact contact = new SiaciHealthContact(firstName);
        contact.setSecondName(lastName);
        ContactRepository.getInstance(app()).createContact(contact);
        return contact;
    }

    private static void link(SiaciHealthContact contact, HealthBook book) throws Exception {
        ContactRepository.getInstance(app()).addAssociate(new ContactBookAssociate(contact, book));
    }

    private static SiaciRendezVous rendezVous(HealthBook book, SiaciHealthContact contact, long time, boolean alert) throws Exception {
        SiaciRendezVous rdv = new SiaciRendezVous();
        rdv.forWhom = book;
        rdv.withWhom = contact;
        rdv.appointmentTime = time;
        rdv.hasAlert = alert;
        // The appointment is stored without scheduling any alarm; tests schedule it themselves or
        // send the boot broadcast.
        RendezVousRepository.getInstance(app()).createRendezVous(rdv);
        return rdv;
    }

    // ---- alarms and notifications

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static ScheduledAlarm onlyAlarm() {
        // Fails unless exactly one alarm is set, then returns it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        return alarms().getScheduledAlarms().get(0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the service the alarm's receiver started and returns the notification it posted. */
    private static Notification ring() {
        // Idling lets the fired alarm's receiver run and start the service.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // Robolectric does not run an IntentService on its own, so its work is run here on the
        // test thread.
        Robolectric.buildIntentService(RendezVousIntentService.class, started).create().handleIntent();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    // ---- screens

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String t(String key) {
        return LanguageManager.translate(key);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume to visible, and idling lets the
        // loads it posts finish.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Back from the child screen: its result (if started for one), then the parent resumes. */
    private static void back(ActivityController<?> parent, Activity child, boolean forResult) {
        assertTrue(child.isFinishing());
        if (forResult) {
            shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        // Pausing then resuming makes the parent go through onResume, where it reloads what the
        // child changed.
        parent.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void item(Activity screen, int listId, int position, boolean longClick) {
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(listId);
        // Rows are children counted from the first visible position; the class's tall h1600dp
        // screen keeps the rows the tests use laid out.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A long click calls the listener directly because ListView offers no method to perform
        // one.
        if (longClick) list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        else list.performItemClick(row, position, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void choose(int index) {
        // Clicks an entry of the latest list dialog, such as the gender or profession choices.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickers(int first, int second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerFirstUnit)).setValue(first);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerSecondUnit)).setValue(second);
        // The number pickers' dialog confirms with its neutral button.
        button(DialogInterface.BUTTON_NEUTRAL);
    }
}
