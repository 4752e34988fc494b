/*
 * Lists refunds page by page. The first page is requested on resume when nothing is loaded, and
 * each result either fills a new adapter or is appended to it. A "more" button requests the page
 * after the current one until the current page equals the total. refundsList holds the last page
 * received, so its counters drive paging, while the adapter collects the rows of all pages, copied
 * back into refundsList on save. Tapping a row fetches the full refund and opens
 * RefundDetailActivity, and an alert button registers the device with push bit 2 set.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.RefundListAdapter;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.network.DeviceRegistrationTask;
import com.belnonia.siaci.network.RefundTask;
import com.belnonia.siaci.network.RefundsListTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.PageQuery;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.model.webservices.Refund;
import com.belnonia.siaci.model.webservices.RefundListProperties;
import com.belnonia.siaci.model.webservices.RefundsList;
import com.belnonia.siaci.model.webservices.UserData;

public class RefundListActivity
		extends BaseActivity2
		implements AdapterView.OnItemClickListener {
	private RefundListAdapter refundListAdapter;
	private ListView listView;
	private SIACIButton moreButton;
	private SIACIButton alertButton;
	/**
	 * Base URL for paging; the page parameter and page number are appended to it. Set from user
	 * data in onCreate and replaced in loadFirstPage.
	 */
	private String nextPageUrl;
	private RefundsList refundsList;

	/**
	 * The web-service URL and user data are captured when the listener is built in onCreate, while
	 * the logged user is read at click time; with no user data the click does nothing.
	 */
	private View.OnClickListener createAlertClickListener() {

		final String REPO_URL = getString(R.string.webservice_url);
		final UserData oldUserData = SiaciApplication.getUserData();

		return v -> {
			final LoggedUser connectedUser = SiaciApplication.getLoggedUser();
			if (oldUserData != null) {
				// bit 2 marks refund alerts as enabled
				oldUserData.setPush(oldUserData.getPush() | 2);
				// The updated push value is sent along with the user id, registration id, key and
				// sender id.
				final PageQuery pageQuery = new PageQuery(
						connectedUser.getId(),
						SiaciApplication.getRegistrationId(RefundListActivity.this),
						connectedUser.getKey(),
						oldUserData.getPush(),
						SiaciApplication.getSenderId(RefundListActivity.this));
				final ActivityCallback<LoggedUser> callback = createUserCallback();
				final AsyncTask<PageQuery, Integer, LoggedUser> task = new DeviceRegistrationTask(
						callback,
						REPO_URL,
						RefundListActivity.this,
						connectedUser.getKey());
				showLoading();
				task.execute(pageQuery);
			}
		};
	}


	private void showEmptyDialog() {
		final DialogUtils.CloseListener closeListener = () -> {
			RefundListActivity.this.setResult(RESULT_CANCELED);
			RefundListActivity.this.finish();
		};
		showMessageDialog(LanguageManager.translate("REPAYMENTS_EMPTY"), closeListener);
	}

	/**
	 * Each call starts a new task with the logged user's key; a loading dialog covers the request
	 * and is removed in onSuccess.
	 */
	private void loadRefundsPage(String url) {

		final ActivityCallback<RefundsList> callback = new ActivityCallback<RefundsList>(RefundListActivity.this) {
			@Override
			public void onSuccess(RefundsList refunds) {
				RefundListActivity.this.removeDialog();

				refundsList = refunds;

				// An empty result, including a later page from the more button, shows the empty
				// dialog, and closing it finishes the screen.
				if (refundsList == null || refundsList.getRefundDetails() == null || refundsList.getRefundDetails().isEmpty()) {
					showEmptyDialog();
				} else {
					showRefunds(refunds);

				}
			}
		};
		AsyncTask<String, Integer, RefundsList> task;
		final String authKey = SiaciApplication.getLoggedUser().getKey();
		task = new RefundsListTask(callback, url, RefundListActivity.this, authKey);
		showLoading();
		task.execute(url);
	}

	private void loadFirstPage() {
		// Without a refunds URL from the application, nothing is requested and the list stays
		// empty.
		if (SiaciApplication.getDecomptesUrl() != null && SiaciApplication.getDecomptesUrl().getUrl() != null) {
			nextPageUrl = SiaciApplication.getDecomptesUrl().getUrl();
			loadRefundsPage(nextPageUrl + getResources().getString(R.string.webservice_refunds_url_page) + "1");
		}
	}

	private ActivityCallback<LoggedUser> createUserCallback() {
		return new ActivityCallback<LoggedUser>(this) {
			@Override
			public void onSuccess(LoggedUser user) {
				RefundListActivity.this.onUserLoaded(user);
			}
		};
	}


	@Override
	protected void showNoConnectionError() {
		// When rows are already shown, the dialog gets no close listener and the screen stays;
		// otherwise closing it finishes the screen as cancelled.
		final DialogUtils.CloseListener listener = (refundsList != null && refundsList.getRefundDetails() != null && !refundsList.getRefundDetails().isEmpty()) ? null :
				() -> {
					RefundListActivity.this.setResult(RESULT_CANCELED);
					RefundListActivity.this.finish();
				};
		showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);

		listView = (ListView) findViewById(R.id.listRefund);
		moreButton = (SIACIButton) findViewById(R.id.button_more);
		moreButton.setOnClickListener(v -> {
			final String pageConst = getResources().getString(R.string.webservice_refunds_url_page);
			// The page number is the last result's current page plus one, so after page 2 of 5 the
			// request ends in "3". refundsList must already be set.
			loadRefundsPage(nextPageUrl + pageConst + String.valueOf((refundsList.getCurrentPage() + 1)));
		});
		alertButton = (SIACIButton) findViewById(R.id.button_alert);

		alertButton.setOnClickListener(createAlertClickListener());
		// A set bit 2 means alerts are already on, so the button is hidden from the start.
		if (SiaciApplication.getUserData() != null && (SiaciApplication.getUserData().getPush() & 2) == 2) {
			alertButton.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(this);

		if (SiaciApplication.getUserData() != null) {
			nextPageUrl = SiaciApplication.getUserData().getLinks().getDecomptes().getUrl();
		}

		// A restored list also makes onResume skip the network load, since refundsList is no
		// longer null.
		if (savedInstanceState != null && savedInstanceState.containsKey("refunds")) {
			refundsList = savedInstanceState.getParcelable("refunds");
			if (refundsList != null) {
				refundListAdapter = new RefundListAdapter(RefundListActivity.this, refundsList.getRefundDetails());
				// Equal page counters mean the last page, so the button is hidden and its listener
				// removed.
				if (refundsList.getTotalPages() == refundsList.getCurrentPage()) {
					moreButton.setVisibility(View.GONE);
					moreButton.setOnClickListener(null);
				}
			}
			listView.setAdapter(refundListAdapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Ignores taps before any page is bound; an out-of-range position is logged and ignored as
		// well.
		if (refundListAdapter == null || refundListAdapter.getRefunds() == null) {
			return;
		}
		try {
			if ((RefundListProperties) refundListAdapter.getRefunds().get(position) == null) {
				return;
			}
		} catch (IndexOutOfBoundsException e) {
			AppUtils.logError(e);
			return;
		}

		final AsyncTask<String, Integer, Refund> task;
		final ActivityCallback<Refund> callback = new ActivityCallback<Refund>(RefundListActivity.this) {
			@Override
			public void onSuccess(Refund res) {
				RefundListActivity.this.removeDialog();
				Intent intent = new Intent(RefundListActivity.this, RefundDetailActivity.class);
				intent.putExtra("refund", res);
				// The row is marked read only after the refund loads, just before the detail
				// screen opens.
				refundListAdapter.markRead(position);
				RefundListActivity.this.startActivity(intent);
			}
		};
		final String authKey = SiaciApplication.getLoggedUser().getKey();
		task = new RefundTask(callback, ((RefundListProperties) refundListAdapter.getRefunds().get(position)).getHref(), RefundListActivity.this, authKey);
		showLoading();
		task.execute(((RefundListProperties) refundListAdapter.getRefunds().get(position)).getHref());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading only when nothing is held keeps the screen from fetching page 1 again on return
		// from a detail screen.
		if (refundsList == null) {
			loadFirstPage();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (refundsList != null) {
			// The list is saved only when one exists, with the rows of every page loaded. The key
			// "refunds" matches the restore in onCreate.
			if (refundListAdapter != null) {
				refundsList.setRefundDetails(refundListAdapter.getRefunds());
			}
			outState.putParcelable("refunds", refundsList);
		}
	}

	@Override
	protected int getScreenNameRes() {
		return R.string.ga_refund_liste_remboursements;
	}

	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}


	/**
	 * Stores the returned user, marks the app initialised only when that user is non-null, and
	 * hides the alert button.
	 */
	private void onUserLoaded(LoggedUser user) {
		SiaciApplication.setLoggedUser(user);
		SiaciApplication.setInitialized(user != null);
		removeDialog();

		alertButton.setVisibility(View.GONE);
	}

	private void showRefunds(RefundsList refunds) {
		// The first page creates and attaches the adapter; later pages are appended and the list
		// is refreshed.
		if (refundListAdapter == null) {
			refundListAdapter = new RefundListAdapter(RefundListActivity.this, refunds.getRefundDetails());
			listView.setAdapter(refundListAdapter);
		} else {

			refundListAdapter.addRefunds(refunds.getRefundDetails());
			refundListAdapter.notifyDataSetChanged();
		}
		// Reads refundsList, which onSuccess has already set to this page.
		if (refundsList.getTotalPages() == refundsList.getCurrentPage()) {
			moreButton.setVisibility(View.GONE);
			moreButton.setOnClickListener(null);
		}
	}
}
