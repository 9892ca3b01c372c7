/*
 * Stores each cache entry as one file named by its key under a root directory, with an optional
 * header of string pairs before the body bytes. put writes to a temporary file and renames it over
 * the entry, openStream returns a stream positioned at the body, and getEntries reads only the
 * header. The header is a fixed marker int, a pair count, then each key and value as a
 * length-prefixed UTF-8 string, all numbers little-endian; a file without the marker is read as
 * body only.
 */
package com.dortefen.android.hybrid.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache implementation that caches files directly onto the hard disk in the specified directory.
 */
public class DiskCache {

    /** The root directory to use for the cache. */
    private final File cacheDir;

    /**
     * Constructs an instance of the DiskCache at the specified directory.
     * @param cacheDir
     *            The root directory of the cache.
     */
    public DiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The root is created on construction, so later writes need only create their own file.
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    /**
     * Returns a file object for the given cache key.
     */
    private File fileFor(String key) {
        return new File(cacheDir, key);
    }

    /**
     * 将输入流写入磁盘
     * @param stream 输入流，使用后，会关闭
     * @return 若成功，返回true，否则返回false
     */
    public boolean put(String entry, Map<String, String> headers, InputStream stream) {
        int read;
        byte[] buff;
        // Writing goes to "<entry>_temp" first, so a failure before the rename leaves any existing
        // entry untouched.
        final File file = fileFor(entry + "_temp");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The header is written only for a non-empty map; a failed header write is turned into
            // an IOException and put returns false.
            if (headers != null && headers.size() > 0 && !writeHeader(bos, headers)) {
                throw new IOException();
            }
            buff = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 or 0.
            while ( (read = stream.read(buff)) > 0) {
                bos.write(buff, 0, read);
            }
            bos.flush();
            File tmp = fileFor(entry);
            // The old entry is deleted first so the rename can take its name.
            if (tmp.exists()) {
                tmp.delete();
            }
            file.renameTo(tmp);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (bos != null) {
                    bos.close();
                }
                // After a successful rename the temporary file no longer exists; after a failure
                // this removes the partial file.
                if (file.exists()) {
                    file.delete();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the header entries stored for the specified key, null otherwise.
     */
    public Map<String, String> getEntries(String entry) {
        BufferedInputStream bis = null;
        try {
            // Returns null when the file is missing, the marker does not match or the header holds
            // no pairs.
            bis = new BufferedInputStream(new FileInputStream(fileFor(entry)));
            return readHeaderMap(bis);
        }  catch (IOException e) {
            return null;
        } finally{
            if(bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * 返回输入流，调用者需要关闭此流
     */
    public InputStream openStream(String entry) {
        try {
            File file = fileFor(entry);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            Map<String, String> map = readHeaderMap(bis);
            // With a valid header the stream is already past it, so the caller reads only the
            // body; otherwise the file is reopened from the start and read whole as body.
            if (map != null) {
                return bis;
            } else {
                bis.close();
                return new BufferedInputStream(new FileInputStream(file));
            }
        } catch (IOException e) {
            return null;
        }
    }

    private Map<String, String> readHeaderMap(InputStream is) {
        try {
            final int version = readInt(is);
            // Any other first int is treated as no header, giving null.
            if (version != 538249480) {
                throw new IOException();
            }
            return readEntries(is);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean writeHeader(OutputStream os, Map<String, String> header) {
        try {
            writeInt(os, 538249480);
            writeEntries(header, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int readByte(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Writes the low byte first: 0x01020304 becomes 04 03 02 01.
     */
    static void writeInt(OutputStream os, int n) throws IOException {
        os.write((n >> 0) & 0xff);
        os.write((n >> 8) & 0xff);
        os.write((n >> 16) & 0xff);
        os.write((n >> 24) & 0xff);
    }

    static int readInt(InputStream is) throws IOException {
        int n = 0;
        // readByte throws EOFException at end of stream, so a short file fails instead of giving a
        // partial number.
        n |= (readByte(is) << 0);
        n |= (readByte(is) << 8);
        n |= (readByte(is) << 16);
        n |= (readByte(is) << 24);
        return n;
    }

    static void writeLong(OutputStream os, long n) throws IOException {
        os.write((byte)(n >>> 0));
        os.write((byte)(n >>> 8));
        os.write((byte)(n >>> 16));
        os.write((byte)(n >>> 24));
        os.write((byte)(n >>> 32));
        os.write((byte)(n >>> 40));
        os.write((byte)(n >>> 48));
        os.write((byte)(n >>> 56));
    }

    static long readLong(InputStream is) throws IOException {
        long n = 0;
        // Each byte is widened to long before the shift, so shifts of 32 and above keep their bits
        // instead of wrapping as an int shift would.
        n |= ((readByte(is) & 0xFFL) << 0);
        n |= ((readByte(is) & 0xFFL) << 8);
        n |= ((readByte(is) & 0xFFL) << 16);
        n |= ((readByte(is) & 0xFFL) << 24);
        n |= ((readByte(is) & 0xFFL) << 32);
        n |= ((readByte(is) & 0xFFL) << 40);
        n |= ((readByte(is) & 0xFFL) << 48);
        n |= ((readByte(is) & 0xFFL) << 56);
        return n;
    }

    static void writeString(OutputStream os, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        // The length is the UTF-8 byte count, not the character count: "é" writes a length of 2.
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }

    static String readString(InputStream is) throws IOException {
        // The stored long length is narrowed to int before that many bytes are read.
        int n = (int) readLong(is);
        byte[] b = readFully(is, n);
        return new String(b, "UTF-8");
    }

    static void writeEntries(Map<String, String> list, OutputStream os) throws IOException {
        // For an empty map nothing, not even a count, is written.
        if (list == null || list.size() == 0) {
            return;
        }
        writeInt(os, list.size());
        for (Map.Entry<String, String> entry : list.entrySet()) {
            writeString(os, entry.getKey());
            // 空值以"null"占位写入
            if(TextUtils.isEmpty(entry.getValue())) {
                writeString(os, "null");
            } else {
                writeString(os, entry.getValue());
            }

        }
    }

    static Map<String, String> readEntries(InputStream is) throws IOException {
        int size = readInt(is);
        // A count of zero or below yields null rather than an empty map.
        if (size <= 0) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            String key = readString(is).intern();
            String value = readString(is).intern();
            if("null".equals(value)) {
                value = "";
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     * */
    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int count, pos = 0;
        // Loops because read may return fewer bytes than asked; stops early only at end of stream.
        while (pos < size && ( (count = in.read(bytes, pos, size - pos)) != -1)) {
            pos += count;
        }
        // A stream that ends before size bytes raises an IOException naming both counts.
        if (pos != size) {
            throw new IOException("Expected " + size + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }
}
