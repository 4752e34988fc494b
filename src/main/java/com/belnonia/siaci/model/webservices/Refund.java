/*
 * Models one refund read from JSON, with its amount and deductible as PriceValue objects and its
 * detail lines inside a nested Links object, and it can travel between Android components as a
 * Parcelable. It also groups the detail lines by person. getNextDetailsListSortedByName moves the
 * idx cursor forward, uses isFirstIndexOfSortedList and getNumberOfOccurenceForThisKey to skip
 * people already returned, and uses getListForThisKey to gather one person's lines. The cursor is
 * also written to the parcel, so a pass can resume after parcelling.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.belnonia.siaci.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Refund implements Parcelable {

	@JsonProperty("id")
	private String id;
	@JsonProperty("police")
	private String police;
	@JsonProperty("franchise")
	private PriceValue franchise;
	@JsonProperty("numero")
	private String refundNb;
	@JsonProperty("adherentId")
	private String adherentId;
	@JsonProperty("montant")
	private PriceValue price;
	@JsonProperty("date")
	private String rawDate;
	@JsonProperty("nom")
	private String lastname;
	@JsonProperty("prenom")
	private String firstname;
	@JsonProperty("numeroCompte")
	private String numeroCompte;
	@JsonProperty("modeReglement")
	private String modeReglement;
	@JsonProperty("href")
	private String href;
	@JsonProperty("commentaire")
	private String comments;
	@JsonProperty("numeroTiers")
	private String numeroTiers;
	/**
	 * Cursor into links.details for getNextDetailsListSortedByName. It has no JSON key, starts at
	 * 0 and goes back to 0 when a pass ends.
	 */
	private int idx;
	@JsonProperty("marque")
	private String brand; // Label de la marque
	@JsonProperty("links")
	private Links links;

	public Refund() {

	}

	/**
	 * Collects, in list order, every detail whose first and last names both equal the given ones
	 * exactly (compareTo returning 0). Returns null, not an empty list, when none match.
	 */
	private List<RefundDetails> getListForThisKey(String firstname, String lastname) {
		List<RefundDetails> refundDetails = null;
		
		for(int idx = 0; idx < links.details.size(); idx++) {
			if(links.details.get(idx).getFirstname().compareTo(firstname) == 0 && links.details.get(idx).getLastname().compareTo(lastname) == 0) {
				if(refundDetails == null) {
					refundDetails = new ArrayList<RefundDetails>();
				}
				refundDetails.add(links.details.get(idx));
			}
		}
		
		return refundDetails;
	}
	
	private int getNumberOfOccurenceForThisKey(String firstname, String lastname) {
		int occurence = 0;
		
		for(int idx = 0; idx < links.details.size(); idx++) {
			if(links.details.get(idx).getFirstname().compareTo(firstname) == 0 && links.details.get(idx).getLastname().compareTo(lastname) == 0) {
				occurence++;
			}
		}
		
		return occurence;
	}
	
	/**
	 * Tells whether the entry at the idx cursor is the first of its name. The parameters only
	 * drive the count; the scan compares the entry at idx with every earlier entry.
	 */
	private boolean isFirstIndexOfSortedList(String firstname, String lastname) {
		boolean isFirstIndexOfSortedList = true;
		
		// A name that appears once is always its own first occurrence, so the scan is skipped.
		if(getNumberOfOccurenceForThisKey(firstname, lastname) == 1) {
			return true;
		}
		else {
			for(int i = 0; i < idx; i++) {
				if(links.details.get(idx).getFirstname().compareTo(links.details.get(i).getFirstname()) == 0 && links.details.get(idx).getLastname().compareTo(links.details.get(i).getLastname()) == 0) {
					isFirstIndexOfSortedList = false;

					break;
				}
			}
		}
		
		return isFirstIndexOfSortedList;
	}
	
	public String getAdherentId() {
		return adherentId;
	}

	public String getBrand() {
		return brand;
	}

	public String getComments() {
		return comments;
	}

	public List<RefundDetails> getDetails() {
		return links.details;
	}

	public String getFirstname() {
		return firstname;
	}

	public Price getFranchise() {
		return franchise;
	}

	public String getHref() {
		return href;
	}

	public String getId() {
		return id;
	}

	public String getLastname() {
		return lastname;
	}

	public String getModeReglement() {
		return modeReglement;
	}

	/**
	 * Each call returns the detail lines of the next person, in the order names first appear. Once
	 * every person has been returned it gives null and resets idx to 0. With names A, B, A, C, the
	 * calls return [A, A] (idx 1), then [B] (idx 2), then skip index 2 because A appeared at 0 and
	 * return [C] (idx 4), then null with idx back at 0.
	 */
	public List<RefundDetails> getNextDetailsListSortedByName() {
		List<RefundDetails> refundDetails = null;
		
		if(idx < links.details.size()) {
			while(idx < links.details.size() && !isFirstIndexOfSortedList(links.details.get(idx).getFirstname(), links.details.get(idx).getLastname())) {
				idx++;
			}
			// Only repeats of earlier names were left, so the pass ends with the same reset and
			// null result as the else branch.
			if(idx >= links.details.size()) {
				idx = 0;
				
				return null;
			}
			// The key is taken from the list itself, so the returned list holds at least this
			// entry.
			refundDetails = getListForThisKey(links.details.get(idx).getFirstname(), links.details.get(idx).getLastname());
			idx++;
		}
		else {
			idx = 0;
		}
		
		return refundDetails;
	}
	
	public String getNumeroCompte() {
		return numeroCompte;
	}

	public String getNumeroTiers() {
		return numeroTiers;
	}

	/**
	 * Parses rawDate with the yyyy-MM-dd HH:mm:ss pattern below. Any failure, including a null
	 * rawDate, goes to AppUtils.logError and yields null.
	 */
	public Date getParsedDate() {
		Date date = null;
		try {
			date = DATE_FORMAT_YYYY_MM_dd__HH_mm_ss.parse(rawDate);
		}
		catch(Exception e) {
			AppUtils.logError(e);
		}
		return date;
	}

	public String getPolice() {
		return police;
	}

	public Price getPrice() {
		return price;
	}

	public String getRawDate() {
		return rawDate;
	}

	public String getRefundNb() {
		return refundNb;
	}

	public void setAdherentId(String adherentId) {
		this.adherentId = adherentId;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Stores a copy of the given list inside the existing links object, so links must already be
	 * set. Later changes to the caller's list do not reach it.
	 */
	public void setDetails(List<RefundDetails> refundDetails) {
		this.links.details = new ArrayList<RefundDetails>(refundDetails);
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setFranchise(PriceValue franchise) {
		this.franchise = franchise;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setModeReglement(String modeReglement) {
		this.modeReglement = modeReglement;
	}

	public void setNumeroCompte(String numeroCompte) {
		this.numeroCompte = numeroCompte;
	}

	public void setNumeroTiers(String numeroTiers) {
		this.numeroTiers = numeroTiers;
	}

	public void setPolice(String police) {
		this.police = police;
	}

	public void setPrice(PriceValue price) {
		this.price = price;
	}

	public void setRawDate(String rawDate) {
		this.rawDate = rawDate;
	}

	public void setRefundNb(String refundNb) {
		this.refundNb = refundNb;
	}

	/**
	 * Uses the default locale and, since the pattern has no zone, the default time zone.
	 */
	private final static DateFormat DATE_FORMAT_YYYY_MM_dd__HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Links implements Parcelable {

		@JsonProperty("detail")
		private List<RefundDetails> details;

		public Links() {

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeList(details);
		}

		public static final Creator<Links> CREATOR = new Creator<Links>() {

			@Override
			public Links createFromParcel(Parcel source) {
				return new Links(source);
			}

			@Override
			public Links[] newArray(int size) {
				return new Links[size];
			}
		};

		/**
		 * Rebuilds the list with readList, mirroring the writeList call above.
		 */
		public Links(Parcel source) {
			details = new ArrayList<RefundDetails>();
			source.readList(details, Links.class.getClassLoader());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match the private Parcel constructor, because a Parcel is read back by
	 * position. idx is included so the grouping cursor is restored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(police);
		dest.writeParcelable(franchise, flags);
		dest.writeString(refundNb);
		dest.writeString(adherentId);
		dest.writeParcelable(price, flags);
		dest.writeString(rawDate);
		dest.writeString(lastname);
		dest.writeString(firstname);
		dest.writeString(numeroCompte);
		dest.writeString(modeReglement);
		dest.writeString(href);
		dest.writeString(comments);
		dest.writeString(numeroTiers);
		dest.writeInt(idx);
		dest.writeString(brand);
		dest.writeParcelable(links, flags);
	}

	public static final Creator<Refund> CREATOR = new Creator<Refund>() {

		@Override
		public Refund createFromParcel(Parcel source) {
			return new Refund(source);
		}

		@Override
		public Refund[] newArray(int size) {
			return new Refund[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them. franchise and price are rebuilt with
	 * the PriceValue class loader.
	 */
	private Refund(Parcel in) {
		this.id = in.readString();
		this.police = in.readString();
		this.franchise = in.readParcelable(PriceValue.class.getClassLoader());
		this.refundNb = in.readString();
		this.adherentId = in.readString();
		this.price = in.readParcelable(PriceValue.class.getClassLoader());
		this.rawDate = in.readString();
		this.lastname = in.readString();
		this.firstname = in.readString();
		this.numeroCompte = in.readString();
		this.modeReglement = in.readString();
		this.href = in.readString();
		this.comments = in.readString();
		this.numeroTiers = in.readString();
		this.idx = in.readInt();
		this.brand = in.readString();
		this.links = in.readParcelable(Links.class.getClassLoader());
	}
}
