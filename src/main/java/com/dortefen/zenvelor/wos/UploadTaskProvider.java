package com.dortefen.zenvelor.wos;

import com.dortefen.zenvelor.wos.upload.UploadResult;

import rx.Observable;

/**
 * Makes the Observable that runs one upload when subscribed.
 */
public interface UploadTaskProvider {
    Observable<UploadResult> createTask();
}
