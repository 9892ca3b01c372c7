/*
 * Format checker that reads the first twelve bytes of a file. Bytes 4 to 7 must spell "ftyp" and
 * bytes 8 to 11 must be one of the listed brands; otherwise the result is UNKNOWN.
 */
package com.dortefen.commons.picture.fresco.heif;

import com.facebook.imageformat.ImageFormat;

/** Recognises HEIF/HEIC files by their "ftyp" box brand. */
public class HeifFormatChecker implements ImageFormat.FormatChecker {
    public static final ImageFormat HEIF = new ImageFormat("HEIF", "heic");

    private static final String[] BRANDS = {"heic", "heix", "hevc", "hevx", "mif1", "msf1"};

    @Override
    public int getHeaderSize() {
        // Twelve bytes cover the four-byte box size, the "ftyp" tag and the four-byte major brand.
        return 12;
    }

    @Override
    public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
        if (headerSize < 12 || headerBytes[4] != 'f' || headerBytes[5] != 't'
                || headerBytes[6] != 'y' || headerBytes[7] != 'p') {
            return ImageFormat.UNKNOWN;
        }
        // Decoded with the default charset; the brands are ASCII, so a matching header compares
        // exactly.
        String brand = new String(headerBytes, 8, 4);
        for (String b : BRANDS) {
            if (b.equals(brand)) {
                return HEIF;
            }
        }
        return ImageFormat.UNKNOWN;
    }
}
