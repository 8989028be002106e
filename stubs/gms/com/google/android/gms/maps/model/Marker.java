/* Stand-in for Google Maps (play-services-maps, needs the Play services app on a device): a plain map that keeps and draws what the code adds. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final int color;

    /** With no icon the marker is the default red one. */
    public Marker(MarkerOptions options) {
        position = options.position;
        color = (options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(0f)).color;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }
}
