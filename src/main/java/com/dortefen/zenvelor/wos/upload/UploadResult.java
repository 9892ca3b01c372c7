/*
 * Holds one upload's outcome, built through ResultBuilder, which collects the values one at a
 * time. The constructor copies them into final fields, so a built result stays fixed while the
 * builder goes on changing.
 */
package com.dortefen.zenvelor.wos.upload;

import java.io.File;

/**
 * State of one upload: code 0 success, -2 failure, -3 cancelled; the file's and the cover's URLs.
 */
public class UploadResult {
    public final String tag;
    public final int code;
    public final String message;
    public final Throwable error;
    public final File file;
    public final String sha1;
    /**
     * Taken from the builder's url.
     */
    public final String videoUrl;
    public final File coverFile;
    public final String coverUrl;

    private UploadResult(ResultBuilder b) {
        tag = b.tag;
        code = b.code;
        message = b.message;
        error = b.error;
        file = b.file;
        sha1 = b.sha1;
        videoUrl = b.url;
        coverFile = b.coverFile;
        coverUrl = b.coverUrl;
    }

    @Override
    public String toString() {
        // sha1 and coverFile are left out of this text.
        return "UploadResult{tag=" + tag + ", code=" + code + ", message=" + message + ", file=" + file
                + ", videoUrl=" + videoUrl + ", coverUrl=" + coverUrl + ", error=" + error + "}";
    }

    public static class ResultBuilder {
        private final String tag;
        /**
         * Stays -1 when setCode is never called, a value none of the listed codes use.
         */
        private int code = -1;
        private String message;
        private Throwable error;
        private File file;
        private String sha1;
        private String url;
        private File coverFile;
        private String coverUrl;

        /**
         * Only the tag is fixed at construction; every other object field stays null unless it is
         * set.
         */
        public ResultBuilder(String tag) {
            this.tag = tag;
        }

        public ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResultBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResultBuilder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public ResultBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public ResultBuilder setSha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public ResultBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ResultBuilder setCoverFile(File coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        public ResultBuilder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        /**
         * Each call makes a new result from the builder's current values, so one builder can give
         * several snapshots, for example before and after setCoverUrl.
         */
        public UploadResult build() {
            return new UploadResult(this);
        }
    }
}
