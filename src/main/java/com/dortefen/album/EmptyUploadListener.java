/*
 * A ListResultListener that ignores every callback: start, complete and deliverResults all have
 * empty bodies.
 */
package com.dortefen.album;

import java.util.List;

public class EmptyUploadListener<Result> implements ListResultListener<Result> {
    public EmptyUploadListener() {}

    @Override
    public void start() {

    }

    @Override
    public void complete(Result result) {

    }

    @Override
    public void deliverResults(List<Result> picItems) {

    }
}
