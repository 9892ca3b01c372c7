// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.GeocoderSupport;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Place suggestions for typed text, looked up by name in Android's Geocoder. */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        // AMap passes the city separately; here it just joins the search text.
        String text = query.getCity() == null || query.getCity().isEmpty()
                ? query.getKeyword() : query.getKeyword() + " " + query.getCity();
        GeocoderSupport.byName(context, text, 10, (addresses, code) -> {
            List<Tip> tips = new ArrayList<>();
            for (Address found : addresses) {
                LatLonPoint point = found.hasLatitude() && found.hasLongitude()
                        ? new LatLonPoint(found.getLatitude(), found.getLongitude()) : null;
                // The adcode slot gets the postal code here; AMap's Tip carries an administrative
                // area code.
                tips.add(new Tip(GeocoderSupport.nonNull(found.getFeatureName()), GeocoderSupport.addressText(found),
                        GeocoderSupport.nonNull(found.getPostalCode()), point));
            }
            if (listener != null) {
                listener.onGetInputtips(tips, code);
            }
        });
    }
}
