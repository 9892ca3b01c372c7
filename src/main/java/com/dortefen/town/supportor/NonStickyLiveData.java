/*
 * Wraps each observer passed to observe or observeForever in a NonStickyObserver, so an observer
 * that registers while a non-null value is held does not get that value replayed, only values set
 * afterwards. setValue raises a shared version counter and saves the value it replaces for
 * getPreviousValue. observerMap links each caller observer to its wrapper, so removeObserver can
 * unregister the wrapper that LiveData actually holds.
 */
package com.dortefen.town.supportor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

public class NonStickyLiveData<T> extends LiveData<T> {

    private final ConcurrentHashMap<Observer, NonStickyObserver> observerMap = new ConcurrentHashMap<>();
    private T previousValue = null;
    private int version = 0;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrapObserver(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // A caller's own observer finds its wrapper here. Otherwise the argument may be a wrapper
        // itself, as when LiveData removes a bound observer whose owner is destroyed. In that case
        // it is dropped from the map's values and removed directly.
        NonStickyObserver nonStickyObserver = observerMap.remove(observer);
        if (nonStickyObserver != null) {
            super.removeObserver(nonStickyObserver);
        } else {
            observerMap.values().remove(observer);
            super.removeObserver(observer);
        }
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        version++;
        // Read before super.setValue, so previousValue holds the value being replaced; it is null
        // after the first set.
        previousValue = getValue();
        super.setValue(value);
    }

    @Nullable
    public T getPreviousValue() {
        return previousValue;
    }

    private Observer wrapObserver(Observer<? super T> observer) {
        NonStickyObserver<T> nonStickyObserver = new NonStickyObserver<>(observer);
        observerMap.put(observer, nonStickyObserver);
        return nonStickyObserver;
    }

    private class NonStickyObserver<T> implements Observer<T> {
        private final Observer observer;
        private boolean skipNext;  //注册时已有值，则跳过随后那次粘性回调
        private final int startVersion;

        public NonStickyObserver(Observer observer) {
            this.observer = observer;
            this.skipNext = getValue() != null;
            this.startVersion = version;
        }

        @Override
        public void onChanged(T o) {
            // Example: a value is held and version is 3 at registration, giving skipNext true and
            // startVersion 3. The replay of that value arrives with version still 3 and is
            // dropped. If setValue ran before that first callback, version is 4, which differs,
            // and the new value is delivered.
            if (skipNext) {
                skipNext = false;
                if (version != startVersion) {
                    observer.onChanged(o);
                }
            } else {
                observer.onChanged(o);
            }
        }
    }
}
