/*
 * Holds one health-refund record as Jackson binds it from a web-service JSON object, and lets
 * Android pass it between components as a Parcelable. Named JSON keys map onto fields and unknown
 * keys are skipped. Monetary amounts are held as PriceAmount but handed out through the wider
 * Price type. writeToParcel and the private Parcel constructor must handle the fields in exactly
 * the same order, because a Parcel is read back by position. The care date stays a raw string and
 * is only turned into a Date on demand by getParsedDate.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundHealths implements Parcelable {
    /**
     * Parses dateSoins values of the form year-month-day hour:minute:second using the device's
     * default locale; this single instance is shared by every object of the class.
     */
    private static final DateFormat DATE_FORMAT_YYYY_MM_dd__HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
            , Locale.getDefault());

    @JsonProperty("id")
    private String id;
    @JsonProperty("code")
    private String code;
    @JsonProperty("decompte")
    private String decompte;
    @JsonProperty("nom")
    private String lastname;
    @JsonProperty("prenom")
    private String firstname;
    @JsonProperty("dateSoins")
    private String rawDate;
    @JsonProperty("libelle")
    private String label;
    @JsonProperty("montantDepart")
    private PriceAmount montantDepart;
    @JsonProperty("fraisAcceptes")
    private PriceAmount fraisAcceptes;
    @JsonProperty("notrePaiementDeviseRemboursement")
    private PriceAmount insuranceRefund;
    @JsonProperty("notrePaiementDeviseSoin")
    private PriceAmount insuranceRefundDeviseOrigine;
    @JsonProperty("autreMutuelle")
    private PriceAmount otherInsuranceRefund;
    @JsonProperty("franchiseAppliqueeDeviseRemboursement")
    private PriceAmount franchise;
    @JsonProperty("franchiseAppliqueeDeviseSoin")
    private PriceAmount franchiseDeviseOrigine;
    @JsonProperty("franchiseAppliqueeDeviseContrat")
    private PriceAmount franchiseDeviseContrat;
    @JsonProperty("resteChargeConsommeeDeviseContrat")
    private PriceAmount resteCharge;
    @JsonProperty("commentaires")
    private String comment;

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    public String getDecompte() {
        return decompte;
    }

    public String getFirstname() {
        return firstname;
    }

    /**
     * PriceAmount fields are returned as Price, which compiles only because PriceAmount is a
     * Price; callers get the stored object itself, not a copy.
     */
    public Price getFraisAcceptes() {
        return fraisAcceptes;
    }

    public Price getFranchise() {
        return franchise;
    }

    public Price getFranchiseDeviseContrat() {
        return franchiseDeviseContrat;

    }

    public Price getFranchiseDeviseOrigine() {
        return franchiseDeviseOrigine;
    }

    public String getId() {
        return id;
    }

    public Price getInsuranceRefund() {
        return insuranceRefund;
    }

    public Price getInsuranceRefundDeviseOrigine() {
        return insuranceRefundDeviseOrigine;
    }

    public String getLabel() {
        return label;
    }

    public String getLastname() {
        return lastname;
    }

    public Price getMontantDepart() {
        return montantDepart;
    }

    public Price getOtherInsuranceRefund() {
        return otherInsuranceRefund;
    }

    /**
     * Parses rawDate with the shared format on each call. Any exception, whatever its cause, is
     * logged and turned into null, so callers must check the result for null rather than catch.
     */
    public Date getParsedDate() {
        try {
            return DATE_FORMAT_YYYY_MM_dd__HH_mm_ss.parse(rawDate);
        } catch (Exception e) {
            AppUtils.logError(e);
            return null;
        }
    }

    public String getRawDate() {
        return rawDate;
    }

    public Price getResteCharge() {
        return resteCharge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDecompte(String decompte) {
        this.decompte = decompte;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFraisAcceptes(PriceAmount fraisAcceptes) {
        this.fraisAcceptes = fraisAcceptes;
    }

    public void setFranchise(PriceAmount franchise) {
        this.franchise = franchise;
    }

    public void setFranchiseDeviseContrat(PriceAmount franchiseDeviseContrat) {
        this.franchiseDeviseContrat = franchiseDeviseContrat;
    }

    public void setFranchiseDeviseOrigine(PriceAmount franchiseDeviseOrigine) {
        this.franchiseDeviseOrigine = franchiseDeviseOrigine;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceRefund(PriceAmount insuranceRefund) {
        this.insuranceRefund = insuranceRefund;
    }

    public void setInsuranceRefundDeviseOrigine(PriceAmount insuranceRefundDeviseOrigine) {
        this.insuranceRefundDeviseOrigine = insuranceRefundDeviseOrigine;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMontantDepart(PriceAmount montantDepart) {
        this.montantDepart = montantDepart;
    }

    public void setOtherInsuranceRefund(PriceAmount otherInsuranceRefund) {
        this.otherInsuranceRefund = otherInsuranceRefund;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    public void setResteCharge(PriceAmount resteCharge) {
        this.resteCharge = resteCharge;
    }

    /**
     * Writes the seven strings first, then the nine amounts, then the comment. This order must
     * stay in step with the Parcel constructor, so a new field has to be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(decompte);
        dest.writeString(lastname);
        dest.writeString(firstname);
        dest.writeString(rawDate);
        dest.writeString(label);
        // Each amount is written with the caller's flags, so PriceAmount's own writeToParcel
        // decides how it is stored.
        dest.writeParcelable(montantDepart,flags);
        dest.writeParcelable(fraisAcceptes,flags);
        dest.writeParcelable(insuranceRefund,flags);
        dest.writeParcelable(insuranceRefundDeviseOrigine,flags);
        dest.writeParcelable(otherInsuranceRefund,flags);
        dest.writeParcelable(franchise,flags);
        dest.writeParcelable(franchiseDeviseOrigine,flags);
        dest.writeParcelable(franchiseDeviseContrat,flags);
        dest.writeParcelable(resteCharge,flags);
        dest.writeString(comment);
    }

    /**
     * Public no-argument constructor used for JSON binding; every field stays null until it is
     * set.
     */
    public RefundHealths() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an object by reading values in the exact order writeToParcel produced them; reading
     * one value out of order would shift every later field.
     */
    private RefundHealths(Parcel in) {
        id = in.readString();
        code = in.readString();
        decompte = in.readString();
        lastname = in.readString();
        firstname = in.readString();
        rawDate = in.readString();
        label = in.readString();
        // The PriceAmount class loader lets the Parcel find and create the class that
        // writeParcelable recorded.
        montantDepart = in.readParcelable(PriceAmount.class.getClassLoader());
        fraisAcceptes = in.readParcelable(PriceAmount.class.getClassLoader());
        insuranceRefund = in.readParcelable(PriceAmount.class.getClassLoader());
        insuranceRefundDeviseOrigine = in.readParcelable(PriceAmount.class.getClassLoader());
        otherInsuranceRefund = in.readParcelable(PriceAmount.class.getClassLoader());
        franchise = in.readParcelable(PriceAmount.class.getClassLoader());
        franchiseDeviseOrigine = in.readParcelable(PriceAmount.class.getClassLoader());
        franchiseDeviseContrat = in.readParcelable(PriceAmount.class.getClassLoader());
        resteCharge = in.readParcelable(PriceAmount.class.getClassLoader());
        comment = in.readString();
    }

    /**
     * Entry point the Android framework uses to recreate instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<RefundHealths> CREATOR = new Parcelable.Creator<RefundHealths>() {

        @Override
        public RefundHealths createFromParcel(Parcel in) {
            return new RefundHealths(in);
        }

        @Override
        public RefundHealths[] newArray(int size) {
            return new RefundHealths[size];
        }
    };
}
