/*
 * Writes a string as UTF-8 to a file, creating missing parent folders first, and reports success
 * as a boolean.
 */
package com.dortefen.rn.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes text to a bundle file (UTF-8), replacing it.
 */
public class RNFileWriter {
    public boolean writeFile(String content, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // The mkdirs result is ignored; if the folder is still missing, Files.write throws
                // and false is returned.
                parent.mkdirs();
            }
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
