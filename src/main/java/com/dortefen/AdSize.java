package com.dortefen;

/**
 * Ad formats a {@link ReflectiveAdWrapper} can ask for; the value is matched against the SDK's own size constants.
 */
public enum AdSize {
    InterstitialGame, InterstitialForVideoBeforePlay, InterstitialForVideoPausePlay;

    public int getValue() {
        return ordinal();
    }
}
