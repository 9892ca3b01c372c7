/*
 * Runs speech input for a web page and sends the confirmed text to the page's JavaScript callback.
 * The constructor sets up a VoiceRecognizer with the fragment's context. recognize hides the soft
 * keyboard and, 200 ms later on the WebView, shows a SpeechInputDialog for the request. The dialog
 * is created once and reused, so it keeps the activity and WebView from the first request.
 * onDestroy releases the VoiceRecognizer.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.publish.SpeechInputDialog;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.PublishSpeechRecognizerBean;
import com.dortefen.hybrid.parse.SpeechRecognizerParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.VoiceRecognizer;

public class SpeechRecognizerCtrl extends WebActionHandler {
    /**
     * Created on the first run and kept for later requests.
     */
    private SpeechInputDialog recognizer;
    private VoiceRecognizer speechUtil;

    public SpeechRecognizerCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
        speechUtil = new VoiceRecognizer();
        // fragment() must already return a fragment when this handler is constructed.
        speechUtil.init(fragment().getContext());
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        recognize((PublishSpeechRecognizerBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SpeechRecognizerParser.class;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, final WubaWebView webView) {
        // Activity results are never consumed by this handler.
        return false;
    }

    public void recognize(final PublishSpeechRecognizerBean bean, final WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        final Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        // The keyboard is hidden first, and the dialog is posted to appear 200 ms later.
        ActivityUtils.hideSoftInput(activity);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recognizer == null) {
                    // This instance captures the activity and WebView of the request that created
                    // it; later requests reuse them.
                    recognizer = new SpeechInputDialog(activity, speechUtil) {
                        @Override
                        protected void onTextConfirmed(PublishSpeechRecognizerBean rawData, String newText) {
                            // Null text sends nothing to the page.
                            if (newText == null) return;
                            // Each newline becomes a backslash followed by n, so the text stays on
                            // one line inside the single-quoted argument. For example, "a",
                            // newline, "b" is sent as 'a\nb'.
                            String nStr = newText.replaceAll("\\n", "\\\\n");
                            webView.loadDirect("javascript:" + rawData.getCallback() + "('" + nStr + "')");
                        }
                    };
                }
                // The dialog is shown with the current bean and its category id on every request.
                recognizer.show(bean, bean.getCateId());
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        // Releases the VoiceRecognizer that the constructor set up.
        speechUtil.release();
    }
}
