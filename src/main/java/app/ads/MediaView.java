/*
 * Hosts ad media in a frame layout, passes scale type to a delegate and offers itself to the media
 * content's native delegate. A scale type set before any delegate exists is remembered and
 * replayed when setDelegate runs, so the two calls may come in either order. Setting content first
 * notifies the optional controller, then offers this view as video or image content, clearing
 * child views if the offer is refused or fails.
 */
package app.ads;

import app.webview.LocationSettingsHolder;

import android.content.Context;
import android.os.RemoteException;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.Fb;

import adapi.AdMediaContent;

import adsutil.AdsLog;

import admedia.MediaContentListener;

import dynamic.ViewWrapper;

public final class MediaView extends FrameLayout {
    public boolean mediaContentSet;
    public MediaContentListener mediaViewController;
    public ImageView.ScaleType imageScaleType;
    public boolean scaleTypeSet;
    public LocationSettingsHolder delegate;

    /**
     * Replays the stored scale type only when one was set earlier, e.g. after
     * setImageScaleType(CENTER_CROP) with no delegate yet.
     */
    public final synchronized void setDelegate(LocationSettingsHolder delegate) {
        this.delegate = delegate;
        if (this.scaleTypeSet) {
            delegate.applyScaleType(this.imageScaleType);
        }
    }

    public AdMediaContent getMediaContent() {
        return null;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleTypeSet = true;
        this.imageScaleType = scaleType;
        LocationSettingsHolder delegate = this.delegate;
        if (delegate != null) {
            delegate.applyScaleType(scaleType);
        }
    }

    public void setMediaContent(AdMediaContent mediaContent) {
        this.mediaContentSet = true;
        MediaContentListener controller = this.mediaViewController;
        if (controller != null) {
            controller.onMediaContentChanged();
        }
        // Null content still counts as set and still notifies the controller; only the delegate
        // step is skipped.
        if (mediaContent == null) {
            return;
        }
        try {
            Fb nativeDelegate = mediaContent.getDelegate();
            if (nativeDelegate != null) {
                // The view stays attached only if the delegate accepts it.
                if (mediaContent.hasVideoContent()) {
                    if (nativeDelegate.f2(new ViewWrapper(this))) {
                        return;
                    }
                } else if (mediaContent.hasImageContent() && nativeDelegate.k0(new ViewWrapper(this))) {
                    return;
                }
                removeAllViews();
            }
        } catch (RemoteException e) {
            // A remote failure clears the children and is logged with an empty message.
            removeAllViews();
            AdsLog.error("", e);
        }
    }

    public MediaView(Context context) {
        super(context);
    }
}
