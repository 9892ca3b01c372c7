/*
 * Extends TaskCallback with deliverResults, which hands over a whole list of results at once.
 */
package com.dortefen.album;

import java.util.List;

public interface ListResultListener<Result> extends TaskCallback<Result> {
    void deliverResults(List<Result> result);
}
