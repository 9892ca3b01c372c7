/*
 * Holds the settings for uploading one file, read by the uploaders and the auth step. The
 * constructor clamps the size limit, keeps only supported slice sizes, reads the file to compute
 * sha1 and the extension, and picks the record hook from the builder or the global config. Every
 * field is final except remoteName; a changed value means a new instance built from a Builder
 * seeded with an old config, which reads the file again.
 */
package com.dortefen.zenvelor.wos.upload;

import android.text.TextUtils;

import com.dortefen.zenvelor.wos.FileDigester;
import com.dortefen.zenvelor.wos.FileHashUtils;
import com.dortefen.zenvelor.wos.WosConfig;
import com.dortefen.zenvelor.wos.a.RecordStore;

import java.io.File;

/**
 * 局部文件的上传配置
 */
public class FileConfig {

    public final WosConfig wosConfig; // 全局配置
    public final File file;
    public final String sha1;
    public final int sliceSize;
    public final int retryTimes;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final int maxFileSize;
    public final String fileExtension;
    public final UploadListener listener;
    public final File coverFile;
    public final FileDigester coverUploader;
    public final RecordStore hook;
    /**
     * Empty until auth returns a name; while empty, getUploadName falls back to sha1 plus
     * extension.
     */
    public String remoteName; // 来自鉴权返回

    private FileConfig(Builder builder) {
        this.wosConfig = builder.wosConfig;
        this.file = builder.file;
        this.remoteName = builder.remoteName;

        // Values outside 0..4194304 (4 << 20) fall back to 4194304; a builder value of 10 << 20 is
        // stored as 4194304.
        if (builder.maxFileSize >= 0 && builder.maxFileSize <= 4194304) {
            this.maxFileSize = builder.maxFileSize;
        } else {
            this.maxFileSize = 4194304;
        }

        // Only these five sizes, 524288 through 4194304 bytes, are kept; any other value, such as
        // 1500000, becomes 1 << 20.
        if (builder.sliceSize == 512 << 10 || // 512KB
                builder.sliceSize == 1 << 20 ||   // 1MB
                builder.sliceSize == 2 << 20 ||   // 2MB
                builder.sliceSize == 3 << 20 ||   // 3MB
                builder.sliceSize == 4 << 20) {   // 4MB
            this.sliceSize = builder.sliceSize;
        } else {
            this.sliceSize = 1 << 20; // 默认1MB
        }

        this.retryTimes = builder.retryTimes;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.listener = builder.listener;
        this.coverFile = builder.coverFile;
        this.coverUploader = builder.coverUploader;

        // file must be non-null, since getName and the sha1 read both dereference it; hashing runs
        // on the thread that calls build.
        this.fileExtension = FileHashUtils.getExtensionOrDefault(this.file.getName(), "mp4");
        this.sha1 = FileHashUtils.sha1Hex(this.file);
        // Priority: the builder's own hook, then the global config's fileSource, else none, which
        // makes the uploaders' record helpers no-ops.
        if (builder.hook != null) {
            // 如果单独设置了上传hook
            this.hook = builder.hook;
        } else if (builder.wosConfig != null) {
            // 使用全局配置中的hook
            this.hook = builder.wosConfig.fileSource;
        } else {
            this.hook = null;
        }
    }

    /**
     * Example: with no remoteName, sha1 "abc" and extension "mp4" give "abc.mp4"; once auth
     * supplies a name, that name is used as is.
     */
    public String getUploadName() {
        if (!TextUtils.isEmpty(this.remoteName)) {
            return this.remoteName;
        }
        return this.sha1 + "." + this.fileExtension;
    }

    /**
     * Passes appId, tradeLine and the upload name, in that order, as format arguments, so the URL
     * changes once remoteName is set; wosConfig must be non-null.
     */
    public String uploadUrl() {
        return String.format(wosConfig.uploadUrlFormat,
                this.wosConfig.appId,
                this.wosConfig.tradeLine,
                getUploadName());
    }

    /**
     * The biz id sent with the auth request is the global config's tokenServerUrl.
     */
    public String getBizId() {
        return this.wosConfig.tokenServerUrl;
    }

    @Override
    public String toString() {
        // hook and remoteName are not printed.
        return "FileConfig{" +
                "wosConfig=" + wosConfig +
                ", file=" + file +
                ", sha1='" + sha1 + '\'' +
                ", sliceSize=" + sliceSize +
                ", retryTimes=" + retryTimes +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", singleFileMaxSize=" + maxFileSize +
                ", fileExtension='" + fileExtension + '\'' +
                ", uploadListener=" + listener +
                ", coverFile=" + coverFile +
                ", coverUploader=" + coverUploader +
                '}';
    }

    /**
     * The copy carries every builder field, including remoteName; sha1 and extension are
     * recomputed on build.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private WosConfig wosConfig; // 全局配置
        private File file;
        private String remoteName;
        private int sliceSize = 1 << 20;
        private int retryTimes = 2;
        private int connectTimeout = 30;
        private int readTimeout = 30;
        private int writeTimeout = 30;
        private int maxFileSize = 4194304;
        private UploadListener listener;
        private File coverFile;
        private FileDigester coverUploader;
        private RecordStore hook;

        public Builder() {}

        public Builder(FileConfig oldConfig) {
            this.wosConfig = oldConfig.wosConfig;
            this.file = oldConfig.file;
            this.maxFileSize = oldConfig.maxFileSize;
            this.sliceSize = oldConfig.sliceSize;
            this.retryTimes = oldConfig.retryTimes;
            this.connectTimeout = oldConfig.connectTimeout;
            this.readTimeout = oldConfig.readTimeout;
            this.writeTimeout = oldConfig.writeTimeout;
            this.listener = oldConfig.listener;
            this.coverFile = oldConfig.coverFile;
            this.coverUploader = oldConfig.coverUploader;
            this.hook = oldConfig.hook;
            this.remoteName = oldConfig.remoteName;
        }

        public Builder setRemoteName(String remoteName) {
            this.remoteName = remoteName;
            return this;
        }

        public Builder setWosConfig(WosConfig wosConfig) {
            this.wosConfig = wosConfig;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Not checked here; the constructor replaces unsupported sizes with 1 << 20.
         */
        public Builder setSliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        /**
         * Not checked; SingleUploader adds a retry operator only when this exceeds 1.
         */
        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        /**
         * Values of zero or below are ignored and the previous value stays; the read, write and
         * max-size setters do the same.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            if (connectTimeout > 0) {
                this.connectTimeout = connectTimeout;
            }
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            if (readTimeout > 0) {
                this.readTimeout = readTimeout;
            }
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            if (writeTimeout > 0) {
                this.writeTimeout = writeTimeout;
            }
            return this;
        }

        public Builder setMaxFileSize(int maxFileSize) {
            if (maxFileSize > 0) {
                this.maxFileSize = maxFileSize;
            }
            return this;
        }

        public Builder setListener(UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCoverFile(File file) {
            this.coverFile = file;
            return this;
        }

        public Builder setCoverUploader(FileDigester coverUploader) {
            this.coverUploader = coverUploader;
            return this;
        }

        public Builder setHook(RecordStore hook) {
            this.hook = hook;
            return this;
        }

        /**
         * file must be set first, because the constructor reads it.
         */
        public FileConfig build() {
            return new FileConfig(this);
        }

    }

}
