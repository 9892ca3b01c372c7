/*
 * Turns the default pictures of an AddSingleImgConfig into the item lists for the asymmetric grid.
 * The constructor builds both lists once. The getters return the holder's own list objects, so
 * changes a caller makes show up in later calls.
 */
package com.dortefen.hybrid.publish.singlepic;

import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.util.ArrayList;

public class SinglePicItemHolder {

    private AddSingleImgConfig config = null;
    private ArrayList<AsymmetricItem> allItems = new ArrayList<>();
    private ArrayList<AsymmetricItem> imageItems = new ArrayList<>();

    public SinglePicItemHolder(AddSingleImgConfig config) {
        this.config = config;
        allItems.clear();
        imageItems.clear();
        if (config != null) {
            ArrayList<HorizationAdapter.PicItem> defaultImgArr = config.defaultImgArr;
            if(defaultImgArr != null && defaultImgArr.size() != 0){
                // All default pictures go into one HorizationItem spanning 4 columns and 2 rows. A
                // null config, or a null or empty picture list, leaves both lists empty.
                imageItems.add(new HorizationItem(4, 2, defaultImgArr));
            }
        }
        // allItems holds the same item objects as imageItems.
        allItems.addAll(imageItems);
    }

    public ArrayList<AsymmetricItem> getAllItems() {
        return allItems;
    }

    public ArrayList<AsymmetricItem> getImageItems() {
        return imageItems;
    }
}
