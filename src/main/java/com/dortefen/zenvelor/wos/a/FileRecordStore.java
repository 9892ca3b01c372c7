/*
 * Persists one upload record per key as a small binary file in a directory, implementing
 * RecordStore. Each key maps to a file named by its sha1 field inside dir. save writes status,
 * uploadTime, offset and sliceSize in that order with DataOutputStream (4+8+4+4 = 20 bytes), and
 * load must read them back in the same order and widths, so the two methods have to change
 * together. delete removes the key's file. Failures inside load and save are logged and reported
 * as null or false rather than thrown.
 */
package com.dortefen.zenvelor.wos.a;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.upload.FileConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecordStore implements RecordStore {

    protected final File dir;

    public FileRecordStore(File dir) {
        this.dir = dir;

        // A plain file at this path would stop mkdirs from creating the directory, so it is
        // removed first.
        if (this.dir.exists() && this.dir.isFile()) {
            this.dir.delete();
        }

        if (!this.dir.exists()){
            this.dir.mkdirs();
        }
    }

    @Override
    public WosRecordConfig load(FileConfig cacheKey) {
        File cacheFile = new File(dir, cacheKey.sha1);

        // A missing record file is reported as null, the same result as a read failure.
        if (!cacheFile.isFile() || !cacheFile.exists()){
            return null;
        }

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(cacheFile));

            WosRecordConfig recordConfig = new WosRecordConfig.Builder()
                    .setStatus(dis.readInt())
                    .setUploadTime(dis.readLong())
                    .setOffset(dis.readInt())
                    .setSliceSize(dis.readInt())
                    .build();

            LOGGER.d("Wos", "read recordConfig=" + recordConfig + " for " + cacheKey);

            return recordConfig;
        } catch (Throwable throwable) {
            LOGGER.d("Wos", "read recordConfig for " + cacheKey + " fail.", throwable);
            return null;
        } finally {
            if (null != dis) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean save(FileConfig cacheKey, WosRecordConfig recordConfig) {
        // A record needs a positive uploadTime to be stored, so a config built with the Builder
        // default of -1 is refused.
        if (null == cacheKey || null == recordConfig || recordConfig.uploadTime <= 0) {
            return false;
        }

        File cacheFile = new File(dir, cacheKey.sha1);

        DataOutputStream dos = null;
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each save replaces the whole
            // previous record.
            dos = new DataOutputStream(new FileOutputStream(cacheFile));

            dos.writeInt(recordConfig.status);
            dos.writeLong(recordConfig.uploadTime);
            dos.writeInt(recordConfig.offset);
            dos.writeInt(recordConfig.sliceSize);
            dos.flush();

            LOGGER.d("Wos", "write recordConfig=" + recordConfig + " for " + cacheKey);

            return true;
        } catch (Throwable throwable) {
            LOGGER.d("Wos", "write " + recordConfig + " for " + cacheKey + " fail.", throwable);
            return false;
        } finally {
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean delete(FileConfig cacheKey, WosRecordConfig recordConfig) {
        if (null == cacheKey) {
            return false;
        }

        File cacheFile = new File(dir, cacheKey.sha1);

        LOGGER.d("Wos", "delete recordConfig=" + recordConfig + " for " + cacheKey);

        // A missing file already counts as deleted and returns true; recordConfig is only used in
        // the log line.
        if (cacheFile.exists()) {
            return cacheFile.delete();
        }
        return true;
    }
}
