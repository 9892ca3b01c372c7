/*
 * Wraps one subject in a SerializedSubject so events can be posted from several threads. Observers
 * receive events posted after they subscribe; with createWithLatest they also receive the most
 * recent earlier event.
 */
package com.dortefen.rx.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Event bus on a subject; the "withLatest" form replays the latest event to new observers. */
public class RxBus<T> {
    private final Subject<T, T> mSubject;

    private RxBus(Subject<T, T> subject) {
        // Serializing makes onNext calls from different threads reach observers one at a time.
        mSubject = new SerializedSubject<>(subject);
    }

    public static <T> RxBus<T> create() {
        return new RxBus<>(PublishSubject.<T>create());
    }

    public static <T> RxBus<T> createWithLatest() {
        return new RxBus<>(BehaviorSubject.<T>create());
    }

    public void post(T event) {
        mSubject.onNext(event);
    }

    public Observable<T> observe() {
        return mSubject;
    }

    public <E> Observable<E> observeEvents(Class<E> eventType) {
        // ofType filters and casts, so observers see only events of that class or its subclasses.
        return mSubject.ofType(eventType);
    }

    public boolean hasObservers() {
        return mSubject.hasObservers();
    }
}
