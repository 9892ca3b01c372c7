package com.dortefen.zenvelor.wos;

import java.io.File;

import rx.Observable;

/**
 * Turns the cover file of an upload into the value the upload records for it (the cover's URL).
 */
public interface FileDigester {
    Observable<String> calculateHash(File file);
}
