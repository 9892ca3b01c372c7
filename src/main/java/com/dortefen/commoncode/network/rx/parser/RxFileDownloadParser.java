/*
 * Streams the response body into the request's download file in 8 KB chunks, reporting progress
 * after each, and sets that file as the result; any status outside 200 to 299 fails with
 * IOException before the file is touched.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the body to the request's download file and gives that file. A 206 answer to a resumed
 * request is appended to what is already there.
 */
public class RxFileDownloadParser extends RxParser<File> {
    @Override
    public void parse(RxRequest<File> request, RxResponse<File> response) throws Throwable {
        if (response.statusCode < 200 || response.statusCode >= 300) {
            throw new IOException("download failed, HTTP " + response.statusCode + " " + request.getUrl());
        }
        File file = new File(request.getDownloadFile());
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Appending needs both a 206 reply and a resume request; a 200 reply to a resumed request
        // rewrites the file from the start.
        boolean append = response.statusCode == 206 && request.isContinuinglyTransferring();
        long done = append ? file.length() : 0;
        // With 1000 bytes on disk and a 206 reply of 500 bytes, progress starts at 1000 and the
        // total is 1500; an unknown length reports -1.
        long total = response.contentLength < 0 ? -1 : response.contentLength + done;
        RxCountListener listener = request.getRxCountListener();
        InputStream in = response.in;
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onDownloadChange(done, total);
                    }
                }
            }
        }
        response.result = file;
    }
}
