// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.GeocoderSupport;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** Places found by name in Android's Geocoder, one page of them. */
public class PoiSearch {
    public static class Query {
        private final String query;
        /**
         * Never used by searchPOIAsyn; AMap's search filters results by this POI type.
         */
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return ctgr;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called here, as the stub has no search by POI id like AMap's searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final int size = Math.max(1, query.getPageSize());
        final int from = (Math.max(1, query.getPageNum()) - 1) * size;
        String text = query.getCity() == null || query.getCity().isEmpty()
                ? query.getQueryString() : query.getQueryString() + " " + query.getCity();
        GeocoderSupport.byName(context, text, from + size, (addresses, code) -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            for (int i = from; i < addresses.size() && i < from + size; i++) {
                Address found = addresses.get(i);
                // The id is the result's index rather than AMap's POI id.
                PoiItem poi = new PoiItem(String.valueOf(i), new LatLonPoint(found.getLatitude(), found.getLongitude()),
                        GeocoderSupport.nonNull(found.getFeatureName()), GeocoderSupport.addressText(found));
                poi.setCityName(GeocoderSupport.nonNull(found.getLocality()));
                // Postal code stands in for AMap's administrative area code.
                poi.setAdCode(GeocoderSupport.nonNull(found.getPostalCode()));
                pois.add(poi);
            }
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, pois), code);
            }
        });
    }
}
