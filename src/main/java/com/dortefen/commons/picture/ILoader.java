package com.dortefen.commons.picture;

/** A queue of pictures decoded on a worker, each delivered to its callback with its tag. */
public interface ILoader {
    void getBitmap(String path, LoadedCallback callback, int tag);

    void getBitmap(String path, LoadedCallback callback, int tag, int option);

    void getBitmap(String path, LoadedCallback callback, int tag, boolean squareImage);

    /** Drops the waiting work; returns the tags that were waiting. */
    int[] clearQueue();

    void stop();
}
