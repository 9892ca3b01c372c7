/*
 * Turns a message the page sends through a JS prompt into a bridge request and acts on its
 * function name. It sets the title, shows or hides loading, closes the page, or hands the
 * biometric functions to a BiometricHybridLogic. Replies go back through the inherited respond
 * methods. The pageAction it uses is inherited state and may be null.
 */
package com.dortefen.loginsdk.external;

import android.webkit.WebView;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.webview.biometric.BiometricHybridLogic;
import com.dortefen.loginsdk.webview.bridge.BridgeResponder;
import com.dortefen.loginsdk.webview.bridge.WNBridgeRequest;

/**
 * Answers the passport pages' JS requests (sent through prompt): page title, loading state,
 * closing the page, and the biometric functions.
 */
public class LoginH5ProtocolHandler extends BridgeResponder {
    private static final String TAG = "LoginH5ProtocolHandler";
    private final BiometricHybridLogic biometricLogic = new BiometricHybridLogic();

    public LoginH5ProtocolHandler(WebView webView) {
        super(webView);
    }

    /**
     * A message that does not parse as a bridge request is only logged and gets no reply. An
     * unknown function name gets a CODE_FAILURE reply that names the function.
     */
    public void handleJsPromptHybridRequest(String message) {
        WNBridgeRequest request = WNBridgeRequest.json2JsRequest(message);
        if (request == null) {
            LOGGER.d(TAG, "not a bridge request: " + message);
            return;
        }
        String function = request.getRequestFunction();
        switch (function) {
            case "setTitle":
                if (pageAction != null) {
                    pageAction.setActivityTitle(request.getStringParams("title"));
                }
                // The page gets a CODE_SUCCESS reply with an empty message whether or not a
                // pageAction is attached, so the JS side is never left waiting.
                respondError(request, CODE_SUCCESS, "");
                break;
            case "showLoading":
                if (pageAction != null) {
                    pageAction.onLoading();
                }
                respondError(request, CODE_SUCCESS, "");
                break;
            case "hideLoading":
                if (pageAction != null) {
                    pageAction.onLoadFinished();
                }
                respondError(request, CODE_SUCCESS, "");
                break;
            case "closePage":
                // No reply is sent before the page is finished.
                finishActivity();
                break;
            case "getBiometricSupport":
                // The biometric logic gets both the request and this responder, so it answers the
                // page itself, possibly after asynchronous work.
                biometricLogic.getBiometricSupport(request, this);
                break;
            case "getBiometricSupportWithUser":
                biometricLogic.getBiometricSupportWithUser(request, this);
                break;
            case "getUserBiometric":
                biometricLogic.getUserBiometric(request, this);
                break;
            case "biometricOperate":
                biometricLogic.biometricOperate(request, this);
                break;
            default:
                respondError(request, CODE_FAILURE, "unsupported function " + function);
                break;
        }
    }
}
