package com.dortefen.hybrid.publish.singlepic.bean;

import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the single-picture (avatar) picker is opened with: the page's callback, category, log path,
 * the picture already chosen (remoteImage) and the default pictures to offer.
 */
public class AddSingleImgConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String callback;
    public String cateID;
    public String fullPath;
    public String remoteImage;
    public ArrayList<HorizationAdapter.PicItem> defaultImgArr;
}
