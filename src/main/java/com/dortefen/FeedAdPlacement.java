package com.dortefen;

/**
 * A feed ad slot, named by the tag of the page it shows on.
 */
public class FeedAdPlacement {
    private final String sourceTag;

    public FeedAdPlacement(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getSourceTag() {
        return sourceTag;
    }
}
