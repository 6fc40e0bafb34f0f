// Small stand-in for the ImageSelector library (com.donkingliang.imageselector), written from this app's calls.
// start() opens ImageSelectorActivity, which lists the image files of a folder and returns the one picked.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    /** Result extra: ArrayList<String> of the picked files' absolute paths. */
    public static final String SELECT_RESULT = "select_result";
    /** Result extra: whether the image was just taken with the camera (never, here). */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    /** The picker offers single choice from files only: no camera, crop or preview, so those options are taken and dropped. */
    public static class ImageSelectorBuilder {
        public ImageSelectorBuilder useCamera(boolean useCamera) { return this; }

        public ImageSelectorBuilder setCrop(boolean crop) { return this; }

        public ImageSelectorBuilder setCropRatio(float ratio) { return this; }

        public ImageSelectorBuilder setSingle(boolean single) { return this; }

        public ImageSelectorBuilder canPreview(boolean preview) { return this; }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
        }
    }
}
