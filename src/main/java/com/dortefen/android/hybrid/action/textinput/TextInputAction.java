/*
 * Handles a text input request from a web page. TextInputParser turns the request into
 * TextInputData, and the action shows a TextInputDialog with it. As the dialog's listener, it
 * reports submit or cancel, together with the typed text, back to the page's callback function.
 */
package com.dortefen.android.hybrid.action.textinput;

import android.app.Activity;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextInputAction extends ActionDealer implements TextInputDialog.TextInputListener {

  private Activity activity;

  private TextInputData data;

  private TextInputDialog dialog;

  private WubaWebView webView;

  public TextInputAction(Activity activity) {
    this.activity = activity;
  }

  @Override
  public Class getActionParserClass(String action) {
    return TextInputParser.class;
  }

  public void showDialog(TextInputData data, WubaWebView web,
      WubaWebView.WebPageLoadCallback jsCallback) {
    this.webView = web;
    this.data = data;
    // The dialog is built once and its listener set; later requests reuse it with new data.
    if (dialog == null) {
      dialog = new TextInputDialog(activity);
      dialog.setListener(this);
    }
    // setData runs before show so each request's placeholder, value and limit replace the previous
    // ones, and if the dialog is not yet created the data is kept and applied when its views are
    // bound.
    dialog.setData(this.data);
    dialog.show();
  }

  @Override
  public void dealActionInUIThread(ActionBean webJsonAction, WubaWebView webView,
      WubaWebView.WebPageLoadCallback jsCallback) {
    showDialog((TextInputData)webJsonAction, webView, jsCallback);
  }

  @Override
  public void onSubmit(String value) {
    sendResult(value, true);
  }

  @Override
  public void onCancel(String value) {
    sendResult(value, false);
  }

  @Override
  public void onDismiss() {
    // The dialog calls onDismiss after reporting submit or cancel, and the dialog closes here.
    dialog.dismiss();
  }

  /**
   * For a submitted "hi" the page receives callback({"state":"0","data":"hi"}).
   */
  private void sendResult(String location, boolean success) {
    JSONObject object = new JSONObject();
    try {
      // state "0" means submitted, "2" means cancelled
      object.put("state", success ? "0" : "2");
      object.put("data", location);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // webView stays null until the first showDialog, so results before then are dropped.
    if (webView != null) {
      webView.loadDirect("javascript:" + data.getCallback() + "(" + object.toString() + ")");
    }
  }

}
