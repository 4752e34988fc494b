/*
 * Shows one refund fetched by the list screen. The "refund" intent extra feeds a header, and then
 * one inflated section is built for each group of details that the refund hands out in turn.
 * Tapping a detail row fetches its health-care record with the logged user's key, then opens
 * RefundHealthsActivity with both the row and the result. Without a refund extra, a message dialog
 * appears, and closing it finishes the screen as cancelled.
 */
package com.belnonia.siaci.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.adapter.RefundAdapter;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.network.RefundsHealthTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.Refund;
import com.belnonia.siaci.model.webservices.RefundDetails;
import com.belnonia.siaci.model.webservices.RefundHealths;

import java.util.List;

public class RefundDetailActivity
		extends BaseActivity2
		implements AdapterView.OnItemClickListener {

	/**
	 * Set once in onCreate from the intent; when it is null, the screen shows only the dialog and
	 * binds nothing.
	 */
	private Refund selectedRefund;
	/**
	 * Holds the group being rendered; bindHeader reads the first one, addDetailSection advances
	 * it, and null ends the section loop.
	 */
	private List<RefundDetails> refundDetails;
	private LinearLayout detailsContainer;


	private void bindHeader() {

		final TextView subtitle2 = findViewById(R.id.refund_detail_subtitle2);
		final TextView subtitle3 = findViewById(R.id.refund_detail_subtitle3);
		final TextView subtitle1 = findViewById(R.id.refund_detail_subtitle1);
		final TextView infosView = findViewById(R.id.refund_comment);
		SIACITextView titleView = (SIACITextView) findViewById(R.id.refund_detail_health_nb);

		// The count is the size of the refund's whole detail list, not of any single group.
		titleView.setText(LanguageManager.translate("REPAYMENT_DETAIL_HEALTH_CARE_GATHERING_COUNT", selectedRefund.getDetails().size()));
		subtitle1.setText(LanguageManager.translate("REPAYMENT_DETAIL_NUMBER_TEMPLATE", selectedRefund.getRefundNb()));

		// Comments are rendered as HTML; null, empty or whitespace-only text hides the view rather
		// than leaving a blank line.
		if (selectedRefund.getComments() != null && selectedRefund.getComments().trim().length() > 0) {
			infosView.setText(Html.fromHtml(selectedRefund.getComments()));
		} else
			infosView.setVisibility(View.GONE);

		// A zero amount shows the not-paid text and skips the date, so getParsedDate is formatted
		// only for a paid refund.
		if (selectedRefund.getPrice().getValeur() == 0) {
			subtitle2.setText(LanguageManager.translate("REPAYMENTS_NOT_PAY"));
		} else {
			final String date = AppUtils.dateFormat.format(selectedRefund.getParsedDate());
			subtitle2.setText(LanguageManager.translate("REPAYMENT_DETAIL_AMOUNT_AND_DATE_TEMPLATE",selectedRefund.getPrice().toString(), date));
		}

		// The account number takes precedence. The third-party line, with the third-party number, is
		// used only when there is no account number. With neither value, the line is hidden.
		if (selectedRefund.getNumeroCompte() != null && !selectedRefund.getNumeroCompte().isEmpty()) {
			subtitle3.setText(LanguageManager.translate("REPAYMENT_DETAIL_ACCOUNT_NUMBER_TEMPLATE", selectedRefund.getNumeroCompte()));
		} else if (selectedRefund.getNumeroTiers() != null && !selectedRefund.getNumeroTiers().isEmpty())
			subtitle3.setText(LanguageManager.translate("REPAYMENT_DETAIL_TIERS_TEMPLATE", selectedRefund.getNumeroTiers()));
		else
			subtitle3.setVisibility(View.GONE);


		// The first group is read here, and each addDetailSection call reads the next, so the loop
		// below ends only once the refund returns null.
		refundDetails = selectedRefund.getNextDetailsListSortedByName();


		detailsContainer = (LinearLayout) findViewById(R.id.refund_detail_scrollView);

		// one section per group of details, until the refund has none left
		while (refundDetails != null)
			addDetailSection();

	}

	/**
	 * Builds a section for the current group: a "care of" heading from the first row's names, a
	 * branded header and a list sized to all its rows so several lists can stack in one container.
	 * refundDetails must be non-null and non-empty, as get(0) is read.
	 */
	private void addDetailSection(){
		final View view = getLayoutInflater().inflate(R.layout.activity_refund_detail_list, null);
		SIACITextView detailHealthForView = (SIACITextView) view.findViewById(R.id.refund_detail_health_for);
		// Both names must be non-blank; otherwise the heading is hidden rather than showing a
		// partial name.
		if(refundDetails.get(0).getFirstname()!=null&&refundDetails.get(0).getFirstname().trim().length()>0
				&&refundDetails.get(0).getLastname()!=null&&refundDetails.get(0).getLastname().trim().length()>0
				) {
			detailHealthForView.setText(LanguageManager.translate("REPAYMENT_DETAIL_HEALTH_CARE_OF_TEMPLATE", refundDetails.get(0).getFirstname() + " " + refundDetails.get(0).getLastname()));
		} else {
			detailHealthForView.setVisibility(View.GONE);
		}
		TextView label = (TextView) view.findViewById(R.id.headerListBrand);
		label.setText(AppUtils.brandedText(selectedRefund.getBrand(), this));


		final ListView listView = (ListView) view.findViewById(R.id.listRefundDetail);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new RefundAdapter(this, refundDetails));

		detailsContainer.addView(view);
		// Runs after addView so the list is already attached when its height is fitted to its
		// content.
		AppUtils.setListViewHeightToContent(listView);

		// Advancing here is what moves the while loop in bindHeader forward.
		refundDetails = selectedRefund.getNextDetailsListSortedByName();
	}

	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}

	@Override
	protected int getScreenNameRes() {
		return R.string.ga_refund_detail_remboursement;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		// The key "refund" matches the extra that RefundListActivity puts before starting this
		// screen.
		this.selectedRefund = getIntent().getParcelableExtra("refund");
		if (this.selectedRefund == null) {
			final DialogUtils.CloseListener listener = new DialogUtils.CloseListener() {
				@Override
				public void onClose() {
					RefundDetailActivity.this.setResult(RESULT_CANCELED);
					RefundDetailActivity.this.finish();
				}
			};
			showMessageDialog(LanguageManager.translate("REPAYMENTS_EMPTY"), listener);
		} else {
			bindHeader();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter of the list that was tapped, so each stacked section
		// resolves its own rows.
		final RefundDetails detail  = ((RefundAdapter) parent.getAdapter()).getItem(position);
		final AsyncTask<String, Integer, RefundHealths> task;
		final ActivityCallback<RefundHealths> callback = new ActivityCallback<RefundHealths>(this) {
			@Override
			public void onSuccess(RefundHealths res) {
				RefundDetailActivity.this.removeDialog();
				Intent intent = new Intent(RefundDetailActivity.this,RefundHealthsActivity.class);
				intent.putExtra("refundDetails",detail);
				intent.putExtra("refundHealth",res);
				RefundDetailActivity.this.startActivity(intent);
			}
		};



		// A logged user must exist here; its key authenticates the request.
		final String authKey = SiaciApplication.getLoggedUser().getKey();
		task = detail!=null ?
				new RefundsHealthTask(callback, detail.getHref(), this, authKey)
				: null;
		showLoading();
		if (task != null) {
			// The row's href is given both to the constructor and as the execute argument.
			task.execute(detail.getHref());
		}
	}

}
