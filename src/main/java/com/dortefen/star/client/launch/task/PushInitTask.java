/*
 * Task whose call() does no work and returns null.
 */
package com.dortefen.star.client.launch.task;

import java.util.concurrent.Callable;

public class PushInitTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {


        return null;
    }

}
