package com.dortefen.hybrid.publish.activity.media;

import com.dortefen.utils.PicItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture of the mixed image/video list, kept with its slot in the full list (originIndex) and
 * in the filtered list (currentIndex), so that edits made on the filtered list can be put back.
 */
public class FilterPicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final PicItem picItem;
    public final int originIndex;
    public final int currentIndex;

    public FilterPicItem(PicItem picItem, int originIndex, int currentIndex) {
        this.picItem = picItem;
        this.originIndex = originIndex;
        this.currentIndex = currentIndex;
    }

    /**
     * The items of the given itemType (PicItem.ITEM_TYPE_IMG, ITEM_TYPE_VIDEO), in list order.
     */
    public static ArrayList<FilterPicItem> filterPicItems(List<PicItem> items, int itemType) {
        ArrayList<FilterPicItem> result = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            PicItem item = items.get(i);
            if (item != null && item.itemType == itemType) {
                result.add(new FilterPicItem(item, i, result.size()));
            }
        }
        return result;
    }

    public static FilterPicItem getByFilterIndex(List<FilterPicItem> items, int index) {
        return items.get(index);
    }

    /**
     * The item that stands at originIndex of the full list, or null when that slot was filtered
     * out.
     */
    public static FilterPicItem getByOriginIndex(List<FilterPicItem> items, int originIndex) {
        for (FilterPicItem item : items) {
            if (item.originIndex == originIndex) {
                return item;
            }
        }
        return null;
    }

    public static ArrayList<PicItem> getAllPicItem(List<FilterPicItem> items) {
        ArrayList<PicItem> result = new ArrayList<>();
        for (FilterPicItem item : items) {
            result.add(item.picItem);
        }
        return result;
    }
}
