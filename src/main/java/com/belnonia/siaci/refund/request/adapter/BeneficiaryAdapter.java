/*
 * Shows each beneficiary as one line of HTML: a bold label for its qualite, then its first name
 * and its upper-cased last name. The label is the translation of the upper-cased qualite letter,
 * and only A, E, C and P are mapped.
 */
package com.belnonia.siaci.refund.request.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.BeneficiaryData;

import java.util.List;
import java.util.Locale;

/**
 * Adapter utilise pour afficher la liste de beneficiaires
 */
public class BeneficiaryAdapter extends ArrayAdapter<BeneficiaryData> {

    /**
     * The beneficiaries handed to the superclass; getCount goes by them, as the rows and the item
     * clicks do.
     */
    private List<BeneficiaryData> beneficiaries;

    public BeneficiaryAdapter(Context context, List<BeneficiaryData> beneficiaries) {
        super(context, R.layout.line_beneficiary, R.id.beneficiary_name, beneficiaries);
        this.beneficiaries = beneficiaries;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view.
        if (beneficiaries != null) {
            return beneficiaries.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v =  super.getView(position, convertView, parent);
        BeneficiaryData beneficiary = getItem(position);

        TextView beneficiaryName = v.findViewById(R.id.beneficiary_name);

        String benText = "";
        if(beneficiary != null){
            // Upper-casing first lets a lower-case "e" match the "E" case. Any other letter leaves
            // the label empty, so the bold part reads only " -". getQualite and getNom are both
            // dereferenced, so each beneficiary must carry them.
            String q = beneficiary.getQualite().toUpperCase(Locale.getDefault());
            switch (q) {
                case "A":
                    benText = LanguageManager.translate("A");
                    break;
                case "E":
                    benText = LanguageManager.translate("E");
                    break;
                case "C":
                    benText = LanguageManager.translate("C");
                    break;
                case "P":
                    benText = LanguageManager.translate("P");
                    break;
                default:
                    break;
            }
        }

        // For qualite "p", the line is "<strong>" + translate("P") + " -</strong> " + prenom + " "
        // + the upper-cased nom, so the label appears in bold before the name.
        String lineTemplate = beneficiary != null ?
                "<strong>" + benText + " -</strong> " + beneficiary.getPrenom() + " " + beneficiary.getNom().toUpperCase(Locale.getDefault()) :
                null;
        beneficiaryName.setText(Html.fromHtml(lineTemplate));

        return v;
    }


}
