// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served here).
package com.theartofdev.edmodo.cropper;

/**
 * Only the option enums of the cropping view: the stand-in crops in {@link CropImageActivity}
 * without showing a view.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /**
     * Shape of the crop window. The result is a rectangle either way, as in the library.
     */
    public enum CropShape {
        OVAL
    }

    /**
     * When the crop window shows its guidelines.
     */
    public enum Guidelines {
        ON
    }
}
