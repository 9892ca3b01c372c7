/*
 * Abstract task skeleton in which only doInBackground is required; every other hook defaults to
 * doing nothing, returning no Subscription and reporting not running.
 */
package com.dortefen.album;

import rx.Subscription;

public abstract class TaskBase<Params, Progress, Result> {

    protected abstract void doInBackground(Params param);

    protected void onProgress(Progress progress) {}

    protected void onPostExecute(Result result) {}

    protected void onPreExecute() {}

    protected Subscription getSubscription() { return null; }

    protected boolean isRunning() { return false; }
}
