/*
 * Observable source that emits a falling count and then completes: numbers from a computed start
 * down to 0, with 0 emitted at delay. call() schedules every emission up front on one worker from
 * the given scheduler, each at its own offset. The worker is added to the subscriber, so
 * unsubscribing cancels the emissions still pending. Each CountdownAction emits its number, and
 * the one that carries 0 also completes the stream.
 */
package com.dortefen.star.client.map.appinfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CountdownOnSubscribe implements Observable.OnSubscribe<Integer> {

    private final long delay;
    private final long period;
    private final TimeUnit unit;
    private final Scheduler scheduler;

    public CountdownOnSubscribe(long delay, long period, TimeUnit unit, Scheduler scheduler) {
        super();
        this.delay = delay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    public static Observable<Integer> countdown(long delay, long period, TimeUnit unit) {
        // The factory runs the countdown on the computation scheduler.
        return Observable.create(new CountdownOnSubscribe(delay, period, unit, Schedulers.computation()));
    }

    @Override
    public void call(Subscriber<? super Integer> child) {
        Scheduler.Worker worker = scheduler.createWorker();
        // Tying the worker to the child means unsubscribing cancels every pending emission.
        child.add(worker);
        if (delay <= period) {
            // When delay is not longer than one period, only 0 is emitted, at delay; for example,
            // delay 2 and period 5 emit just 0 at 2.
            worker.schedule(new CountdownAction(child, worker, 0), delay, unit);
        } else {
            // The start value is delay/period rounded; delay 10 and period 3 give 3, which
            // produces 3 at 0, 2 at 3, 1 at 6 and 0 at 10.
            int counter = Math.round(delay * 1.0f / period);
            long startInMillis = 0;
            while (counter >= 0) {
                // Full periods are ticked while more than one period remains before delay; the
                // step that stops short ends the loop by scheduling 0 at delay.
                if (delay - startInMillis > period) {
                    worker.schedule(new CountdownAction(child, worker, counter), startInMillis, unit);
                } else {
                    if (counter == 1) {
                        // When the loop stops with counter 1, that 1 still goes out at the current
                        // offset: delay 10 and period 4 give 3 at 0, 2 at 4, 1 at 8 and 0 at 10.
                        worker.schedule(new CountdownAction(child, worker, 1), startInMillis, unit);
                    }
                    worker.schedule(new CountdownAction(child, worker, 0), delay, unit);
                    break;
                }
                startInMillis += period;
                counter--;
            }
        }
    }

    /**
     * One scheduled emission. It holds the subscriber and the shared worker so it can stop later
     * emissions if delivery fails.
     */
    private static class CountdownAction implements Action0 {
        private final Subscriber subscriber;
        private final Scheduler.Worker worker;
        private final int counter;

        public CountdownAction(Subscriber<? super Integer> subscriber, Scheduler.Worker worker, int counter) {
            super();
            this.subscriber = subscriber;
            this.worker = worker;
            this.counter = counter;
        }

        // Emits the counter; completes once it reaches 0
        @Override
        public void call() {
            try {
                subscriber.onNext(counter);
            } catch (final Throwable e) {
                // If onNext throws, the worker is unsubscribed so no later counts arrive, and the
                // error then goes through Exceptions.throwOrReport.
                try {
                    worker.unsubscribe();
                } finally {
                    Exceptions.throwOrReport(e, subscriber);
                }
                return;
            }
            // Positive counts return here; only the action carrying 0 calls onCompleted.
            if (counter > 0) {
                return;
            }

            subscriber.onCompleted();
        }
    }
}
