/*
 * Holds one page of refund entries returned by the web service, together with the current page
 * number and the page count, and lets it travel as a Parcelable. The entry list is copied on the
 * way in and on the way out, so callers never share the internal list.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundsList implements Parcelable {
    @JsonProperty("PAGE")
    private int currentPage;
    @JsonProperty("NB_PAGE")
    private int totalPages;
    @JsonProperty("decomptes")
    private List<RefundListProperties> refundProperties;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns a fresh ArrayList, so adding or removing entries on the result leaves this object
     * unchanged; the stored list must be non-null.
     */
    public List<RefundListProperties> getRefundDetails() {
        return new ArrayList<>(refundProperties);
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRefundDetails(List<RefundListProperties> refundProperties) {
        this.refundProperties = new ArrayList<>(refundProperties);
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPage);
        dest.writeInt(totalPages);
        // The list is written as a count followed by each entry. For three entries the Parcel
        // holds 3 and then three parcelables, and the constructor reads exactly that many back.
        dest.writeInt(refundProperties.size());
        for (RefundListProperties refundDetail : refundProperties) {
            dest.writeParcelable(refundDetail, flags);
        }
    }

    public RefundsList() {
    }

    private RefundsList(Parcel in) {
        currentPage = in.readInt();
        totalPages = in.readInt();
        refundProperties = new ArrayList<>();
        int length = in.readInt();
        // Counts down from the stored size, so a count of 0 yields an empty list rather than null.
        while (length > 0){
            refundProperties.add((RefundListProperties) in.readParcelable(RefundListProperties.class.getClassLoader()));
            length--;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RefundsList> CREATOR = new Parcelable.Creator<RefundsList>() {
        @Override
        public RefundsList createFromParcel(Parcel in) {
            return new RefundsList(in);
        }

        @Override
        public RefundsList[] newArray(int size) {
            return new RefundsList[size];
        }
    };
}
