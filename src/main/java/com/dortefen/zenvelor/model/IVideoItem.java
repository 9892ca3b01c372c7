package com.dortefen.zenvelor.model;

import java.io.Serializable;

/**
 * One row of the video detail list; the tag names the row kind, so rows of one kind share a holder.
 */
public abstract class IVideoItem implements Serializable {
    public String infoID;

    public abstract String getTag();
}
