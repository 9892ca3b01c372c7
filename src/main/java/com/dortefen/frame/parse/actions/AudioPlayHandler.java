/*
 * Plays a recording that a web page asks for. Command "1" downloads the audio at the given URL in
 * the background and starts RecordPlayService on the local copy. Command "2" stops that service.
 * Progress goes back to the page through $.audiostate: '1' while downloading, '2' once playback
 * starts, and '3' when stopped or failed. The parser class makes the web layer build an
 * AudioPlayBean, which dealActionInUIThread casts and passes to handleAudioPlay.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.frame.parse.beans.AudioPlayBean;
import com.dortefen.frame.parse.parses.AudioPlayParser;
import com.dortefen.service.RecordPlayService;

public class AudioPlayHandler extends ActionDealer {

    /**
     * Used to stop the service and handed to each download task. The task later casts it to
     * BaseFragmentActivity, so it must be one.
     */
    private Context context;

    public AudioPlayHandler(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return AudioPlayParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
                                     WebPageLoadCallback loadCallback) throws Exception {
        handleAudioPlay((AudioPlayBean) action, webView, loadCallback);
    }


    public void handleAudioPlay(AudioPlayBean action, WubaWebView webView,
                                WebPageLoadCallback loadCallback) throws Exception {
        String status = action.getCommand();
        String path = action.getUrl();

        // Any command other than "1" or "2" is ignored, with no reply to the page.
        if ("1".equals(status)) {
            AsyncTaskUtils.cancelTaskInterrupt(null);
            new DownloadRecordTask(path, webView, context).execute();
        } else if ("2".equals(status)) {
            Intent intent = new Intent(context, RecordPlayService.class);
            // A failure to stop the service is swallowed, so the page still receives state '3'.
            try {
            	context.stopService(intent);
            } catch (Exception e) {

            }
            webView.loadDirect("javascript:$.audiostate('3')");
        }
    }


    /**
     * Runs one download per "1" command. onPreExecute and onPostExecute run on the UI thread and
     * touch the web view; doInBackground touches only the file cache.
     */
    private class DownloadRecordTask extends ConcurrentAsyncTask<Void, Integer, String> {

        private String path;
        private Context context;
        private WubaWebView view;

        public DownloadRecordTask(String path, WubaWebView webView, Context context) {
            this.path = path;
            this.view = webView;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            view.loadDirect("javascript:$.audiostate('1')");
        }

        @Override
        protected String doInBackground(Void... params) {
            LOGGER.d("ml", "path" + path);
            String path_local = "";
            FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(context.getApplicationContext(),
                    FileDownloadUtils.DiskType.External,
                    "wuba/record");

            int fileNum = fileDownloadUtils.getDirectoryFileNum();
            // The cache directory is wiped once it reaches the limit. For example, with 50 files
            // already cached, all are deleted and the new download becomes the only file.
            if (fileNum >= 50) {
                fileDownloadUtils.deleteAllFile();
            }

            Uri uri = Uri.parse(path);
            // A cached copy is reused. Otherwise the download is requested and existence is
            // checked again, so a failed request leaves path_local empty.
            if (!fileDownloadUtils.exists(uri)) {
                fileDownloadUtils.requestResources(uri, true);
            }
            if (fileDownloadUtils.exists(uri)) {
                path_local = fileDownloadUtils.getRealPath(uri);
                LOGGER.d("ml", path_local);
            }
            return path_local;

        }

        @Override
        protected void onPostExecute(String path_local) {
            // The result is dropped while the activity is finishing, so no playback starts and the
            // page gets no final state.
            if (((BaseFragmentActivity)context).isFinishing()) {
                return;
            }
            // An empty path means the download failed. A short toast says the recording download
            // failed, and the page is set to state '3'.
            if (!TextUtils.isEmpty(path_local)) {
                RecordPlayService.startPlayback(context.getApplicationContext(), path_local);
                view.loadDirect("javascript:$.audiostate('2')");
            } else {
                Toast.makeText(context.getApplicationContext(), "下载录音失败", Toast.LENGTH_SHORT).show();
                view.loadDirect("javascript:$.audiostate('3')");
            }
        }

    }

}
