// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served here).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /**
     * Shape of the crop window. The result is a rectangle even for OVAL, as in the library.
     */
    public enum CropShape {
        OVAL
    }

    public enum Guidelines {
        ON
    }
}
