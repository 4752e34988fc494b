/*
 * Shows the cost and refund breakdown for one health-care record, taken from the "refundDetails"
 * and "refundHealth" extras set by RefundDetailActivity. All binding runs from onResume through
 * bindAmounts. bindAmounts sets fonts, fills the header and writes the fixed amounts. It then
 * shows each optional amount (three deductibles and the remaining charge) only when present and
 * non-zero, hiding its row and separator otherwise. The comment block comes last and is hidden
 * when blank.
 */
package com.belnonia.siaci.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.enums.CalibreFont;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.webservices.Price;
import com.belnonia.siaci.model.webservices.RefundDetails;
import com.belnonia.siaci.model.webservices.RefundHealths;

import java.util.Locale;

public class RefundHealthsActivity
		extends BaseActivity2 {


	/**
	 * These views get the regular Calibre typeface before any values are written; the order of the
	 * ids has no effect.
	 */
	private final static int[] amountViewIds = new int[]{
			R.id.textView5,
			R.id.textView8,
			R.id.textView11,
			R.id.textView14,
			R.id.textView17,
			R.id.textView20,
			R.id.textView6,
			R.id.textView9,
			R.id.textView12,
			R.id.textView15,
			R.id.textView18,
			R.id.textView21
	};
	private RefundDetails refundDetails;
	private RefundHealths refundHealths;


	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}

	@Override
	protected int getScreenNameRes() {
		return R.string.ga_refund_detail_soin;
	}


	private void bindHeader() {

		final TextView subtitle1 = findViewById(R.id.refund_detail_health_subtitle1);
		final TextView subtitle2 = findViewById(R.id.refund_detail_health_subtitle2);
		final TextView subtitle3 = findViewById(R.id.refund_detail_health_subtitle3);

		// Only a null label hides the line; an empty label still leaves it visible.
		if (refundHealths.getLabel() != null)
			subtitle1.setText(refundHealths.getLabel());
		else
			subtitle1.setVisibility(View.GONE);

		subtitle2.setText(LanguageManager.translate("REPAYMENT_HEALTH_CARE_DATE_TEMPLATE", AppUtils.dateFormat.format(refundDetails.getParsedDate())));

		if (refundDetails.getFullName() != null && !refundDetails.getFullName().trim().isEmpty()) {
			// The receiver name is upper-cased with the device locale, so "jean dupont" is shown
			// as "JEAN DUPONT".
			subtitle3.setText(LanguageManager.translate("REPAYMENT_HEALTH_CARE_RECEIVER_TEMPLATE", refundDetails.getFullName().toUpperCase(Locale.getDefault())));
		} else
			subtitle3.setVisibility(View.GONE);
	}

	/**
	 * Called on every onResume, so returning to the screen rewrites the same values. The five
	 * fixed amounts are used with toString and no null check, so they must be present.
	 */
	public void bindAmounts() {
		final TextView amountCoutSoins = (TextView) findViewById(R.id.activity_refund_health_real_cost_value);
		final TextView amountRemboursementSecuriteSociale = (TextView) findViewById(R.id.activity_refund_health_SS_refund_value);
		final TextView amountRemboursementAutresComplementaires = (TextView) findViewById(R.id.activity_refund_health_other_complementary_refund_value);
		final TextView amountRemboursementSiac = (TextView) findViewById(R.id.remb_remb);
		final TextView amountRemboursementSoin = (TextView) findViewById(R.id.remb_soins);
		final TextView amountFranchiseSiac = (TextView) findViewById(R.id.franchise_remb_text);
		final TextView amountFranchiseSoins = (TextView) findViewById(R.id.franchise_soins_val);
		final TextView amountFranchiseCont = (TextView) findViewById(R.id.franchise_cont_text);


		for (int amountViewId : amountViewIds) {
			((SIACITextView) findViewById(amountViewId)).setTypeface(CalibreFont.CALIBRE_REGULAR.getTypeface());
		}

		bindHeader();

		amountCoutSoins.setText(refundHealths.getMontantDepart().toString());
		amountRemboursementSecuriteSociale.setText(refundHealths.getFraisAcceptes().toString());
		amountRemboursementAutresComplementaires.setText(refundHealths.getOtherInsuranceRefund().toString());
		amountRemboursementSiac.setText(refundHealths.getInsuranceRefund().toString());
		amountRemboursementSoin.setText(refundHealths.getInsuranceRefundDeviseOrigine().toString());

		Price remb_remb = refundHealths.getFranchise();
		// Float.compare(0, v) != 0 holds for any non-zero value, negatives included, so -3.5 shows
		// while 0.0 hides the row; -0.0 also compares unequal and shows.
		if (remb_remb != null && Float.compare(0, remb_remb.getValeur()) != 0) {
			amountFranchiseSiac.setText(remb_remb.toString());
		} else {
			// The row and its separator are hidden together so no stray divider remains.
			findViewById(R.id.franchise_remb).setVisibility(View.GONE);
			findViewById(R.id.franchise_remb_sep).setVisibility(View.GONE);
		}
		Price remb_soins = refundHealths.getFranchiseDeviseOrigine();
		if (remb_soins != null && Float.compare(0, remb_soins.getValeur()) != 0) {
			amountFranchiseSoins.setText(remb_soins.toString());
		} else {
			findViewById(R.id.franchise_soins).setVisibility(View.GONE);
			findViewById(R.id.franchise_soins_sep).setVisibility(View.GONE);
		}
		Price remb_cont = refundHealths.getFranchiseDeviseContrat();
		if (remb_cont != null && Float.compare(0, remb_cont.getValeur()) != 0) {
			amountFranchiseCont.setText(remb_cont.toString());
		} else {
			findViewById(R.id.franchise_cont).setVisibility(View.GONE);
			findViewById(R.id.franchise_cont_sep).setVisibility(View.GONE);
		}

		bindRemainingCharge();

		bindComments();

	}

	private void bindComments() {
		final SIACITextView commentsLabel = (SIACITextView) findViewById(R.id.activity_refund_health_comments_label);
		final TextView commentsValue = (TextView) findViewById(R.id.activity_refund_health_comments_value);
		final View commentSeparator = findViewById(R.id.commentSeparator);

		// Whitespace-only comments count as empty and hide the label, value and separator
		// together.
		if (refundHealths.getComment() != null && refundHealths.getComment().trim().length() != 0) {
			commentsValue.setText(refundHealths.getComment());
		} else {
			commentsLabel.setVisibility(View.GONE);
			commentsValue.setVisibility(View.GONE);
			commentSeparator.setVisibility(View.GONE);
		}
	}

	private void bindRemainingCharge() {
		final TextView amountRemainingCharge = (TextView) findViewById(R.id.reste_text);

		// Same rule as the deductibles: null or zero hides the remaining-charge row and its
		// separator.
		Price reste = refundHealths.getResteCharge();
		if (reste != null && Float.compare(0, reste.getValeur()) != 0) {
			amountRemainingCharge.setText(reste.toString());
		} else {
			findViewById(R.id.reste).setVisibility(View.GONE);
			findViewById(R.id.reste_sep).setVisibility(View.GONE);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail_health);

		refundDetails = getIntent().getParcelableExtra("refundDetails");
		// These keys must match the extras written in RefundDetailActivity.onItemClick; both
		// fields are read only later, in onResume.
		refundHealths = (RefundHealths) getIntent().getParcelableExtra("refundHealth");

	}

	@Override
	protected void onResume() {
		// Binding happens before super.onResume, on every resume.
		bindAmounts();
		super.onResume();
	}
}
