// Stand-in for PictureSelector 2.x's PictureMimeType (not on a served registry).
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
