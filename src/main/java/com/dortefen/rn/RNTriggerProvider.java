/*
 * Keeps one presenter per fragment in a static weak map: getTrigger builds it on the first call
 * and returns the same one afterwards until release removes it. Both methods lock on the class, so
 * two threads asking for the same fragment at once share one presenter.
 */
package com.dortefen.rn;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One RNFragmentPresenter per RN fragment, made on first use and dropped on release.
 */
public final class RNTriggerProvider {
    private static final Map<Fragment, RNFragmentPresenter> TRIGGERS = new WeakHashMap<>();

    private RNTriggerProvider() {
    }

    public static synchronized RNPageListener getTrigger(Fragment fragment) {
        RNFragmentPresenter trigger = TRIGGERS.get(fragment);
        if (trigger == null) {
            trigger = new RNFragmentPresenter(fragment);
            TRIGGERS.put(fragment, trigger);
        }
        return trigger;
    }

    public static synchronized void release(Fragment fragment) {
        TRIGGERS.remove(fragment);
    }
}
