// Stand-in for the AMap search SDK's geocoding result, see GeocodeSearch.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
