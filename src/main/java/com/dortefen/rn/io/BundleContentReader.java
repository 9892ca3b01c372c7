package com.dortefen.rn.io;

import com.dortefen.rn.utils.RNFileReader;

import java.io.File;

/**
 * The text of a bundle file; "" when there is none.
 */
public class BundleContentReader {
    public String readContent(File bundleFile) {
        String content = new RNFileReader().readFile(bundleFile);
        return content == null ? "" : content;
    }
}
