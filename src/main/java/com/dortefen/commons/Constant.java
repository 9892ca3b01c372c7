package com.dortefen.commons;

import android.os.Environment;

public class Constant {
    /** The app's folder on external storage (downloads, audio, APKs). */
    public static final String MP3_DIRPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dortefen";
}
