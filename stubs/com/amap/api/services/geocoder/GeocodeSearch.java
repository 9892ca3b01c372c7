// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.GeocoderSupport;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding over Android's Geocoder: the address at a point, and the places found there. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Reads only the query's point and asks Android's Geocoder for up to 10 addresses, unlike
        // AMap, which searches its own service and also uses the query's radius.
        GeocoderSupport.byPoint(context, query.getPoint(), 10, (addresses, code) -> {
            RegeocodeAddress address = new RegeocodeAddress();
            List<PoiItem> pois = new ArrayList<>();
            for (int i = 0; i < addresses.size(); i++) {
                Address found = addresses.get(i);
                if (i == 0) {
                    address.setFormatAddress(GeocoderSupport.addressText(found));
                    address.setCity(GeocoderSupport.nonNull(found.getLocality()));
                    // Puts the postal code where AMap gives the administrative district code.
                    address.setAdCode(GeocoderSupport.nonNull(found.getPostalCode()));
                    address.setStreetNumber(new StreetNumber(GeocoderSupport.nonNull(found.getThoroughfare()),
                            GeocoderSupport.nonNull(found.getSubThoroughfare())));
                }
                PoiItem poi = new PoiItem(String.valueOf(i), new LatLonPoint(found.getLatitude(), found.getLongitude()),
                        GeocoderSupport.nonNull(found.getFeatureName()), GeocoderSupport.addressText(found));
                poi.setCityName(GeocoderSupport.nonNull(found.getLocality()));
                poi.setAdCode(GeocoderSupport.nonNull(found.getPostalCode()));
                pois.add(poi);
            }
            address.setPois(pois);
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), code);
            }
        });
    }
}
