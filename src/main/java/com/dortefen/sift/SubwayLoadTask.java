package com.dortefen.sift;

import android.content.Context;

import com.dortefen.database.client.model.AreaBean;

import java.util.List;

/**
 * Loads the subway lines of a city (execute(cityId)) for the area tab; RequestSubwayTask does
 * the work, this reports to an AreaCallback.
 */
public class SubwayLoadTask extends RequestSubwayTask {

    public interface AreaCallback extends AreaLoadTask.AreaCallback {
    }

    public SubwayLoadTask(Context context, final AreaLoadTask.AreaCallback callback) {
        super(context, new ChangeDataListener() {
            @Override
            public void onAreasChanged(List<AreaBean> beans) {
                callback.onAreasReady(beans);
            }
        });
    }
}
