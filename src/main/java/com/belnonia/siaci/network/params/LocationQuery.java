/*
 * Holds either coordinates or a city string, with no setters; the constructor used fixes the type.
 */
package com.belnonia.siaci.network.params;

/**
 * Location of a specialities search: type 1 by coordinates, type 2 by city
 */
public class LocationQuery {

    private final int type;
    private double longitude;
    private double latitude;
    private String city;

    /**
     * Longitude comes first. The fields of the other kind keep their defaults: 0.0 for the
     * coordinates and null for the city.
     */
    public LocationQuery(double longitude, double latitude) {
        this.type = 1;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public LocationQuery(String city) {
        this.type = 2;
        this.city = city;
    }

    public int getType() {
        return type;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCity() {
        return city;
    }
}
