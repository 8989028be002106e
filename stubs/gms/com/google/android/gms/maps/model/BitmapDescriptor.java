/* Stand-in for Google Maps (play-services-maps, needs the Play services app on a device): a plain map that keeps and draws what the code adds. */
package com.google.android.gms.maps.model;

/** The stand-in draws a marker as a dot in this colour. */
public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
