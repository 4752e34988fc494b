/*
 * A link made of rel, type and URL. Jackson reads it from JSON, taking the URL from the "href"
 * key. Android can pass it between components by writing it into a Parcel and rebuilding it
 * through CREATOR. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.belnonia.siaci.model.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserServiceUrl implements Parcelable {

    @JsonProperty("rel")
    private String rel;

    @JsonProperty("type")
    private String type;

    @JsonProperty("href")
    private String url;

    public UserServiceUrl() {
    }

    public UserServiceUrl(String rel, String type, String url) {
        this.rel = rel;
        this.type = type;
        this.url = url;
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UserServiceUrl> CREATOR
            = new Parcelable.Creator<UserServiceUrl>() {
        public UserServiceUrl createFromParcel(Parcel in) {
            return new UserServiceUrl(in);
        }

        public UserServiceUrl[] newArray(int size) {
            return new UserServiceUrl[size];
        }
    };

    public String getRel() {
        return rel;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order rel, type, url must match the reads in UserServiceUrl(Parcel). Swapping two
        // writes would, for example, put the type into url on the receiving side.
        dest.writeString(rel);
        dest.writeString(type);
        dest.writeString(url);
    }

    public UserServiceUrl(Parcel input) {
        rel = input.readString();
        type = input.readString();
        url = input.readString();
    }
}
