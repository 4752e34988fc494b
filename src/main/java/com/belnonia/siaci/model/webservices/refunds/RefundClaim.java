/*
 * Holds one refund claim as a mutable bean. It carries identifiers, a status, an amount, dates,
 * and linked country, beneficiary, family and act data, along with its attachments. It also keeps
 * extra state such as a selected flag, an index, a map entry, a message, a reason, a code and a
 * validation result. Most members only store or return a field. The attachments getter, the amount
 * formatter and the two fixed-text getters are the only ones with logic of their own.
 */
package com.belnonia.siaci.model.webservices.refunds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RefundClaim {

    private String reference;
    private String status;
    private String label;
    private String nature;
    private String comment;
    private BigDecimal amount;
    private String numero;
    private Date date;
    private Date dateLimit;
    private CountryData country;
    private BeneficiaryData beneficiary;
    private FamilyData family;
    private FamiliesData families;
    private ActeData acte;
    private boolean urgent;
    private List<Attachment> attachments;

    private String message = null;
    private String reason = null;
    private String code;
    private Map.Entry<String, String> entry;
    /**
     * Starts at -1 rather than 0 until setIndex is called, so callers can compare against -1 to
     * tell whether an index was ever assigned.
     */
    private int index = -1;

    private boolean selected = false;

    private ValidateResult validateResult;

    public RefundClaim() {
    }

    public void setValidateResult(ValidateResult validateResult) {
        this.validateResult = validateResult;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public FamiliesData getFamilies() {
        return families;
    }

    public String getLabel() {
        return label;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * Returns the field whether or not it is null, so the check does not change the result.
     */
    public BigDecimal getAmount() {
        if (amount != null) {
            return amount;
        }
        return null;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public Map.Entry<String, String> getEntry() {
        return entry;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    public ActeData getActe() {
        return acte;
    }

    public BeneficiaryData getBeneficiary() {
        return beneficiary;
    }

    public CountryData getCountry() {
        return country;
    }

    public String getReference() {
        return reference;
    }

    public FamilyData getFamily() {
        return family;
    }

    public String getNumero() {
        return numero;
    }

    public String getNature() {
        return nature;
    }

    public String getStatus() {
        return status;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBeneficiary(BeneficiaryData beneficiary) {
        this.beneficiary = beneficiary;
    }

    public Date getDateLimit() {
        return dateLimit;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Attachment> getAttachments() {
        // Creates an empty list on first access and returns the stored list itself, not a copy.
        // Callers add attachments by changing the returned list, and after this call the field is
        // never null.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public String getReason() {
        return reason;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * Requires a non-null amount, because amount.signum() throws NullPointerException otherwise.
     */
    public String formatAmount() {

        // Zero goes straight to the integer form, so 0.00 prints as "0".
        if (amount.signum() != 0) {
            // Both checks must hold, because a positive scale alone is not enough. For example,
            // 12.00 has scale 2 but strips to 12 with scale 0, so it falls through. By contrast,
            // 12.50 strips to 12.5 with scale 1 and is returned unchanged as "12.50", keeping its
            // trailing zero.
            if (amount.scale() > 0 && amount.stripTrailingZeros().scale() > 0) {
                return String.valueOf(amount);
            }
        }
        // intValue drops any fraction, but values with real fractional digits have already been
        // returned above. A value with negative scale such as 5E+2 lands here and prints as "500".
        return String.valueOf(amount.intValue());
    }

    public void setFamilies(FamiliesData families) {
        this.families = families;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCountry(CountryData country) {
        this.country = country;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFamily(FamilyData family) {
        this.family = family;
    }

    public void setActe(ActeData acte) {
        this.acte = acte;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDateLimit(Date dateLimit) {
        this.dateLimit = dateLimit;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEntry(Map.Entry<String, String> entry) {
        this.entry = entry;
    }

    /**
     * This getter and getFallback return the same fixed text whatever the claim holds.
     */
    public String getPlaceholder() {
        return "...";
    }

    public String getFallback() {
        return "...";
    }
}
