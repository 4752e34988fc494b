/*
 * Asks the refund web service to check a care amount: callers set the care date, amount and
 * currency, buildUrl puts the three values into the path under apimsh, and parseNode maps the JSON
 * result onto CheckAmountData.
 */
package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.refunds.CheckAmountData;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.util.AppUtils;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.Date;

public class CheckAmountRequest extends ApiTask<Void, CheckAmountData> {

    private Double amount;
    private String currency;
    private Date careDate;

    public CheckAmountRequest(ApiTask.ApiCallback<CheckAmountData> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
        // Turns on the base class's checkErrors flag, which no other request in these files sets.
        checkErrors = true;
    }

    /**
     * Stores the currency; careDate, amount and currency must all be set before the request is
     * built.
     */
    public void setCurrency(String currency){
        this.currency = currency;
    }

    public void setCareDate(Date careDate){
        this.careDate = careDate;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }


    @Override
    protected CheckAmountData parseNode(JsonNode resultNode) throws IOException {

        CheckAmountData checkAmountData = null;

        if (resultNode != null) {
            // A fresh ObjectMapper maps the node's JSON text onto CheckAmountData; a null node is
            // logged and yields null.
            checkAmountData = new ObjectMapper().readValue(resultNode.toString(), CheckAmountData.class);
        }
        else {
            Log.e("SIACI", "New refund config received from webservice is null");
        }

        return checkAmountData;
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void requestObject) throws Exception {

        // Example: amount 100.0 and currency EUR give .../datesoin/<date from
        // AppUtils.isoDateFormat>/montant/100.0/devise/EUR. The Double is appended through its
        // string form, so a null amount becomes "null".
        String endPointRequest = "demandeRemboursement/verificationmontantsoin/datesoin/" + AppUtils.isoDateFormat.format(careDate) + "/montant/" + amount + "/devise/" + currency;
        return HttpUrl.parse(endpoint + "apimsh/" + endPointRequest).newBuilder();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
