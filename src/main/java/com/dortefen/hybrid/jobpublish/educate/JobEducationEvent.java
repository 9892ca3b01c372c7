package com.dortefen.hybrid.jobpublish.educate;

/**
 * Posted on the Rx bus by PublishEducationActivity: a saved entry (isFinish, data), a deleted one
 * (id) or the screen closing (cancel). count lets the ctrl drop an event it has handled already.
 */
public class JobEducationEvent {
    public boolean cancel;
    public boolean isFinish;
    public String deleteCallback;
    public String data;
    public String id;
    public int count;
}
