/*
 * Immutable snapshot of an upload's saved progress (status, uploadTime, offset, sliceSize),
 * created only through its Builder. toBuilder copies every field so that one value can be changed,
 * e.g. record.toBuilder().setOffset(n).build().
 */
package com.dortefen.zenvelor.wos.a;

public class WosRecordConfig {
    public final int status;
    public final long uploadTime;
    public final int offset;
    public final int sliceSize;

    public WosRecordConfig(Builder builder) {
        this.status = builder.status;
        this.uploadTime = builder.uploadTime;
        this.offset = builder.offset;
        this.sliceSize = builder.sliceSize;
    }

    @Override
    public String toString() {
        return "WosRecordConfig{" +
                "status=" + status +
                ", uploadTime=" + uploadTime +
                ", offset=" + offset +
                ", sliceSize=" + sliceSize +
                '}';
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        /**
         * Defaults for a fresh record are status -2, uploadTime -1, offset 0 and sliceSize 1048576
         * (1024 × 1024). With uploadTime -1, FileRecordStore.save refuses the record, and with
         * offset 0, RecordStore.isUsable treats it as not resumable.
         */
        private int status = -2;
        private long uploadTime = -1;
        private int offset = 0;
        private int sliceSize = 1048576;

        public Builder(){}
        /**
         * Reachable only through toBuilder; it copies all four fields of the given record.
         */
        private Builder(WosRecordConfig recordConfig) {
            this.status = recordConfig.status;
            this.uploadTime = recordConfig.uploadTime;
            this.offset = recordConfig.offset;
            this.sliceSize = recordConfig.sliceSize;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setSliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public WosRecordConfig build() {
            return new WosRecordConfig(this);
        }
    }
}
