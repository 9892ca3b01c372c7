/*
 * Shows a picker dialog for a web page request and hands the user's input back to the page's
 * JavaScript. PickerParser builds an InputBean from the request JSON, and dealActionInUIThread
 * passes it to showPicker. The InputDialog is built once and reused, and it calls back with the
 * entered bean, which is sent as JSON to the page function named by the bean.
 */
package com.dortefen.android.hybrid.action.input;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;

public class PickerAction extends WebActionHandler {

  private InputDialog pickerView;
  private Context context;
  private InputBean inputBean;

  public PickerAction(HybridPageHost host) {
    super(host);
    this.context = mFragment.getActivity();
  }


  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView web) {
    // Never consumes an activity result.
    return false;
  }

  @Override
  public Class getActionParserClass(String supportAction) {
    return PickerParser.class;
  }

  @Override
  public void dealActionInUIThread(ActionBean webJsonAction, WubaWebView webView,
      WubaWebView.WebPageLoadCallback jsCallback) {
    // The cast holds because getActionParserClass names PickerParser, and its parseData returns an
    // InputBean.
    showPicker((InputBean)webJsonAction, webView, jsCallback);
  }

  public void showPicker(InputBean toPickerAction, final WubaWebView web,
      final WubaWebView.WebPageLoadCallback jsCallback) {
    this.inputBean = toPickerAction;
    // The listener is created only with the first dialog, so it keeps the web view from the first
    // call, and later calls reuse that web view.
    if (pickerView == null) {
      pickerView = new InputDialog(context, new InputDialog.InputListener() {

        @Override
        public void onInput(InputBean inputBean) {
          try {
            String data = inputBean.toResultJson();
            Logger.INSTANCE.d("PublishPickerSelectCtrl", "data=" + data);
            // Runs callbackName(resultJson) in the page, with the function name taken from the
            // request's callback key.
            web.loadDirect("javascript:" + inputBean.getName() + "(" + data + ")");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
    pickerView.show(inputBean);
  }

}
