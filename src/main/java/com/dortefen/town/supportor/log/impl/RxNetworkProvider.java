/*
 * Implements INetWork by building an RxRequest per call and running it on the shared engine from
 * RxHttpManager. request, download and upload return Observables that subscribe on the io
 * scheduler. The Sync variants run execSync().exec() on the calling thread and swallow any
 * Throwable, giving "" for string results and null for a file. Each method copies params with
 * addParamMap and every header entry with addHeader, skipping headers when the map is null.
 * Uploads are always POST; the other calls map Method.GET and Method.POST to RxRequest constants.
 */
package com.dortefen.town.supportor.log.impl;

import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxNetworkProvider implements INetWork {
    @Override
    public Observable<String> request(String url, final Method method, Map<String, String> headers, Map<String, String> params) {
        RxRequest request = new RxRequest<String>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(new RxStringParser());
        // Only GET and POST set a method here. Because the builder chain above sets none, any
        // other Method value leaves whatever default RxRequest has.
        if (method == Method.GET) {
            request.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            request.setMethod(RxRequest.POST);
        }

        if (headers != null) {
            // Entries are added in the map's iteration order; a null map adds no headers.
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // subscribeOn puts subscription onto RxJava's io scheduler; the emitted String is the
        // RxStringParser result.
        return RxHttpManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String requestSync(String url, Method method, Map<String, String> headers, Map<String, String> params) {
        RxRequest request = new RxRequest<String>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(new RxStringParser());
        if (method == Method.GET) {
            request.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            request.setMethod(RxRequest.POST);
        }

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // A failure and an empty successful body both come back as "", so callers cannot tell them
        // apart from the result.
        String result = "";
        try {
            // The result is returned directly from exec, so this call waits for the response on
            // the calling thread.
            result = (String) RxHttpManager.getHttpEngine().execSync(request).exec();
        } catch (Throwable ignore) {
        }
        return result;
    }

    @Override
    public Observable<File> download(String url, final Method method, String outFilePath, Map<String, String> headers, Map<String, String> params) {
        // setMethod(RxRequest.GET) is set up front, so a Method other than GET or POST downloads with 0.
        RxRequest request = new RxRequest<File>()
                .setUrl(url)
                .setMethod(RxRequest.GET)
                .addParamMap(params)
                .setDownloadFile(outFilePath)
                .setParser(new RxFileDownloadParser());
        // GET or POST set the method again here. Since the chain above already set GET, this step
        // changes the request only for POST.
        if (method == Method.GET) {
            request.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            request.setMethod(RxRequest.POST);
        }

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // As in request, subscription runs on the io scheduler and the file is handled by
        // RxFileDownloadParser.
        return RxHttpManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public File downloadSync(String url, Method method, String outFilePath, Map<String, String> headers, Map<String, String> params) {
        RxRequest request = new RxRequest<File>()
                .setUrl(url)
                .setMethod(RxRequest.GET)
                .addParamMap(params)
                .setDownloadFile(outFilePath)
                .setParser(new RxFileDownloadParser());
        if (method == Method.GET) {
            request.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            request.setMethod(RxRequest.POST);
        }

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Stays null if execSync or exec throws; the stack trace is printed and nothing is
        // rethrown.
        File file = null;
        try {
            file = (File) RxHttpManager.getHttpEngine().execSync(request).exec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public Observable<String> upload(String url, Map<String, String> headers, Map<String, String> params,
                                String fileKey, String fileName, File updateFile) {
        // Always POST: the file is sent under fileKey with fileName and content type
        // application/octet-stream alongside params. There is no Method parameter.
        RxRequest request = new RxRequest<String>()
                .setMethod(RxRequest.POST)
                .setUrl(url)
                .addParamMap(params)
                .addFile(fileKey, fileName, updateFile, "application/octet-stream")
                .setParser(new RxStringParser());

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return RxHttpManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String uploadSync(String url, Map<String, String> headers, Map<String, String> params, String fileKey, String fileName, File updateFile) {
        RxRequest request = new RxRequest<String>()
                .setMethod(RxRequest.POST)
                .setUrl(url)
                .addParamMap(params)
                .addFile(fileKey, fileName, updateFile, "application/octet-stream")
                .setParser(new RxStringParser());

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = iter.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // On failure "" is returned, as in requestSync. The stack trace is printed.
        String result = "";
        try {
            // Waits for the upload response on the calling thread, as requestSync does.
            result = (String) RxHttpManager.getHttpEngine().execSync(request).exec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
