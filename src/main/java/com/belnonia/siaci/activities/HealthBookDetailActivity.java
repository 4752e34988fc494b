/*
 * Shows one health book, loaded by the id passed in the launching intent, as a header plus three
 * tabbed panels: the book's attributes, the health contacts linked to it, and its appointments.
 * The selected tab is held in selectedView (0, 3 or 4), which drives panel visibility, button
 * highlighting and the tracked screen title. onCreate calls refreshHeader to reload the book and
 * fill the badges and header fields; onResume then finds the panels, builds the attribute list and
 * fills the selected tab. Adding a contact goes through HealthDirectoryActivity with request code
 * 1, and removals go through confirm dialogs that write to the repositories before refreshHeader
 * recounts the badges.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.ContactsPillboxAdapter;
import com.belnonia.siaci.adapter.HealthBookDetailsAdapter;
import com.belnonia.siaci.adapter.RendezVousAdapter;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.NamePair;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.DialogUtils.ActionListener;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself handles the tab button clicks and the contact list's clicks and long clicks;
 * the appointment list gets its own listeners in loadRendezVous.
 */
public class HealthBookDetailActivity extends BaseActivity2 implements OnClickListener, OnItemLongClickListener,
		OnItemClickListener {

	/**
	 * Replaced by a fresh copy from the repository on every refreshHeader call, so other methods
	 * see the book as of the last refresh.
	 */
	protected HealthBook healthBook;
	/**
	 * Taken from the "bookid" extra; stays 0 when the intent has no extras.
	 */
	protected int bookId;
	/**
	 * Created on the first onResume and refilled with new rows afterwards.
	 */
	protected HealthBookDetailsAdapter attributesAdapter;
	/**
	 * Created on first use by showHealthProContacts, but replaced by a new instance each time the
	 * contacts tab is chosen in onClick.
	 */
	protected ContactsPillboxAdapter contactsAdapter;
	/**
	 * Recreated on every loadRendezVous call; the click handlers read its rendezVousList directly.
	 */
	protected RendezVousAdapter rendezVousAdapter;
	/**
	 * Contact count badge; looked up again by each refreshHeader call.
	 */
	protected TextView healthBookBadge;
	/**
	 * Appointment count badge; looked up again by each refreshHeader call.
	 */
	protected TextView rendezVousBadge;
	private View healthBookPanel;
	private View healthProPanel;
	private View rendezVousPanel;
	/**
	 * Selected tab: 0 is book details, 3 is health contacts, 4 is appointments. Any other value
	 * switches no panel in onResume and highlights no button in updateTabButtons.
	 */
	private int selectedView = 0;

	/**
	 * Resolves the title used both for getScreenNameRes and for screen tracking when the tab changes.
	 * Any value other than 3 or 4 falls back to the book details title.
	 */
	private int getDetailTitleResId() {
		int titleId = R.string.ga_healthbook_details;
		if (selectedView == 3) {
			titleId = R.string.ga_healthbook_details_healthcontacts;
		} else if (selectedView == 4) {
			titleId = R.string.ga_healthbook_details_rendez_vous;
		}
		return titleId;
	}

	/**
	 * Builds the appointment list's long-click handler, which asks for confirmation before
	 * deleting one appointment.
	 */
	private OnItemLongClickListener createRendezVousLongClickListener() {
		return new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long idItem) {
				// Only rows that hold a real appointment qualify: the list must be non-empty and
				// the position must differ from its size, the row after the last appointment. With
				// 2 appointments, rows 0 and 1 ask for removal and row 2 does nothing.
				if ((position != rendezVousAdapter.rendezVousList.size() || position == 0) && (!(rendezVousAdapter.rendezVousList.isEmpty() && position == 1)) && !rendezVousAdapter.rendezVousList.isEmpty()) {
					ActionListener listener = new ActionListener() {

						@Override
						public void onAction() {
							HealthBookDetailActivity context = HealthBookDetailActivity.this;
							// The position is captured when the dialog opens and resolved only
							// when the user confirms.
							SiaciRendezVous rendezVous = rendezVousAdapter.rendezVousList.get(position);
							try {
								// Removes the appointment from the in-memory list, deletes it from
								// the database, then redraws the list and recounts the badges
								// through refreshHeader.
								rendezVousAdapter.rendezVousList.remove(rendezVous);
								RendezVousRepository.getInstance(context).deleteRendezVous(rendezVous);
								rendezVousAdapter.notifyDataSetChanged();
								refreshHeader();
							} catch (SQLException e) {
								AppUtils.logError(e);
								AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_APPOINTMENT"), context);
							}

						}
					};
					DialogUtils.createConfirmDialogWithAction(HealthBookDetailActivity.this,
							LanguageManager.translate("RDV_REMOVAL_WARNING_MESSAGE_TEMPLATE"),
							LanguageManager.translate("YES"), LanguageManager.translate("NO"), listener).show();
				}
				// Returning true consumes the long press, so the list does not also deliver a
				// regular item click.
				return true;
			}
		};
	}

	/**
	 * Shows the contacts panel, creating and wiring the list adapter on first use and otherwise
	 * reloading its contacts from the database. The contact badge is then set from the adapter's
	 * count, not from a repository count.
	 */
	private void showHealthProContacts() {
		if (contactsAdapter == null) {
			ListView listView = (ListView) findViewById(R.id.healthBooklistView);
			listView.setOnItemClickListener(HealthBookDetailActivity.this);
			listView.setOnItemLongClickListener(HealthBookDetailActivity.this);
			contactsAdapter = new ContactsPillboxAdapter(HealthBookDetailActivity.this, loadHealthContacts());
			listView.setAdapter(contactsAdapter);
		} else {
			contactsAdapter.updateContacts(loadHealthContacts());
			contactsAdapter.notifyDataSetChanged();
		}
		healthBookPanel.setVisibility(View.INVISIBLE);
		healthProPanel.setVisibility(View.VISIBLE);
		rendezVousPanel.setVisibility(View.INVISIBLE);
		if (!contactsAdapter.getContacts().isEmpty()) {
			healthBookBadge.setVisibility(View.VISIBLE);
			healthBookBadge.setText(String.valueOf(contactsAdapter.getContacts().size()));
		} else {
			healthBookBadge.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shows the appointments panel and rebuilds the list through loadRendezVous, which has to run
	 * before the badge check because it replaces rendezVousAdapter.
	 */
	private void showRendezVousTab() {
		healthBookPanel.setVisibility(View.INVISIBLE);
		healthProPanel.setVisibility(View.INVISIBLE);
		rendezVousPanel.setVisibility(View.VISIBLE);
		loadRendezVous();
		if (!rendezVousAdapter.rendezVousList.isEmpty()) {
			rendezVousBadge.setVisibility(View.VISIBLE);
			rendezVousBadge.setText(String.valueOf(rendezVousAdapter.rendezVousList.size()));
		} else {
			rendezVousBadge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getScreenNameRes() {
		return getDetailTitleResId();
	}

	/**
	 * Resolves each of the book's contact links to its full contact record by id. On a database
	 * error it logs, shows a toast and returns the contacts gathered so far, so the result is
	 * never null and may be partial.
	 */
	protected ArrayList<SiaciHealthContact> loadHealthContacts() {
		ArrayList<SiaciHealthContact> healthContacts = new ArrayList<>();
		try {
			List<ContactBookAssociate> associates = HealthBookRepository.getInstance(this).getContactsForBook(
					healthBook);
			if (!associates.isEmpty()) {
				for (ContactBookAssociate eachAssociate : associates) {

					healthContacts.add(ContactRepository.getInstance(this).getContactById(
							eachAssociate.getHealthContact().getId()));
				}
			}
		} catch (SQLException e) {
			AppUtils.logError(e);
			AppUtils.showToast(LanguageManager.translate("ERROR_GETTING_HEALTH_PRO_BOOK"), this);
		}
		return healthContacts;
	}

	/**
	 * Builds the attribute rows in a fixed order (history, pathologies, allergies, vaccines),
	 * skipping any field that is null or empty. A book with only allergies and vaccines set yields
	 * two rows.
	 */
	protected ArrayList<NamePair> buildAttributes() {
		ArrayList<NamePair> sublist = new ArrayList<>();
		if (healthBook.getHistory() != null && !healthBook.getHistory().isEmpty()) {
			sublist.add(new NamePair(LanguageManager.translate("HEALTH_HISTORY"), healthBook.getHistory()));
		}
		if (healthBook.getPathologies() != null && !healthBook.getPathologies().isEmpty()) {
			sublist.add(new NamePair(LanguageManager.translate("PATHOLOGIES"), healthBook.getPathologies()));
		}
		if (healthBook.getAllergies() != null && !healthBook.getAllergies().isEmpty()) {
			sublist.add(new NamePair(LanguageManager.translate("ALLERGIES"), healthBook.getAllergies()));
		}
		if (healthBook.getVaccines() != null && !healthBook.getVaccines().isEmpty()) {
			sublist.add(new NamePair(LanguageManager.translate("VACCINES"), healthBook.getVaccines()));
		}
		return sublist;
	}

	/**
	 * Loads the book's appointments, sorts them with AppUtils.rendezVousByTime and installs a new
	 * adapter and both listeners on the appointment list. Runs on every switch to the appointments
	 * tab.
	 */
	public void loadRendezVous() {
		ListView listView = (ListView) findViewById(R.id.rendezvouslistView);
		List<SiaciRendezVous> lists = RendezVousRepository.getInstance(this).getRendezVousForBook(healthBook);
		Collections.sort(lists, AppUtils.rendezVousByTime);
		rendezVousAdapter = new RendezVousAdapter(this, lists);
		listView.setAdapter(rendezVousAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parents, View parent2, int position, long id) {
				// Any click first requires the book to have at least one linked contact; otherwise
				// a warning naming the book is shown and nothing opens.
				List<SiaciHealthContact> contacts = ContactRepository.getInstance(HealthBookDetailActivity.this)
						.getContactsInBook(healthBook);
				if (contacts != null && !contacts.isEmpty()) {
					// The row whose index equals the appointment count, or row 1 when there are
					// none, opens the directory limited to this book's contacts so one can be
					// picked for a new appointment. With 3 appointments, row 3 does this and rows
					// 0 to 2 open their appointment.
					if ((position == rendezVousAdapter.rendezVousList.size() && position != 0 || (rendezVousAdapter.rendezVousList
							.isEmpty() && position == 1))) {
						Intent intent = new Intent(getBaseContext(), HealthDirectoryActivity.class);
						intent.putExtra("requestForContactRDV", true);
						intent.putExtra("healthbook", HealthBookDetailActivity.this.healthBook);
						startActivity(intent);
					} else if (!rendezVousAdapter.rendezVousList.isEmpty()) {
						Intent appoitmnent = new Intent(getBaseContext(), HealthDirectoryDetailRendezVous.class);
						appoitmnent.putExtra("rendezvous", rendezVousAdapter.rendezVousList.get(position).getId());
						startActivity(appoitmnent);
					}
				} else {
					showMessageDialog(LanguageManager.translate("ADD_RENDEZ_VOUS_WITH_EMPTY_HEALTH_PRO_BOOK_WARNING_MESSAGE_TEMPLATE",
							healthBook.getFullName(), healthBook.getFullName()), null);
				}
			}
		});
		listView.setOnItemLongClickListener(createRendezVousLongClickListener());
	}

	/**
	 * Reloads the book by bookId and redraws everything above the tab panels: the badges from
	 * repository counts, the tab buttons, photo, name, age, blood group, organ donor, weight and
	 * size. It must run after setContentView, because every view is looked up here.
	 */
	protected void refreshHeader() {
		healthBook = HealthBookRepository.getInstance(this).getBookById(bookId);
		// The badges are looked up before bindTabButtons and updateTabButtons, which set their
		// backgrounds.
		healthBookBadge = (TextView) findViewById(R.id.upcomingTakings_label3);
		rendezVousBadge = (TextView) findViewById(R.id.upcomingTakings_label4);
		int totalContactInBook = HealthBookRepository.getInstance(this).countContactsInBook(healthBook);
		int totalSiaciRendezVous = RendezVousRepository.getInstance(this).countRendezVousForBook(healthBook);
		if (totalContactInBook > 0) {
			healthBookBadge.setVisibility(View.VISIBLE);
			healthBookBadge.setText(String.valueOf(totalContactInBook));
		} else {
			healthBookBadge.setVisibility(View.INVISIBLE);
		}
		if (totalSiaciRendezVous > 0) {
			rendezVousBadge.setVisibility(View.VISIBLE);
			rendezVousBadge.setText(String.valueOf(totalSiaciRendezVous));
		} else {
			rendezVousBadge.setVisibility(View.INVISIBLE);
		}
		bindTabButtons();
		updateTabButtons();

		// add photos
		UserIconView photoContact = (UserIconView) findViewById(R.id.healthBookPhoto);
		ImageLoader.loadBookPhoto(healthBook, photoContact, this, false);

		// add book name
		TextView contactText = (TextView) findViewById(R.id.healthBookDetailsNameTextView);
		contactText.setText(healthBook.getFullName());

		// add age
		SIACITextView labelAge = (SIACITextView) findViewById(R.id.ageLabel);
		SIACITextView valueAge = (SIACITextView) findViewById(R.id.ageValue);
		String age;
		// Ages of 2 years and over show in years and younger ones in months, so a book aged 1
		// shows getMonthsSinceBirth, for example 18 months. A missing birth date shows the NC
		// text.
		if (healthBook.getBirthDate() != null) {
			if (healthBook.getAge() >= 2) {
				age = " " + healthBook.getAge() + " " + LanguageManager.translate("YEARS_UPPERCASE");
			} else {
				age = " " + healthBook.getMonthsSinceBirth() + " " + LanguageManager.translate("MONTHS_UPPERCASE");
			}
		} else {
			age = ' ' + LanguageManager.translate("NC");
		}
		labelAge.setWithLowerCase(LanguageManager.translate("AGE_UPPERCASE"));
		valueAge.setWithLowerCase(age);

		// add blood group
		TextView labelBloodGroup = (SIACITextView) findViewById(R.id.bloodGroupLabel);
		TextView valueBloodGroup = (SIACITextView) findViewById(R.id.bloodGroupValue);
		String[] array = LanguageManager.getArray(this, "blood_array");
		String nothingClear = LanguageManager.translate("NC");
		String[] bloodTable = array;
		String bloodValue = nothingClear;

		// Blood type is an index into the localized blood_array; any negative value keeps the NC
		// text.
		if (healthBook.getBloodType() > -1) {
			bloodValue = bloodTable[healthBook.getBloodType()];
		}
		labelBloodGroup.setText(LanguageManager.translate("BLOOD_GROUP") + " : ");
		valueBloodGroup.setText(bloodValue.toUpperCase(Locale.getDefault()));

		// add organ donor
		SIACITextView labelOrganDonor = (SIACITextView) findViewById(R.id.organDonorLabel);
		SIACITextView valueOrganDonor = (SIACITextView) findViewById(R.id.organDonorValue);
		// YES and NO are translation keys, resolved below.
		String text = "NO";
		if (healthBook.isOrganDonor()) {
			text = "YES";
		}
		labelOrganDonor.setWithLowerCase(LanguageManager.translate("ORGAN_DONOR_UPPERCASE"));
		valueOrganDonor.setWithLowerCase(' ' + LanguageManager.translate(text));

		// add weight
		TextView labelWeight = (SIACITextView) findViewById(R.id.weightLabel);
		// Weight and size are shown as stored strings, with the NC text when null.
		if (healthBook.getWeight() != null) {
			labelWeight.setText(healthBook.getWeight());
		} else {
			labelWeight.setText(LanguageManager.translate("NC"));
		}

		// add size
		TextView labelSize = (SIACITextView) findViewById(R.id.sizeLabel);
		if (healthBook.getSize() != null) {
			labelSize.setText(healthBook.getSize());
		} else {
			labelSize.setText(LanguageManager.translate("NC"));
		}

	}

	/**
	 * Resets all three tab buttons to the off background with no tint and both badges to grey,
	 * then highlights only the selected tab: its icon is tinted with ImageLoader.getMainColor
	 * using SRC_ATOP and gets the on background. For tabs 3 and 4 the matching badge takes a
	 * brand-specific background, chosen by comparing the logged user's brand with
	 * R.string.brand_previnter; a null user gets the other drawable.
	 */
	public void updateTabButtons() {
		ImageButton button1 = (ImageButton) findViewById(R.id.healthBookDetailsHealthBookButton);
		button1.getDrawable().clearColorFilter();
		button1.setBackgroundResource(R.drawable.healthbook_button_bg_off);

		ImageButton button2 = (ImageButton) findViewById(R.id.healthBookDetailsHealthProBookButton);
		button2.getDrawable().clearColorFilter();
		button2.setBackgroundResource(R.drawable.healthbook_button_bg_off);
		ImageButton button3 = (ImageButton) findViewById(R.id.healthBookDetailsRendezVousButton);
		button3.getDrawable().clearColorFilter();
		button3.setBackgroundResource(R.drawable.healthbook_button_bg_off);

		healthBookBadge.setBackgroundResource(R.drawable.badge_background_grey);
		rendezVousBadge.setBackgroundResource(R.drawable.badge_background_grey);
		LoggedUser loggedUser = SiaciApplication.getLoggedUser();

		switch (selectedView) {
		case 0:
			button1.getDrawable().setColorFilter(ImageLoader.getMainColor(HealthBookDetailActivity.this),
					PorterDuff.Mode.SRC_ATOP);
			button1.setBackgroundResource(R.drawable.healthbook_button_bg_on);
			break;
		case 3:
			button2.getDrawable().setColorFilter(ImageLoader.getMainColor(HealthBookDetailActivity.this),
					PorterDuff.Mode.SRC_ATOP);
			button2.setBackgroundResource(R.drawable.healthbook_button_bg_on);
			if (loggedUser != null && loggedUser.getBrand().equals(this.getString(R.string.brand_previnter))) {
				healthBookBadge.setBackgroundResource(R.drawable.badge_background_previnter);
			} else {
				healthBookBadge.setBackgroundResource(R.drawable.badge_background_msh);
			}
			break;
		case 4:
			button3.getDrawable().setColorFilter(ImageLoader.getMainColor(HealthBookDetailActivity.this),
					PorterDuff.Mode.SRC_ATOP);
			button3.setBackgroundResource(R.drawable.healthbook_button_bg_on);
			if (loggedUser != null && loggedUser.getBrand().equals(this.getString(R.string.brand_previnter))) {
				rendezVousBadge.setBackgroundResource(R.drawable.badge_background_previnter);
			} else {
				rendezVousBadge.setBackgroundResource(R.drawable.badge_background_msh);
			}
			break;
		}

	}

	/**
	 * Makes this activity the click listener for the three tab buttons. The local named healthBook
	 * is an ImageButton that shadows the field. updateTabButtons runs between bindings and again
	 * from refreshHeader right after.
	 */
	protected void bindTabButtons() {
		ImageButton healthBook = (ImageButton) findViewById(R.id.healthBookDetailsHealthBookButton);
		healthBook.setOnClickListener(this);
		updateTabButtons();
		healthBook = (ImageButton) findViewById(R.id.healthBookDetailsHealthProBookButton);
		healthBook.setOnClickListener(this);
		healthBook = (ImageButton) findViewById(R.id.healthBookDetailsRendezVousButton);
		healthBook.setOnClickListener(this);
	}

	/**
	 * Request 1 returns a contact picked in HealthDirectoryActivity; on RESULT_OK it is linked to
	 * this book in the database and appended to the list. Request 2 refreshes the attribute rows
	 * and the header.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				// HealthDirectoryActivity sets RESULT_OK only together with this extra.
				SiaciHealthContact contact = data.getParcelableExtra("contact");
				ContactBookAssociate associate = new ContactBookAssociate(contact, healthBook);
				try {
					ContactRepository.getInstance(HealthBookDetailActivity.this).addAssociate(associate);
					// This list change is local; Android calls onResume after this method, and
					// with tab 3 shown that reloads the contacts from the database and resets the
					// badge.
					contactsAdapter.getContacts().add(contact);
					contactsAdapter.notifyDataSetChanged();
				} catch (SQLException e) {
					AppUtils.logError(e);
					AppUtils.showToast(LanguageManager.translate("ERROR_CREATE_HEALTH_BOOK"), HealthBookDetailActivity.this);
				}
			}
		}
		if (requestCode == 2) {
			attributesAdapter.setItems(buildAttributes());
			attributesAdapter.notifyDataSetChanged();
			// onResume then rebuilds the attribute rows again, this time from the book reloaded
			// here.
			refreshHeader();
		}
	}

	/**
	 * Switches to the clicked tab only when it is not already selected, then always redraws the
	 * tab buttons. The refreshHeader flag only marks a tab change for screen tracking; the
	 * refreshHeader method is not called here, so the badges keep their last values.
	 */
	@Override
	public void onClick(View v) {
		boolean refreshHeader = false;
		if (v.getId() == R.id.healthBookDetailsHealthBookButton && selectedView != 0) {
			healthBookPanel.setVisibility(View.VISIBLE);
			healthProPanel.setVisibility(View.INVISIBLE);
			rendezVousPanel.setVisibility(View.INVISIBLE);
			selectedView = 0;
			refreshHeader = true;
		}

		if (v.getId() == R.id.healthBookDetailsHealthProBookButton && selectedView != 3) {
			healthBookPanel.setVisibility(View.INVISIBLE);
			healthProPanel.setVisibility(View.VISIBLE);
			rendezVousPanel.setVisibility(View.INVISIBLE);
			selectedView = 3;
			ListView listView = (ListView) findViewById(R.id.healthBooklistView);
			listView.setOnItemClickListener(HealthBookDetailActivity.this);
			listView.setOnItemLongClickListener(HealthBookDetailActivity.this);
			// Unlike showHealthProContacts, this always replaces the adapter with a freshly loaded
			// one.
			contactsAdapter = new ContactsPillboxAdapter(HealthBookDetailActivity.this, loadHealthContacts());
			listView.setAdapter(contactsAdapter);
			refreshHeader = true;
		}

		if (v.getId() == R.id.healthBookDetailsRendezVousButton && selectedView != 4) {
			healthBookPanel.setVisibility(View.INVISIBLE);
			healthProPanel.setVisibility(View.INVISIBLE);
			rendezVousPanel.setVisibility(View.VISIBLE);
			selectedView = 4;
			loadRendezVous();
			refreshHeader = true;
		}
		updateTabButtons();
		if (refreshHeader) {
			trackScreen(getDetailTitleResId());
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, bookId and selectedView stay 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bookId = extras.getInt("bookid");
			selectedView = extras.getInt("selectedView", 0);
		}
		setContentView(R.layout.activity_health_book_detail);
		// The panels and lists are filled later, in onResume.
		refreshHeader();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long idItem) {
		// The row whose index equals the contact count, or row 1 when there are none, opens
		// HealthDirectoryActivity in contact-picking mode under request code 1; other rows open
		// the contact's detail. With 2 contacts, row 2 picks a new one, and with none, row 0
		// matches neither branch.
		if (position == contactsAdapter.getContacts().size() && position != 0
				|| (contactsAdapter.getContacts().isEmpty() && position == 1)) {
			Intent intent = new Intent(getBaseContext(), HealthDirectoryActivity.class);
			intent.putExtra("requestForContact", true);
			intent.putExtra("healthbook", healthBook);
			startActivityForResult(intent, 1);
		} else if (!contactsAdapter.getContacts().isEmpty()) {
			SiaciHealthContact contact = contactsAdapter.getContacts().get(position);
			Intent intent = new Intent(getBaseContext(), HealthDirectoryContactActivity.class);
			intent.putExtra("contactid", contact.getId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long idItem) {
		// Offers removal only for rows that hold a contact: the list must be non-empty and the
		// position must differ from the contact count.
		if ((position != contactsAdapter.getContacts().size() || position == 0)
				&& (!(contactsAdapter.getContacts().isEmpty() && position == 1))
				&& !contactsAdapter.getContacts().isEmpty()) {
			ActionListener listener = new ActionListener() {
				@Override
				public void onAction() {
					HealthBookDetailActivity context = HealthBookDetailActivity.this;
					SiaciHealthContact healthContact = contactsAdapter.getContacts().get(position);
					try {
						contactsAdapter.getContacts().remove(healthContact);
						// Only the contact's link to this book is removed; its other books keep it.
						List<ContactBookAssociate> links = new ArrayList<>();
						// Every link of this book whose contact id matches is collected, so any
						// duplicate links are removed as well.
						for (ContactBookAssociate link : HealthBookRepository.getInstance(context).getContactsForBook(healthBook))
							if (link.getHealthContact().getId() == healthContact.getId())
								links.add(link);
						ContactRepository.getInstance(context).removeAssociates(links);
						contactsAdapter.notifyDataSetChanged();
						// Recounts the badges from the repository after the removal.
						refreshHeader();
					} catch (SQLException e) {
						AppUtils.logError(e);
						AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_CONTACT"), context);
					}
				}
			};
			DialogUtils.createConfirmDialogWithAction(HealthBookDetailActivity.this,
					LanguageManager.translate("CONTACT_REMOVAL_MESSAGE"), LanguageManager.translate("YES"),
					LanguageManager.translate("NO"), listener).show();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finds the three panels, builds or refills the attribute list and shows the panel for
		// selectedView. Tabs 3 and 4 reload their lists from the database on each resume.
		healthBookPanel = findViewById(R.id.include1);
		healthProPanel = findViewById(R.id.include3);
		rendezVousPanel = findViewById(R.id.include4);
		// This list is used only when the adapter is first created; later resumes pass a newly
		// built list.
		ArrayList<NamePair> sublist = buildAttributes();

		if (attributesAdapter == null) {
			ListView listView = (ListView) findViewById(R.id.attributesList);
			attributesAdapter = new HealthBookDetailsAdapter(this, R.layout.line_health_book_details, sublist,
					healthBook.getId());
			listView.setAdapter(attributesAdapter);
		} else {
			attributesAdapter.setItems(buildAttributes());
			attributesAdapter.notifyDataSetChanged();
		}

		switch (selectedView) {
		case 0:
			healthBookPanel.setVisibility(View.VISIBLE);
			healthProPanel.setVisibility(View.INVISIBLE);
			rendezVousPanel.setVisibility(View.INVISIBLE);
			break;
		case 3:
			showHealthProContacts();
			break;
		case 4:
			showRendezVousTab();
			break;
		}
	}

	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}
}
