// Stand-in for the video recorder SDK's settings: frame size, effects and encoder.
package com.zenvelor.recorder;

public class RecorderParameters {
    public final int width;
    public final int height;
    public final boolean useEffect;
    public final int encoderFormat;

    private RecorderParameters(Builder b) {
        width = b.width;
        height = b.height;
        useEffect = b.useEffect;
        encoderFormat = b.encoderFormat;
    }

    public static class Builder {
        private int width = 640;
        private int height = 480;
        private boolean useEffect;
        private int encoderFormat;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setUseEffect(boolean useEffect) {
            this.useEffect = useEffect;
            return this;
        }

        public Builder setEncoderFormat(int encoderFormat) {
            this.encoderFormat = encoderFormat;
            return this;
        }

        public RecorderParameters build() {
            return new RecorderParameters(this);
        }
    }
}
