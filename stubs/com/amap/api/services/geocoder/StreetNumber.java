// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.geocoder;

public class StreetNumber {
    private final String street;
    private final String number;

    public StreetNumber(String street, String number) {
        this.street = street;
        this.number = number;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }
}
