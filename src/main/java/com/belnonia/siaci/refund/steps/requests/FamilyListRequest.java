/*
 * Loads family members' care data for one care date and beneficiary index. Callers set both values
 * before the task runs; buildUrl puts them into the path, and parseResponse reads the raw body as
 * a JSON array and maps each element to FamilyData.
 */
package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.refunds.FamilyData;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.util.AppUtils;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class FamilyListRequest extends ApiTask<Void, ArrayList<FamilyData>> {
    private Date careDate;
    /**
     * Defaults to 0 when setBeneficiaryIndex is never called.
     */
    private int beneficiaryIndex;

    public FamilyListRequest(ApiTask.ApiCallback<ArrayList<FamilyData>> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
    }

    public void setCareDate(Date careDate) {
        this.careDate = careDate;
    }

    public void setBeneficiaryIndex(int beneficiaryIndex) {
        this.beneficiaryIndex = beneficiaryIndex;
    }

    /**
     * Returns null; this request builds its result in parseResponse from the whole body instead.
     */
    @Override
    protected ArrayList<FamilyData> parseNode(JsonNode resultNode) throws IOException {
        return null;
    }

    @Override
    protected ArrayList<FamilyData>  parseResponse(String result) throws IOException {
        // Never returns null: a null body or a root of size 0 gives an empty list.
        ArrayList<FamilyData> familyList = new ArrayList<FamilyData>();

        if (result != null) {
            JsonNode root = new ObjectMapper().readTree(result);

            if (root.size() == 0) {
                return familyList;
            }

            for (int i = 0; i < root.size(); i++) {
                // Each element is written back to JSON text and read again as FamilyData, with a
                // new ObjectMapper per element. Example: a body of two objects yields a list of
                // two in body order.
                FamilyData familyData = new ObjectMapper().readValue(root.get(i).toString(), FamilyData.class);
                familyList.add(familyData);
            }
        }
        return familyList;
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void requestObject) throws Exception {
        // Example: index 2 gives .../datesoin/<ISO date>/beneficiaire/2.
        String endPointRequest = "demandeRemboursement/datasoin/datesoin/" + AppUtils.isoDateFormat.format(careDate) + "/beneficiaire/" + beneficiaryIndex;
        return HttpUrl.parse(endpoint + "apimsh/" + endPointRequest).newBuilder();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
