/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib.config): the media type asked of
 * the gallery.
 */
package com.luck.picture.lib.config;

public class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
