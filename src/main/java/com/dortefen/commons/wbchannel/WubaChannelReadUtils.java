/*
 * Stores and recovers a text string in the ZIP end-of-central-directory comment of an APK.
 * setZipComment overwrites the two-byte comment-length field at the end of the file with a comment
 * made of the message bytes followed by their own little-endian length, and getZipComment reverses
 * this by reading that trailing length and then the bytes just before it. short2Stream and
 * stream2Short do the two-byte little-endian conversion that both sides share.
 */
package com.dortefen.commons.wbchannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

public class WubaChannelReadUtils {

    /**
     * 读取apk的注释内容。<p>
     * 读取失败时返回空字符串
     *
     * @param apkFilePath apk的路径
     * @return apk的注释内容
     */
    public static String getZipComment(String apkFilePath) {
        File file = new File(apkFilePath);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();
            byte[] bytes = new byte[2];
            // The last two bytes are the length trailer written by setZipComment, not the ZIP
            // comment-length field itself.
            long pos = fileLength - bytes.length;
            raf.seek(pos);
            raf.readFully(bytes);
            int size = stream2Short(bytes, 0);
            byte[] result = new byte[size];
            //起始位置为 文件长度 - 注释长度字段 - 注释(result)的长度
            long start = pos - result.length;
            raf.seek(start);
            raf.readFully(result);
            String entry = new String(result, "utf-8");
            return entry;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any IOException, including a missing file, ends up here, so the caller gets an empty
        // string.
        return "";
    }

    /**
     * 给Apk设置注释
     *
     * @param apkFilePath apk文件地址，且不能加注释
     * @param msg         需要设置的注释内容
     */
    public static void setZipComment(String apkFilePath, String msg) {
        File file = new File(apkFilePath);
        ZipFile zipFile = null;
        RandomAccessFile raf = null;
        ByteArrayOutputStream bos = null;
        try {
            // Opening as ZipFile throws IOException for a file that is not a readable archive, so
            // nothing is written in that case.
            zipFile = new ZipFile(file);
            bos = new ByteArrayOutputStream();
            final byte[] array = msg.getBytes();
            bos.write(array);
            bos.write(short2Stream((short) array.length));
            byte[] zipComment = bos.toByteArray();
            // 进行文件覆写，写入字节，批注
            raf = new RandomAccessFile(file, "rw");
            //定位到末尾的注释长度字段
            raf.seek(file.length() - 2);
            // For a 3-byte message the comment is those 3 bytes plus trailer 03 00, so the length
            // field written is 5.
            raf.write(short2Stream((short) zipComment.length));
            raf.write(zipComment);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) zipFile.close();
                if (bos != null) bos.close();
                if (raf != null) raf.close();
            } catch (Exception e) {
            }
        }
    }

    public static byte[] short2Stream(short v) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);// 按little-endian排序
        buf.putShort(v);
        buf.flip();
        return buf.array();
    }

    /**
     * Reads the two bytes at offset as a signed little-endian short.
     */
    public static short stream2Short(byte[] data, int offset) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(data[offset]);
        buf.put(data[offset + 1]);
        return buf.getShort(0);
    }
}
