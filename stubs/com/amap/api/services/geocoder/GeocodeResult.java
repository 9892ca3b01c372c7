// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.geocoder;

/** The answer to a forward geocode; the app starts none. */
public class GeocodeResult {
}
