package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.model.webservices.refunds.ValidateResult;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.utils.DateUtils;

import j.b0;
import j.q;
import j.t;

import java.io.IOException;

/**
 * Posts the completed refund claim as a form body for validation.
 */
public class ValidateRefundRequest extends ApiTask<Void, ValidateResult> {

    private RefundClaim refundRequest;

    public ValidateRefundRequest(RefundClaim reque, ApiTask.ApiCallback<ValidateResult> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
        this.refundRequest = reque;
        method = "POST";
    }

    @Override
    protected b0 buildFormBody() {

        q.a body = new q.a();
        body.a("index-beneficiaire", String.valueOf(refundRequest.getBeneficiary().getIndex()));

        // Any stored answer other than "1" is sent as "0"; a null answer omits the field.
        if (refundRequest.getMessage() != null) {
            if (refundRequest.getMessage().equals("1")) {
                body.a("rattachementSecu", "1");
            } else {
                body.a("rattachementSecu", "0");
            }
        }

        if (refundRequest.getEntry() != null) {

            //get the key
            String keyVal = refundRequest.getEntry().getKey();
            body.a("rattachementChoix", keyVal);

            // The free text is sent only for the "AUTRE" choice, matching the field shown on
            // screen.
            if ("AUTRE".equals(keyVal)) {
                body.a("rattachementLibre", refundRequest.getCode());
            }

        }

        body.a("dateSoin", DateUtils.isoDateFormat.format(refundRequest.getDate()));

        if (refundRequest.getActe() != null) {
            body.a("codeActe", refundRequest.getActe().getId());

            // Act code "950" takes its label from the claim status instead of the act, and is also
            // sent when no act is chosen.
            if (!"950".equals(refundRequest.getActe().getId())) {
                body.a("libelleActe", refundRequest.getActe().getLibelle());
            } else {
                body.a("libelleActe", refundRequest.getStatus());
            }
        } else {
            body.a("codeActe", "950");
            body.a("libelleActe", refundRequest.getStatus());
        }

        body.a("natureMaladie", refundRequest.getPlaceholder());

        body.a("codePays", refundRequest.getCountry().getId());
        body.a("montantSoin", String.valueOf(refundRequest.getAmount()));
        body.a("deviseSoin", refundRequest.getReference());

        body.a("practicien", refundRequest.getFallback());

        if (refundRequest.isUrgent()) {
            body.a("accident", "1");
        } else {
            body.a("accident", "0");
        }

        // An index of -1 or lower means no accident nature and omits the field.
        if (refundRequest.getIndex() > -1){
            body.a("natureAccident", String.valueOf(refundRequest.getIndex()));
        }

        // Optional accident and payment fields are left out when null rather than sent empty.
        if (refundRequest.getDateLimit() != null) {
            body.a("dateAccident", DateUtils.isoDateFormat.format(refundRequest.getDateLimit()));
        }

        if (refundRequest.getLabel() != null) {
            body.a("lieuAccident", refundRequest.getLabel());
        }

        if (refundRequest.getComment() != null) {
            body.a("circonstanceAccident", refundRequest.getComment());
        }

        if (refundRequest.getNature() != null) {
            body.a("paiementDevise", refundRequest.getNature());
        }

        if (refundRequest.getNumero() != null) {
            body.a("paiementMode", refundRequest.getNumero());
        }

        return body.a();
    }

    @Override
    protected ValidateResult parseNode(JsonNode resultNode) throws IOException {

        ValidateResult validateResult = null;

        if (resultNode != null) {
            validateResult = new ObjectMapper().readValue(resultNode.toString(), ValidateResult.class);
        } else {
            Log.e("SIACI", "New refund config received from webservice is null");
        }

        return validateResult;
    }

    @Override
    protected t.a createRequest(Void requestObject) throws Exception {

        String endPointRequest = "demandeRemboursement/datademandedecompte";
        return t.d(endpointUrl + "apimsh/" + endPointRequest).i();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
