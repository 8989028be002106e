/* Stand-in for Google Maps (play-services-maps, needs the Play services app on a device): a plain map that keeps and draws what the code adds. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
