package app.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tordelix.tzevaadom.R;

import app.request.RequestOptions;
import app.tasks.QueryInfoListener;

/**
 * A holder of several kinds, picked by kind: 2 holds the LocationSettings screen for its radius
 * slider (settings); 10 is the maps' info window, inflating the marker's title and (multi-line)
 * snippet with the LayoutInflater it holds. connection is the ads/Play-services client some
 * SDK-internal callers read.
 */
public final class LocationSettingsHolder implements GoogleMap.InfoWindowAdapter {
    public final int kind;
    public final Object settings;
    public Object connection;

    public LocationSettingsHolder(int kind, Object settings) {
        this.kind = kind;
        this.settings = settings;
    }

    /** Ads query-info generation; the ads stand-in generates none. */
    public static void load(Context context, RequestOptions options, QueryInfoListener listener) {
    }

    /** Scale type of an ad's media image; the ads stand-in shows no media. */
    public final void applyScaleType(ImageView.ScaleType scaleType) {
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        View view = ((LayoutInflater) settings).inflate(R.layout.map_info_window, null);
        TextView title = view.findViewById(R.id.info_title);
        TextView snippet = view.findViewById(R.id.info_snippet);
        title.setText(marker.getTitle());
        snippet.setText(marker.getSnippet());
        return view;
    }
}
