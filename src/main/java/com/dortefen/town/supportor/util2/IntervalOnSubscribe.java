/*
 * On subscription, plans a whole countdown up front as CounterAction tasks on one
 * Scheduler.Worker, each with its own delay. Each CounterAction emits its number, and the one
 * holding 0 completes the subscriber. The worker is added to the subscriber, so unsubscribing
 * cancels tasks not yet run. interval uses the computation scheduler.
 */
package com.dortefen.town.supportor.util2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Counts down from about initialDelay / period, emitting one value per period,
 * and emits 0 and completes once initialDelay has elapsed.
 */
public class IntervalOnSubscribe implements Observable.OnSubscribe<Integer> {
    private final long initialDelay;
    private final long period;
    private final TimeUnit unit;
    private final Scheduler scheduler;

    public IntervalOnSubscribe(long initialDelay, long period, TimeUnit unit,
                               Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    public static Observable<Integer> interval(long initialDelay, long period,
                                               TimeUnit unit) {
        return Observable.create(new IntervalOnSubscribe(initialDelay, period, unit,
                Schedulers.computation()));
    }

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        Scheduler.Worker worker = scheduler.createWorker();
        subscriber.add(worker);
        // When the whole delay fits in one period, there is nothing to count down, so only 0 is
        // emitted, after initialDelay.
        if (initialDelay <= period) {
            worker.schedule(new CounterAction(subscriber, worker, 0), initialDelay,
                    unit);
        } else {
            // n is initialDelay / period rounded to the nearest integer, half up: 3000 and 1000
            // give 3, 2500 and 1000 give 3, and 2400 and 1000 give 2.
            int n = Math.round(initialDelay * 1f / period);
            long delayPerAction = 0;
            while (n >= 0) {
                // Trace for 3000 and 1000: 3 at 0 and 2 at 1000; at 2000 only 1000 remains, which
                // is not more than a period, so 1 goes at 2000 and 0 at 3000. For 2400: 2 at 0 and
                // 1 at 1000, then n is 0, so only 0 goes at 2400. This branch is always reached
                // before n drops below 0, because n + 1 periods always exceed initialDelay.
                if (initialDelay - delayPerAction > period) {
                    worker.schedule(new CounterAction(subscriber, worker, n),
                            delayPerAction, unit);
                    delayPerAction += period;
                    n--;
                } else {
                    // The extra 1 covers a count left over when rounding went up, as for 2500 and
                    // 1000, which emits 3, 2, 1, 0.
                    if (n == 1) {
                        worker.schedule(new CounterAction(subscriber, worker, 1),
                                delayPerAction, unit);
                    }
                    worker.schedule(new CounterAction(subscriber, worker, 0), initialDelay,
                            unit);
                    break;
                }
            }
        }
    }

    private static class CounterAction implements Action0 {

        private final Subscriber subscriber;

        private final Scheduler.Worker worker;

        private final int counter;

        public CounterAction(Subscriber<? super Integer> subscriber,
                             Scheduler.Worker worker, int counter) {
            this.subscriber = subscriber;
            this.worker = worker;
            this.counter = counter;
        }

        @Override
        public void call() {
            try {
                subscriber.onNext(counter);
            } catch (Throwable t) {
                try {
                    // The worker is unsubscribed first so no later value is emitted; throwOrReport
                    // then rethrows fatal errors and passes others to the subscriber's onError.
                    worker.unsubscribe();
                } finally {
                    Exceptions.throwOrReport(t, subscriber);
                }
                return;
            }
            // Only the final value, 0, completes the stream.
            if (counter <= 0) {
                subscriber.onCompleted();
            }
        }
    }
}
