/*
 * Asks the passport for a verification code, sending the mobile number, the type the caller
 * passes, a voice flag and the token from the page arguments. The parsed answer goes to the action
 * under ACTION_SENT as a (success, answer) pair. bindData must run before requestPhoneCode for the
 * token to be sent; otherwise an empty token goes out.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;

/**
 * Asks the passport to send a verification code (by SMS, or by voice call after
 * changeToVoiceType). Type "0" is a login code, "6" a re-verification code.
 */
public class PhoneCodeSenderPresenter extends LoginRxBasePresenter {
    private static final int ACTION_SENT = 1;
    /**
     * Never reset to false, so after changeToVoiceType every later request from this instance asks
     * for a voice code; the parser reads it too.
     */
    private boolean voice;
    private String token = "";

    public PhoneCodeSenderPresenter(Context context) {
        super(context);
    }

    public void bindData(Bundle args) {
        if (args != null) {
            token = args.getString("token", "");
        }
    }

    public void changeToVoiceType() {
        voice = true;
    }

    public void addSMSCodeSentAction(UIAction<Pair<Boolean, VerifyMsgBean>> action) {
        addActionWith(ACTION_SENT, action);
    }

    public void requestPhoneCode(String mobile, String type) {
        // Built directly instead of through postPassport, so this request is not kept as the
        // running one: cancelRequest and onExit do not stop it, and it does not cancel a running
        // login request.
        new WuBaRequest.PostBuilder<VerifyMsgBean>(ApiUrls.getPhoneCodeUrl())
                .addParam("mobile", mobile)
                .addParam("type", type)
                .addParam("voice", voice ? "1" : "0")
                .addParam("token", token)
                .setParser(new ResponseParser<VerifyMsgBean>() {
                    @Override
                    public VerifyMsgBean parser(String json) {
                        // The voice field is read when the answer is parsed, not when the request
                        // is built.
                        return VerifyMsgBean.parse(json, voice);
                    }
                }).setCallback(new ResponseCallback<VerifyMsgBean>() {
                    @Override
                    public void onSuccess(VerifyMsgBean response) {
                        // Success means a non-null answer with code 0; any other code still passes
                        // the answer, so the page can show its message.
                        callActionWith(ACTION_SENT, new Pair<Boolean, VerifyMsgBean>(response != null && response.getCode() == 0, response));
                    }

                    @Override
                    public void onError(Exception e) {
                        // A network error gives (false, null), so the action must handle a null
                        // answer.
                        callActionWith(ACTION_SENT, new Pair<Boolean, VerifyMsgBean>(false, null));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).build().execute();
    }
}
