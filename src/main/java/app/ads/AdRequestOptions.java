/*
 * Holds the mutable settings for an ad request as public fields, with one constructor for defaults
 * and one that copies another instance. The copy takes each field across one by one; videoOptions
 * is a reference, so a copy and its source share the same VideoConfig object.
 */
package app.ads;

import adapi.VideoConfig;

public final class AdRequestOptions {
    public boolean startMuted;
    public int adChoicesPlacement;
    public boolean requestMultipleImages;
    public int mediaAspectRatio;
    public VideoConfig videoOptions;
    public boolean returnUrlsForImageAssets;
    public boolean requestCustomDialogs;
    public int imageOrientation;
    public int mediaOrientationFlag;

    /**
     * Defaults: every flag false, placement and image orientation 0, aspect ratio and orientation
     * flag 1; videoOptions stays null.
     */
    public AdRequestOptions() {
        startMuted = false;
        adChoicesPlacement = 0;
        requestMultipleImages = false;
        mediaAspectRatio = 1;
        returnUrlsForImageAssets = false;
        requestCustomDialogs = false;
        imageOrientation = 0;
        mediaOrientationFlag = 1;
    }

    public AdRequestOptions(AdRequestOptions options) {
        startMuted = options.startMuted;
        adChoicesPlacement = options.adChoicesPlacement;
        requestMultipleImages = options.requestMultipleImages;
        mediaAspectRatio = options.mediaAspectRatio;
        videoOptions = options.videoOptions;
        returnUrlsForImageAssets = options.returnUrlsForImageAssets;
        requestCustomDialogs = options.requestCustomDialogs;
        imageOrientation = options.imageOrientation;
        mediaOrientationFlag = options.mediaOrientationFlag;
    }
}
