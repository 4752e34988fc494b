/*
 * Submits a refund claim for validation: the claim is taken in the constructor, the method is set
 * to POST, and buildBody turns the claim's fields into a form body posted to
 * demandeRemboursement/datademandedecompte. parseNode maps the JSON result onto ValidateResult.
 */
package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.model.webservices.refunds.ValidateResult;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.util.AppUtils;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

import java.io.IOException;

public class ValidateRefundRequest extends ApiTask<Void, ValidateResult> {

    private RefundClaim refundRequest;

    public ValidateRefundRequest(RefundClaim reque, ApiTask.ApiCallback<ValidateResult> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
        this.refundRequest = reque;
        method = "POST";
    }

    @Override
    protected RequestBody buildBody() {

        FormBody.Builder body = new FormBody.Builder();
        // Beneficiary index, care date, country, amount, currency, illness nature, practitioner
        // and accident flag are added unconditionally, so the claim must carry a beneficiary, date
        // and country.
        body.add("index-beneficiaire", String.valueOf(refundRequest.getBeneficiary().getIndex()));

        // Omitted when no answer was stored; "1" is sent as is and any other value as "0".
        if (refundRequest.getMessage() != null) {
            if (refundRequest.getMessage().equals("1")) {
                body.add("rattachementSecu", "1");
            } else {
                body.add("rattachementSecu", "0");
            }
        }

        if (refundRequest.getEntry() != null) {

            //get the key
            String keyVal = refundRequest.getEntry().getKey();
            body.add("rattachementChoix", keyVal);

            // Free text is sent only for the "AUTRE" choice, the same key for which the
            // complementary insurance step shows its text field. Example: entry ("AUTRE", label)
            // with code "abc" sends rattachementChoix=AUTRE and rattachementLibre=abc.
            if ("AUTRE".equals(keyVal)) {
                body.add("rattachementLibre", refundRequest.getCode());
            }

        }

        body.add("dateSoin", AppUtils.isoDateFormat.format(refundRequest.getDate()));

        // With an acte whose id is not "950", its own label is sent; for id "950", or with no acte
        // at all, codeActe is "950" and the label comes from getStatus().
        if (refundRequest.getActe() != null) {
            body.add("codeActe", refundRequest.getActe().getId());

            if (!"950".equals(refundRequest.getActe().getId())) {
                body.add("libelleActe", refundRequest.getActe().getLibelle());
            } else {
                body.add("libelleActe", refundRequest.getStatus());
            }
        } else {
            body.add("codeActe", "950");
            body.add("libelleActe", refundRequest.getStatus());
        }

        body.add("natureMaladie", refundRequest.getPlaceholder());

        body.add("codePays", refundRequest.getCountry().getId());
        body.add("montantSoin", String.valueOf(refundRequest.getAmount()));
        body.add("deviseSoin", refundRequest.getReference());

        body.add("practicien", refundRequest.getFallback());

        // The accident flag is always sent, as "1" when isUrgent() holds and "0" otherwise.
        if (refundRequest.isUrgent()) {
            body.add("accident", "1");
        } else {
            body.add("accident", "0");
        }

        // An index of -1 or below means no accident nature and leaves the field out.
        if (refundRequest.getIndex() > -1){
            body.add("natureAccident", String.valueOf(refundRequest.getIndex()));
        }

        // The remaining accident and payment fields are added only when non-null.
        if (refundRequest.getDateLimit() != null) {
            body.add("dateAccident", AppUtils.isoDateFormat.format(refundRequest.getDateLimit()));
        }

        if (refundRequest.getLabel() != null) {
            body.add("lieuAccident", refundRequest.getLabel());
        }

        if (refundRequest.getComment() != null) {
            body.add("circonstanceAccident", refundRequest.getComment());
        }

        if (refundRequest.getNature() != null) {
            body.add("paiementDevise", refundRequest.getNature());
        }

        if (refundRequest.getNumero() != null) {
            body.add("paiementMode", refundRequest.getNumero());
        }

        return body.build();
    }

    @Override
    protected ValidateResult parseNode(JsonNode resultNode) throws IOException {

        ValidateResult validateResult = null;

        if (resultNode != null) {
            // A fresh ObjectMapper maps the node onto ValidateResult; a null node is logged and
            // gives a null result.
            validateResult = new ObjectMapper().readValue(resultNode.toString(), ValidateResult.class);
        } else {
            Log.e("SIACI", "New refund config received from webservice is null");
        }

        return validateResult;
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void requestObject) throws Exception {

        String endPointRequest = "demandeRemboursement/datademandedecompte";
        return HttpUrl.parse(endpoint + "apimsh/" + endPointRequest).newBuilder();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
