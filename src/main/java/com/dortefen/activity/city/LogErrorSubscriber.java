package com.dortefen.activity.city;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.SubscriberAdapter;

/**
 * A subscriber that only needs onNext: errors of the stream are logged instead of crashing.
 */
public class LogErrorSubscriber<T> extends SubscriberAdapter<T> {

    @Override
    public void onError(Throwable e) {
        LOGGER.e(e);
    }
}
