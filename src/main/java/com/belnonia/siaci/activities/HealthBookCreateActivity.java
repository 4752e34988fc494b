/*
 * Form screen that creates a new health book or edits an existing one, chosen in onCreate by the
 * "bookid" extra. onCreate loads the book, binds the views, wires click and focus listeners and,
 * in edit mode, copies the stored fields into the form. Picker-backed fields open a date, list or
 * size/weight dialog, and that dialog writes its text back into the field. Contact import (request
 * 0) and photo choice (request 1) return through onActivityResult. The valid button copies the
 * form into healthBook, saves it through the repository, writes any loaded photo and finishes with
 * RESULT_OK.
 */
package com.belnonia.siaci.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACICheckBox;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.ContactRecord;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.network.BitmapLoadTask;
import com.belnonia.siaci.network.BitmapLoadTask.BitmapCallback;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.FileUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.PermissionUtils;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class HealthBookCreateActivity extends SiaciBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	protected SIACIEditText firstNameField;
	protected SIACIEditText lastNameField;
	protected SIACIButton importButton;

	protected SIACIEditText birthdateField;
	protected SIACIEditText genderField;

	protected SIACIEditText sizeField;
	protected SIACIEditText weightField;
	protected SIACIEditText bloodField;
	protected SIACIEditText antecedentsField;
	protected SIACIEditText pathologiesField;
	protected SIACIEditText allergiesField;
	protected SIACIEditText vaccinsField;
	protected UserIconView photoView;

	protected SIACICheckBox donorCheckBox;

	protected SIACIButton validButton;

	/**
	 * Set only by the photo callback; when non-null at validation, it is written to storage after
	 * the book is saved.
	 */
	protected Bitmap photoBitmap;
	private SIACITextView addPhotoLabel;
	/**
	 * True only when a positive "bookid" extra was received; it selects updateBook over createBook
	 * and picks the screen name.
	 */
	protected boolean editMode;
	protected HealthBook healthBook;
	private boolean saveFailed;

	/**
	 * Variable contenant la date choisie dasn le datePicker
	 */
	protected Date birthDate;
	/**
	 * Localized labels whose array index is the stored gender code, as bloodOptions is for blood
	 * type; onCreate shows a stored code only when it is above -1.
	 */
	private String[] genderOptions;
	private String[] bloodOptions;
	/**
	 * Listener pour le datePicker permettant de stocker la date de naissance
	 * choisie
	 */
	protected DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stockage de la date choisie.
			Calendar cal = Calendar.getInstance();
			// Calendar.getInstance keeps the current time of day, and only the date parts are
			// replaced; monthOfYear is zero-based like Calendar.MONTH, so March arrives as 2.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			birthDate = cal.getTime();
			// The text and birthDate must stay in step, because validation only checks that the
			// text is non-empty and then stores birthDate.
			String labelDate = AppUtils.dateFormat.format(birthDate);
			// on insère la date dans le textField associé
			birthdateField.setText(labelDate);
			// on enlève le focus du textField
			birthdateField.clearFocus();
		}
	};

	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}

	/**
	 * Affiche la photo chargée dans la vue associée
	 */
	private BitmapCallback createPhotoCallback() {
		// On a non-null bitmap, each callback keeps the bitmap for saving, shows it and hides the
		// add-photo label; a null bitmap leaves the view as it was.
		return new BitmapCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				if (bitmap != null) {
					photoBitmap = bitmap;
					photoView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
					addPhotoLabel.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onFailure(final Exception e) {
				// Do Nothing
			}
		};
	}

	/**
	 * Chargement du healthBook par défaut. Si le mode édition est activé, on
	 * charge un healthbook passé en paramètre
	 */
	private void loadHealthBook() {
		final Intent intent = getIntent();
		// on recupère le parametre
		if (intent.hasExtra("bookid")) {
			// A "bookid" that reads as 0 or less, including the default of -1, keeps editMode
			// false.
			final int bookId = intent.getIntExtra("bookid", -1);

			if (bookId > 0) {
				// on met l'éditeur en mode update
				editMode = true;
				healthBook = HealthBookRepository.getInstance(this).getBookById(bookId);
			}
		} else {
			healthBook = new HealthBook();
		}
	}

	/**
	 * on recupère l'image choisie puis on execute un thread l'affichant dans le
	 * la vue associé
	 * 
	 * @param data
	 */
	@SuppressWarnings("deprecation")
	private void readPhotoFromIntent(final Intent data) {
		final Uri imageUri = data.getData();
		// The picked URI is stored on the book at once and the photo is unlocked; the bitmap loads
		// on the thread pool and reaches the view through the callback.
		healthBook.setPhoto(imageUri.toString());
		healthBook.setIfPhotoLocked(false);
		final BitmapCallback callback = createPhotoCallback();
		final BitmapLoadTask task = new BitmapLoadTask(callback, this, false);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
	}

	/**
	 * Vérification du formulaire. Le prenom et le nom sont obligatoires
	 */
	private String getFormError() {

		// The both-empty case is tested first so it gets its own message; an empty return means
		// the form is valid, which onClick tests with isEmpty.
		if (firstNameField.getText().toString().isEmpty() && lastNameField.getText().toString().isEmpty())
			return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_FIRST_AND_LAST");
		if (lastNameField.getText().toString().isEmpty())
			return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_LAST");
		if (firstNameField.getText().toString().isEmpty())
			return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_FIRST");
		return "";
	}

	/**
	 * Lancement la fenetre d'importation de contact
	 */
	private void startContactImport() {
		// The import screen starts with request code 0, and the form is reset straight away: photo
		// and name locks are cleared, name fields are re-enabled and emptied, and the photo
		// becomes clickable again with the placeholder shown.
		startActivityForResult(new Intent(HealthBookCreateActivity.this, ImportContactActivity.class), 0);
		// Remove the photo
		healthBook.setPhoto(null);
		healthBook.setIfPhotoLocked(false);

		// Open the firstname & lastname EditTex
		healthBook.setIfFirstNameLocked(false);
		healthBook.setIfLastNameLocked(false);
		firstNameField.setEnabled(true);
		lastNameField.setEnabled(true);
		firstNameField.setEnabled(true);
		firstNameField.setText(null);
		lastNameField.setText(null);
		// Set icon adding user
		photoView.setOnClickListener(this);
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
				getResources(), R.drawable.addphoto));
		photoView.setImageDrawable(drawable);
	}

	/**
	 * Sauvegarde l'obejet HEalthBook dans le dao du healthbookDAO
	 */
	private void saveHealthBook() {

		// Errors are logged, shown as a toast and recorded in saveFailed so that the caller keeps
		// the form open.
		saveFailed = false;
		// editMode alone decides between createBook and updateBook; only SQLException is caught.
		final HealthBookRepository dao = HealthBookRepository.getInstance(this);
		if (!editMode) {
			try {
				dao.createBook(healthBook);
				AppUtils.showToast(LanguageManager.translate("CONTACT_CREATED"), this);
			} catch (final SQLException e) {
				AppUtils.logError(e);
				AppUtils.showToast(LanguageManager.translate("ERROR_CREATE_CONTACT"), this);
				saveFailed = true;
			}
		} else {
			try {
				dao.updateBook(healthBook);
				AppUtils.showToast(LanguageManager.translate("CONTACT_EDITED"), this);
			} catch (final SQLException e) {
				AppUtils.logError(e);
				AppUtils.showToast(LanguageManager.translate("ERROR_EDIT_CONTACT"), this);
				saveFailed = true;
			}
		}
	}

	/**
	 * On bind tous les composants
	 */
	private void bindViews() {
		// Must run after setContentView, because each lookup searches the inflated layout; gender
		// and blood are edit texts used as list pickers.
		firstNameField = (SIACIEditText) findViewById(R.id.firstNameCreateHealthBookEditText);
		lastNameField = (SIACIEditText) findViewById(R.id.secondNameCreateHealthBookEditText);
		importButton = (SIACIButton) findViewById(R.id.importCreateHealthBookButton);

		birthdateField = (SIACIEditText) findViewById(R.id.birthdateCreateHealthBookEditText);
		genderField = (SIACIEditText) findViewById(R.id.genderCreateHealthBookSpinner);

		sizeField = (SIACIEditText) findViewById(R.id.sizeCreateHealthBook);
		weightField = (SIACIEditText) findViewById(R.id.weightCreateHealthBook);
		donorCheckBox = (SIACICheckBox) findViewById(R.id.donorCreateHealthBookCheckBox);
		bloodField = (SIACIEditText) findViewById(R.id.bloodCreateHealthBookSpinner);
		antecedentsField = (SIACIEditText) findViewById(R.id.antecedentsCreateHealthBookEditText);
		vaccinsField = (SIACIEditText) findViewById(R.id.vaccinsCreateHealthBookEditText);
		pathologiesField = (SIACIEditText) findViewById(R.id.pathologiesCreateHealthBookEditText);
		allergiesField = (SIACIEditText) findViewById(R.id.allergiesCreateHealthBookEditText);
		photoView = (UserIconView) findViewById(R.id.addPhotoCreateHealthBookButton);
		addPhotoLabel = (SIACITextView) findViewById(R.id.tvAjouterPhoto);
		validButton = (SIACIButton) findViewById(R.id.validCreateHealthBookButton);
	}

	/**
	 * Mise en place des écoutes
	 */
	private void setupListeners() {
		// The activity handles clicks on import, photo and valid itself, and it is also the focus
		// listener of the picker fields, so focusing one performs its click.
		importButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		validButton.setOnClickListener(this);
		birthdateField.setOnFocusChangeListener(this);
		genderField.setOnFocusChangeListener(this);
		sizeField.setOnFocusChangeListener(this);
		weightField.setOnFocusChangeListener(this);
		bloodField.setOnFocusChangeListener(this);
		birthdateField.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Id 999 is built by onCreateDialog into the date picker.
				showDialog(999);
			}
		});
		genderField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing an item writes its label into the field; onClick later maps the label
				// back to its index.
				new AlertDialog.Builder(HealthBookCreateActivity.this).setItems(genderOptions,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								genderField.setText(genderOptions[which]);
							}
						}).show();
			}
		});
		// Mode 1 sets the picker up for height and mode 0 for weight.
		sizeField.setOnClickListener(createPickerListener(1, sizeField));
		weightField.setOnClickListener(createPickerListener(0, weightField));
		bloodField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(HealthBookCreateActivity.this).setItems(bloodOptions,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bloodField.setText(bloodOptions[which]);
							}
						}).show();
			}
		});
	}

	@Override
	protected int getScreenNameRes() {
		// Reads editMode, which loadHealthBook sets during onCreate.
		return this.editMode ? R.string.ga_healthbook_update : R.string.ga_healthbook_create;
	}

	@Override
	void initForm() {
		// Registers the name, picker, free-text and donor fields with the base class; the photo,
		// import and valid controls are not registered.
		registerComponentForEdition(firstNameField);
		registerComponentForEdition(lastNameField);
		registerComponentForEdition(genderField);
		registerComponentForEdition(birthdateField);
		registerComponentForEdition(sizeField);
		registerComponentForEdition(weightField);
		registerComponentForEdition(bloodField);
		registerComponentForEdition(antecedentsField);
		registerComponentForEdition(pathologiesField);
		registerComponentForEdition(allergiesField);
		registerComponentForEdition(vaccinsField);
		registerComponentForEdition(donorCheckBox);
	}

	@Override
	protected void onPermissionGranted(int requestCode) {
		// Code 2 matches the READ_CONTACTS request made in onClick, so the import starts once
		// access is granted.
		if (requestCode == 2) {
			startContactImport();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled results are ignored; code 0 is the contact import and code 1 the image
		// chooser, matching the startActivityForResult calls.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// resultat import
			case 0:
				importUserFromIntent(data);
				break;
			case 1:
				readPhotoFromIntent(data);
				break;
			}
		}
	}

	/**
	 * Action sur chaque clic
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(final View view) {
		// Any click that is neither the valid button nor the photo is handled as the import
		// button, the only other view that has this activity as its click listener.
		if (view.equals(validButton)) {
			final String error = getFormError();
			// Affichage d'une erreur lors de la validation du formulaire (champs obligatoires non remplis)
			if (!error.isEmpty()) {
				Dialog dialog = DialogUtils.createMessageDialog(this, error);
				dialog.show();
				return;
			}
			// Remplissage des champs a partire du formulaire
			if (firstNameField.isEnabled())
				healthBook.setFirstName(firstNameField.getText().toString());
			// A disabled name field holds a contact-locked name, so, as with the first name, it is
			// not copied back and the stored value is kept.
			if (lastNameField.isEnabled())
				healthBook.setLastName(lastNameField.getText().toString());
			// The date is taken from birthDate, not from the text, which only shows whether a date
			// was picked.
			if (!birthdateField.getText().toString().isEmpty()) {
				healthBook.setBirthDate(birthDate);
			}
			// The label is mapped back to its array index, so the second label is stored as 1; a
			// label not found in the array gives -1.
			if (!genderField.getText().toString().isEmpty())
				healthBook.setGender(Arrays.asList(genderOptions).indexOf(genderField.getText().toString()));
			if (!sizeField.getText().toString().isEmpty())
				healthBook.setSize(sizeField.getText().toString());
			if (!weightField.getText().toString().isEmpty())
				healthBook.setWeight(weightField.getText().toString());

			// The donor flag and the four free-text fields are always overwritten, even with empty
			// text, while empty size, weight and list fields leave earlier values in place.
			healthBook.setOrganDonor(donorCheckBox.isChecked());
			if (!bloodField.getText().toString().isEmpty())
				healthBook.setBloodType(Arrays.asList(bloodOptions).indexOf(bloodField.getText().toString()));
			healthBook.setHistory(antecedentsField.getText().toString());
			healthBook.setPathologies(pathologiesField.getText().toString());
			healthBook.setAllergies(allergiesField.getText().toString());
			healthBook.setVaccines(vaccinsField.getText().toString());

			// sauvegarde du healthbook
			saveHealthBook();
			// On failure the form stays open for another try and no photo is written.
			if (saveFailed)
				return;
			// on enregistre la photo du healthbook (ajout ou down par import
			// contact
			if (photoBitmap != null) {
				// The photo is written only after the book is saved; a FileNotFoundException is
				// only logged and the screen still closes.
				try {
					FileUtils.saveBitmap(healthBook, photoBitmap, this);
				} catch (final FileNotFoundException e) {
					AppUtils.logError(e);
				}
			}
			setResult(RESULT_OK);
			finish();
			// If click on photo
		} else if (view.equals(this.photoView)) {
			// Request code 1 sends the chosen image to readPhotoFromIntent.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			final Intent pickIntent = Intent.createChooser(intent,
					LanguageManager.translate("HEALTH_BOOK_CHOOSE_A_PHOTO"));
			startActivityForResult(pickIntent, 1);
		} else {
			// Only a result of 1 starts the import here; otherwise it starts from
			// onPermissionGranted when request 2 is granted.
			if (PermissionUtils.requestPermission(this, android.Manifest.permission.READ_CONTACTS, 2) == 1)
				startContactImport();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// on charge le healthbook par défaut
		loadHealthBook();
		// The book is loaded before the edit branch below reads it, and the arrays are loaded
		// before stored codes are turned into labels.
		this.genderOptions = LanguageManager.getArray(this, "gender_array");
		this.bloodOptions = LanguageManager.getArray(this, "blood_array");
		setContentView(R.layout.activity_health_book_create);

		// Views can be bound only after the layout is set, and listeners only after binding.
		bindViews();
		setupListeners();

		// Set the '*' for mandatory fields
		markRequiredField(firstNameField);
		markRequiredField(lastNameField);

		// Mode Edition du contact
		if (editMode) {
			// Charge la photo du healthbook
			ImageLoader.loadBookPhoto(healthBook, photoView, this, true);
			// ImageLoader draws the photo; the label is hidden only when the book has a photo URI.
			if (healthBook.getPhotoUri() != null) {
				addPhotoLabel.setVisibility(View.INVISIBLE);
			}
			// if the photo comes from the contact, it cannot be changed
			if (healthBook.hasContactPhoto()) {
				// Removing the click listener keeps the chooser from replacing a contact photo.
				photoView.setOnClickListener(null);
			}
			if (healthBook.isIfFirstNameLocked()) {
				firstNameField.setEnabled(false);
			}
			if (healthBook.isIfLastNameLocked()) {
				lastNameField.setEnabled(false);
			}
			firstNameField.setText(healthBook.getFirstName());
			lastNameField.setText(healthBook.getLastName());

			if (healthBook.getBirthDate() != null) {
				String labelDate = AppUtils.dateFormat.format(healthBook.getBirthDate());
				birthdateField.setText(labelDate);
				birthDate = healthBook.getBirthDate();
			}

			// Stored codes above -1 index the label arrays, so gender 0 shows genderOptions[0].
			if (healthBook.getGender() > -1)
				genderField.setText(genderOptions[healthBook.getGender()]);

			sizeField.setText(healthBook.getSize());
			weightField.setText(healthBook.getWeight());

			// The box is only ever checked here; a book that is not a donor keeps the layout's
			// state.
			if (healthBook.isOrganDonor())
				donorCheckBox.setChecked(true);

			if (healthBook.getBloodType() > -1)
				bloodField.setText(bloodOptions[healthBook.getBloodType()]);

			antecedentsField.setText(healthBook.getHistory());
			vaccinsField.setText(healthBook.getVaccines());
			allergiesField.setText(healthBook.getAllergies());
			pathologiesField.setText(healthBook.getPathologies());

			// do not show import contact button
			importButton.setVisibility(View.GONE);
		} else {
			// Ajout d'un healthbook par defaut
			final BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
					getResources(), R.drawable.addphoto));
			// New books start with the add-photo placeholder, which startContactImport also
			// restores.
			photoView.setImageDrawable(drawable);

		}
	}

	// permet d'afficher un dialog contenant le date picker
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Id 999 builds a date picker opened at the book's stored birth date, or at 1 January 1970
		// (month 0) when there is none; other ids return null. Android builds a dialog for an id
		// once and then reuses it.
		switch (id) {
		case 999:
			DatePickerDialog dp;
			if (healthBook == null || healthBook.getBirthDate() == null) {
				int year = 1970;
				int month = 0;
				int day = 1;
				dp = new DatePickerDialog(this, dateSetListener, year, month, day);
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(healthBook.getBirthDate());
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				dp = new DatePickerDialog(this, dateSetListener, year, month, day);
			}
			// The dialog is its own button listener, so the positive button passes the date to
			// dateSetListener and the negative button only closes it.
			dp.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageManager.translate("CANCEL_UPPERCASE"), dp);
			dp.setButton(DialogInterface.BUTTON_POSITIVE,
					LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"), dp);
			return dp;
		}
		return null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Turning focus into a click makes moving into a picker field open its dialog, just as a
		// tap does; onDateSet clears focus so the date field can do this again.
		if (hasFocus) {
			v.performClick();
		}
	}

	/**
	 * Configure la popup des valeurs
	 */
	private View.OnClickListener createPickerListener(final int mode, final SIACIEditText targetEditText) {
		// Mode 0 is weight and 1 is height, as read by SizeWeightPickerListener and
		// PickerConfirmListener.
		return new SizeWeightPickerListener(this, mode, targetEditText);
	}

	/**
	 * A l'importation d'un contact sur le téléphone, on mets à jours les champs
	 * et on charge la photo du contact
	 */
	@SuppressWarnings("deprecation")
	private void importUserFromIntent(final Intent data) {
		// The import screen returns a ContactRecord under "importedUser" and a photo URI under
		// "EXTRA_BITMAP".
		final Bundle extras = data.getExtras();
		final ContactRecord user = (ContactRecord) extras.get("importedUser");
		final Uri photoUri = (Uri) extras.get("EXTRA_BITMAP");
		// The URI is set on the record before the new HealthBook is built from it, and that book
		// replaces the current one.
		user.setPhotoUri(photoUri);
		healthBook = new HealthBook(user);
		// Only locked names are written into the fields, and those fields are disabled.
		if (healthBook.isIfFirstNameLocked()) {
			firstNameField.setEnabled(false);
			firstNameField.setText(healthBook.getFirstName());
		}
		if (healthBook.isIfLastNameLocked()) {
			lastNameField.setEnabled(false);
			lastNameField.setText(healthBook.getLastName());
		}
		if (healthBook.hasContactPhoto()) {
			// unclick on photo
			photoView.setOnClickListener(null);
			// A contact photo loads in the background from the same URI and reaches the view
			// through the shared callback.
			final BitmapCallback callback = createPhotoCallback();
			final BitmapLoadTask task = new BitmapLoadTask(callback, this, true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoUri);
		}
	}

	/** Put a '*' next to the title if this field is mandatory */
	protected void markRequiredField(View target) {
		// The theme's mainColor is formatted from its low 24 bits, so data 0xFF2196F3 gives
		// "#2196F3" without alpha. The hint is rebuilt as HTML with an asterisk in that colour,
		// and views that are not TextViews are left unchanged.
		if (target instanceof TextView) {
			final TypedValue value = new TypedValue();
			getTheme().resolveAttribute(R.attr.mainColor, value, true);
			String colorString = String.format("#%06X", (0xFFFFFF & value.data));
			TextView textTarget = (TextView) target;
			textTarget.setHint(Html.fromHtml(textTarget.getHint() + " <font color='" + colorString + "'>*</font>"));
		}
	}
}
