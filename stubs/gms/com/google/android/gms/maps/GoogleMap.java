/* Stand-in for Google Maps (play-services-maps, needs the Play services app on a device): a plain map that keeps and draws what the code adds. */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Draws in an equirectangular projection: at zoom 0 the whole world spans the view's width. */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final View view;
    private final UiSettings uiSettings;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng target = new LatLng(0, 0);
    private float zoom = 0f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(View view) {
        this.view = view;
        uiSettings = new UiSettings(view::invalidate);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        view.invalidate();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This stub makes no permission check and draws no position dot. Google Maps throws
        // SecurityException when location permission is missing, and it shows the user's position
        // when enabled.
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The stand-in has no location layer, so a false return moves nothing. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    private float pixelsPerDegree(int width) {
        // Degrees map linearly to pixels on both axes here, for example 720 px wide at zoom 1
        // gives 720 / 360 × 2 = 4 px per degree. Google Maps instead uses Web Mercator, 256 dp
        // wide at zoom 0.
        return width / 360f * (float) Math.pow(2, zoom);
    }

    private float buttonSize() {
        return 48 * view.getResources().getDisplayMetrics().density;
    }

    private boolean showsMyLocationButton() {
        return myLocationEnabled && uiSettings.isMyLocationButtonEnabled();
    }

    void draw(Canvas canvas, int width, int height) {
        boolean hybrid = mapType == MAP_TYPE_HYBRID;
        canvas.drawColor(hybrid ? 0xFF2E4A3A : 0xFFE8E0C8);
        float scale = pixelsPerDegree(width);
        float cx = width / 2f;
        float cy = height / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(hybrid ? 0xFF5C7A66 : 0xFFC8BEA0);
        for (int lon = -180; lon <= 180; lon += 30) {
            float x = cx + (float) (lon - target.longitude) * scale;
            canvas.drawLine(x, cy + (float) (target.latitude + 90) * scale, x, cy + (float) (target.latitude - 90) * scale, paint);
        }
        for (int lat = -90; lat <= 90; lat += 30) {
            float y = cy - (float) (lat - target.latitude) * scale;
            canvas.drawLine(cx + (float) (-180 - target.longitude) * scale, y, cx + (float) (180 - target.longitude) * scale, y, paint);
        }
        for (Polyline polyline : polylines) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(cx + (float) (a.longitude - target.longitude) * scale, cy - (float) (a.latitude - target.latitude) * scale,
                        cx + (float) (b.longitude - target.longitude) * scale, cy - (float) (b.latitude - target.latitude) * scale, paint);
            }
        }
        float radius = buttonSize() / 5;
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            float x = cx + (float) (p.longitude - target.longitude) * scale;
            float y = cy - (float) (p.latitude - target.latitude) * scale;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.getColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x, y, radius, paint);
        }
        if (showsMyLocationButton()) {
            float size = buttonSize();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(width - size * 1.25f, size / 4, width - size / 4, size * 1.25f, paint);
            paint.setColor(0xFF1A73E8);
            canvas.drawCircle(width - size * 0.75f, size * 0.75f, size / 5, paint);
        }
    }

    /** A tap on the my-location button goes to its listener; any other tap goes to the click listener. */
    void tap(float x, float y, int width, int height) {
        float size = buttonSize();
        if (showsMyLocationButton() && x >= width - size * 1.25f && x <= width - size / 4 && y >= size / 4 && y <= size * 1.25f) {
            if (myLocationButtonClickListener != null) {
                myLocationButtonClickListener.onMyLocationButtonClick();
            }
            return;
        }
        if (mapClickListener != null) {
            float scale = pixelsPerDegree(width);
            mapClickListener.onMapClick(new LatLng(target.latitude - (y - height / 2f) / scale,
                    target.longitude + (x - width / 2f) / scale));
        }
    }
}
