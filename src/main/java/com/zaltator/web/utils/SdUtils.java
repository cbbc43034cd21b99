package com.zaltator.web.utils;

import android.content.Context;

import java.io.File;

public class SdUtils {

    /**
     * The app's folder on external storage, else its internal one; null when neither is there
     * or it has no free space.
     */
    public static File getAppBaseFold() {
        Context context = UIUtils.getContext();
        File fold = context.getExternalFilesDir(null);
        if (fold == null) {
            fold = context.getFilesDir();
        }
        if (fold == null || !(fold.isDirectory() || fold.mkdirs()) || fold.getUsableSpace() <= 0) {
            return null;
        }
        return fold;
    }
}
