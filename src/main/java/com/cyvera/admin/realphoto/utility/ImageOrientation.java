/*
 * Classifies image dimensions as portrait or landscape.
 */
package com.cyvera.admin.realphoto.utility;

public enum ImageOrientation {
    PORTRAIT,
    LANDSCAPE;

    public static ImageOrientation getOrientation(int width, int height) {
        // Ties, such as 100 by 100, count as landscape.
        if (width >= height) {
            return LANDSCAPE;
        } else {
            return PORTRAIT;
        }
    }
}
