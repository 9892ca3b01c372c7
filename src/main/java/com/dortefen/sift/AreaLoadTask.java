package com.dortefen.sift;

import com.dortefen.database.client.model.AreaBean;

import java.util.List;

/**
 * The callback the area loading tasks (e.g. the publish pages' CityAreaLoadTask) report to.
 */
public final class AreaLoadTask {

    public interface AreaCallback {
        /** The areas loaded, or null when none could be read. */
        void onAreasReady(List<AreaBean> areas);
    }

    private AreaLoadTask() {
    }
}
