/*
 * Implements INetWork on top of RxRequest and the HTTP engine from RxDataManager. Every method
 * builds an RxRequest with URL, parameters and a parser, then copies any headers onto it. The
 * Observable variants subscribe on the io scheduler. The Sync variants block the calling thread,
 * catch every Throwable and fall back to "" or null. Downloads are parsed by RxFileDownloadParser
 * into targetDir, and uploads always POST one file part as application/octet-stream.
 */
package com.dortefen.town.share;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ShareNetWork implements INetWork {

    /**
     * Unlike download, no method is set first, so a Method other than GET or POST leaves the
     * request's method untouched.
     */
    @Override
    public Observable<String> request(String url, Method method, Map<String, String> header, Map<String, String> params) {

        RxRequest rxRequest = new RxRequest<String>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(new RxStringParser());

        if (method == Method.GET) {
            rxRequest.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            rxRequest.setMethod(RxRequest.POST);
        }

        // A null header map is allowed and simply adds no headers.
        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        // subscribeOn(Schedulers.io()) moves the subscription, and the work it starts, onto
        // RxJava's io threads; subscribers need observeOn to get results on another thread.
        return RxDataManager
                .getHttpEngine()
                .exec(rxRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Blocks the caller until exec() returns.
     */
    @Override
    public String requestSync(String url, Method method, Map<String, String> header, Map<String, String> params) {

        RxRequest rxRequest = new RxRequest<String>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(new RxStringParser());

        if (method == Method.GET) {
            rxRequest.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            rxRequest.setMethod(RxRequest.POST);
        }

        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        // Stays "" if anything is thrown, and the Throwable is dropped without a trace, so an
        // empty string stands for both an empty body and a failure.
        String result = "";
        try {
            // The String cast relies on RxStringParser, the parser set above.
            result = (String) RxDataManager
                    .getHttpEngine()
                    .execSync(rxRequest)
                    .exec();
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public Observable<File> download(String url, Method method, String targetDir, Map<String, String> header, Map<String, String> params) {

        // setMethod(RxRequest.GET) first makes GET the default, so a method other than GET or POST still
        // downloads with GET.
        RxRequest rxRequest = new RxRequest<File>()
                .setUrl(url)
                .setMethod(RxRequest.GET)
                .addParamMap(params)
                .setDownloadFile(targetDir)
                .setParser(new RxFileDownloadParser());

        if (method == Method.GET) {
            rxRequest.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            rxRequest.setMethod(RxRequest.POST);
        }

        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        return RxDataManager
                .getHttpEngine()
                .exec(rxRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same request as download, with targetDir handed to the request for the downloaded file, but
     * run on the caller's thread. Any Throwable is printed and null is returned, so callers must
     * null-check the File.
     */
    @Override
    public File downloadSync(String url, Method method, String targetDir, Map<String, String> header, Map<String, String> params) {
        RxRequest rxRequest = new RxRequest<File>()
                .setUrl(url)
                .setMethod(RxRequest.GET)
                .addParamMap(params)
                .setDownloadFile(targetDir)
                .setParser(new RxFileDownloadParser());

        if (method == Method.GET) {
            rxRequest.setMethod(RxRequest.GET);
        } else if (method == Method.POST) {
            rxRequest.setMethod(RxRequest.POST);
        }

        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        File file = null;
        try {
            file = (File) RxDataManager
                    .getHttpEngine()
                    .execSync(rxRequest)
                    .exec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Always a POST carrying params plus one file part named name, sent as fileName with a fixed
     * application/octet-stream type; there is no Method argument.
     */
    @Override
    public Observable<String> upload(String url, Map<String, String> header, Map<String, String> params, String name, String fileName, File content) {


        RxRequest rxRequest = new RxRequest<String>()
                .setMethod(RxRequest.POST)
                .setUrl(url)
                .addParamMap(params)
                .addFile(name, fileName, content, "application/octet-stream")
                .setParser(new RxStringParser());

        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        return RxDataManager
                .getHttpEngine()
                .exec(rxRequest)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public String uploadSync(String url, Map<String, String> header, Map<String, String> params, String name, String fileName, File content) {
        // Builds the same POST as upload, then runs it on the caller's thread.
        RxRequest rxRequest = new RxRequest<String>()
                .setMethod(RxRequest.POST)
                .setUrl(url)
                .addParamMap(params)
                .addFile(name, fileName, content, "application/octet-stream")
                .setParser(new RxStringParser());

        if (header != null) {
            for (Map.Entry<String, String> item : header.entrySet()) {
                rxRequest.addHeader(item.getKey(), item.getValue());
            }
        }

        // On failure "" is returned, as in requestSync. The stack trace is printed.
        String response = "";
        try {
            response = (String) RxDataManager.getHttpEngine()
                    .execSync(rxRequest)
                    .exec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }
}
