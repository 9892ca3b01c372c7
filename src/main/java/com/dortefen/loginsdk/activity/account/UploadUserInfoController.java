/*
 * Sends profile changes (an avatar file, a nickname, and for the user-info endpoint an avatar
 * path, gender, birthday and signature) through one network call, and passes the outcome to a
 * single registered callback. Each public upload method goes through submitRequest. The methods
 * differ only in the URL they pass and in which fields are non-null. Results arrive as
 * NameAvatarResponse: the server's own response on success, or a locally built one with code -10
 * when nothing was supplied, -11 on error and -12 on cancel. Set the callback before uploading,
 * because notifyCallback drops results while it is null; cancelUpload acts on the last submitted
 * request.
 */
package com.dortefen.loginsdk.activity.account;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.io.File;

public class UploadUserInfoController {

    private static final String TAG = "UploadUserInfoController";

    /**
     * Handle of the most recent request; each submit overwrites it, so cancelUpload reaches only
     * the latest one.
     */
    private WuBaRequest request;
    /**
     * Receives every result, including the local -10, -11 and -12 ones; while null, results are
     * discarded.
     */
    private ICallback<NameAvatarResponse> callback;

    /**
     * Only the file is set, so the call passes the emptiness check because file is non-null.
     */
    public void uploadAvatar(String userId, File file) {
        submitRequest(userId, ApiUrls.getNameAvatarUrl(), file, null, null, null, null, null);
    }

    public void uploadAvatarWithName(String userid, String nickName, File file) {
        submitRequest(userid, ApiUrls.getNameAvatarUrl(), file, nickName, null, null, null, null);
    }

    /**
     * The parameter order here is name, then userid, unlike the other upload methods.
     */
    public void uploadNickname(String name, String userid) {
        submitRequest(userid, ApiUrls.getNameAvatarUrl(), null, name, null, null, null, null);
    }

    /**
     * 上传用户信息
     *
     * @param file
     * @param path
     * @param gender
     * @param birthday
     * @param signature
     */
    public void uploadUserInfo(@Nullable File file,
                               @Nullable String path,
                               @Nullable String gender,
                               String birthday,
                               @Nullable String signature
    ) {
        // No user id is sent, and path travels in submitRequest's avatar argument.
        submitRequest(null, ApiUrls.getUserInfoUrl(), file, null, path, gender, birthday, signature);
    }

    private void submitRequest(String userid, String url, @Nullable File file, @Nullable String nickName, @Nullable String avatar,
                               String gender, String birthday,
                               @Nullable String signature) {
        // Only the payload fields are checked, not userid or url. For example, uploadNickname("",
        // id) arrives here with every field empty and gets -10 without any network call.
        if (TextUtils.isEmpty(avatar) && file == null && TextUtils.isEmpty(nickName) && TextUtils.isEmpty(gender)
                && TextUtils.isEmpty(birthday) && TextUtils.isEmpty(signature)) {
            notifyCallback(new NameAvatarResponse(-10, "参数不合法"));
        } else {
            // onSuccess casts the result to NameAvatarResponse, so the network layer has to
            // deliver that type.
            request = BiometricNetworkApi.requestUploadUserInfo(userid, url, avatar, file, nickName, gender,
                    birthday, signature, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((NameAvatarResponse) o);
                        }

                        @Override
                        public void onError(Exception e) {
                            notifyCallback(new NameAvatarResponse(-11, "上传异常"));
                        }

                        @Override
                        public void onCancel() {
                            notifyCallback(new NameAvatarResponse(-12, "上传取消"));
                        }

                        public void handleResponse(NameAvatarResponse response) {
                            notifyCallback(response);
                        }
                    });
        }
    }

    /**
     * The field is read at delivery time, so a callback replaced during a request gets that
     * request's result.
     */
    private void notifyCallback(NameAvatarResponse response) {
        if (callback != null) {
            callback.call(response);
        }
    }

    public void setCallback(ICallback<NameAvatarResponse> callback) {
        this.callback = callback;
    }


    /**
     * Clearing the handle turns a second call into a no-op until the next submit.
     */
    public void cancelUpload() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
