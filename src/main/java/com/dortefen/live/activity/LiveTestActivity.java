/*
 * Test screen that runs in one of two modes chosen by the "live_type" intent extra, "anchor" or
 * "audience", showing the form panels for that mode. Submitting gathers the fields into a
 * parameter map and asks LiveHttpApi for a channel on an io thread, handling the reply on the main
 * thread. A successful reply stores the channel id and a jump action in fields shared with the
 * click handlers. An audience reply jumps at once through TransferHandler, while the anchor waits
 * for the enter button, which jumps with the stored action.
 */
package com.dortefen.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.live.model.LiveChannelBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveTestActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static String TAG = LogUtil.makeLogTag(LiveTestActivity.class);

    private LinearLayout anchorPanel, audiencePanel, audienceExtraPanel, anchorExtraPanel, effectLayout;

    private LinearLayout coverLayout, descLayout, titleLayout, notesLayout;

    private TextView mTitleTv;
    /**
     * Form inputs, except channelIdEdit, which also shows the channel id from the last successful
     * reply; roomIdEdit and inputTextEdit are read only in audience mode.
     */
    private EditText onlineInfoEdit, verifyEdit, nicknameEdit, thumbnailEdit, commentColorEdit, joinColorEdit,
            systemColorEdit, officialMsgEdit, bizEdit, effectEdit, fullPathEdit, coverEdit, titleEdit, descEdit,
            notesEdit, channelIdEdit, roomIdEdit, inputTextEdit;
    private Button submitButton, enterButton;
    /**
     * Jump route from the last successful channel reply; openLive does nothing while it is null or
     * empty.
     */
    private String action;
    /**
     * Either "anchor" or "audience"; any other value leaves every panel as the layout defines it,
     * and submitForm then sends only the shared keys.
     */
    private String liveType;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            ToastUtils.showToast(this, "页面不能正常展示");
            finish();
        }

        // The layout must be set before the lookups below, and each id looked up must exist in
        // activity_test.
        setContentView(R.layout.activity_test);

        mTitleTv = (TextView) findViewById(R.id.title_tv);

        verifyEdit = (EditText) findViewById(R.id.verify_edit);
        onlineInfoEdit = (EditText) findViewById(R.id.online_info_edit);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        thumbnailEdit = (EditText) findViewById(R.id.thumbnail_img_url_edit);
        commentColorEdit = (EditText) findViewById(R.id.comment_bg_color_edit);
        joinColorEdit = (EditText) findViewById(R.id.join_bg_color_edit);
        systemColorEdit = (EditText) findViewById(R.id.system_bg_color_edit);
        officialMsgEdit = (EditText) findViewById(R.id.official_msg_edit);
        bizEdit = (EditText) findViewById(R.id.biz_edit);
        effectEdit = (EditText) findViewById(R.id.effect_edit);
        fullPathEdit = (EditText) findViewById(R.id.full_path_edit);
        channelIdEdit = (EditText) findViewById(R.id.channel_id_edit);

        submitButton = (Button) findViewById(R.id.submit_button);

        roomIdEdit = (EditText) findViewById(R.id.room_id_edit);
        enterButton = (Button) findViewById(R.id.enter_button);
        inputTextEdit = (EditText) findViewById(R.id.input_default_text_edit);

        coverEdit = (EditText) findViewById(R.id.live_cover_url_edit);
        coverLayout = (LinearLayout) findViewById(R.id.live_cover_url_layout);
        titleEdit = (EditText) findViewById(R.id.live_title_edit);
        titleLayout = (LinearLayout) findViewById(R.id.live_title_layout);
        descEdit = (EditText) findViewById(R.id.live_desc_edit);
        descLayout = (LinearLayout) findViewById(R.id.live_desc_layout);
        notesEdit = (EditText) findViewById(R.id.note_edit);
        notesLayout = (LinearLayout) findViewById(R.id.note_layout);

        anchorPanel = (LinearLayout) findViewById(R.id.anchor_panel_layout);
        audiencePanel = (LinearLayout) findViewById(R.id.audience_panel_layout);
        audienceExtraPanel = (LinearLayout) findViewById(R.id.audience_extra_panel);
        anchorExtraPanel = (LinearLayout) findViewById(R.id.anchor_extra_panel);
        effectLayout = (LinearLayout) findViewById(R.id.effect_layout);

        // Both buttons use this activity as listener, and onClick tells them apart by view id.
        submitButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // Runs after every view is bound, because it sets their visibility and text.
        initData();
    }

    private void initData() {
        liveType = getIntent().getStringExtra("live_type");

        if (TextUtils.isEmpty(liveType)) {
            finish();
        }

        // The anchor sees the cover, title and description fields, and the enter button reads as
        // going live, since the anchor jumps only when pressing it after a reply.
        if ("anchor".equals(liveType)) {
            mTitleTv.setText("直播端");
            anchorPanel.setVisibility(View.VISIBLE);
            audiencePanel.setVisibility(View.GONE);
            audienceExtraPanel.setVisibility(View.GONE);
            anchorExtraPanel.setVisibility(View.VISIBLE);
            effectLayout.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.GONE);
            enterButton.setText("去直播");
        } else if ("audience".equals(liveType)) {
            mTitleTv.setText("用户端");
            anchorPanel.setVisibility(View.GONE);
            audiencePanel.setVisibility(View.VISIBLE);
            audienceExtraPanel.setVisibility(View.VISIBLE);
            anchorExtraPanel.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);
            coverLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            submitButton.setText("观看直播");
            enterButton.setText("观看直播");
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to WmdaAgent before dispatch, for both buttons.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.submit_button) {
            submitForm();
        } else if (v.getId() == R.id.enter_button) {
            openLive();
        }
    }

    private void submitForm() {
        String verify = verifyEdit.getText().toString();
        String nickname = nicknameEdit.getText().toString();
        String thumbnail = thumbnailEdit.getText().toString();
        String officialMsg = officialMsgEdit.getText().toString();
        String biz = bizEdit.getText().toString();
        String fullPath = fullPathEdit.getText().toString();
        String onlineInfo = onlineInfoEdit.getText().toString();
        String commentColor = commentColorEdit.getText().toString();
        String joinColor = joinColorEdit.getText().toString();
        String systemColor = systemColorEdit.getText().toString();
        String finalEffect = effectEdit.getText().toString();

        // Only these four fields are trimmed; the others are sent exactly as typed.
        String coverUrl = coverEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        String notes = notesEdit.getText().toString().trim();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("onlineInfoStr", onlineInfo);
        // Nickname and thumbnail each go under two keys, "nickname" and "nickName",
        // "thumbnailImgUrl" and "headPic", with the same values.
        params.put("nickname", nickname);
        params.put("thumbnailImgUrl", thumbnail);
        params.put("nickName", nickname);
        params.put("headPic", thumbnail);
        params.put("commentBgColor", commentColor);
        params.put("joinBgColor", joinColor);
        params.put("systemBgColor", systemColor);
        params.put("officalMsg", officialMsg);
        params.put("fullPath", fullPath);
        params.put("biz", biz);

        // The audience adds the room id and default input text, and the anchor adds verify,
        // effect, cover, title and description.
        if ("audience".equals(liveType)) {
            String inputText = inputTextEdit.getText().toString();
            params.put("roomId", roomIdEdit.getText().toString());
            params.put("inputDefaultText", inputText);
        } else if ("anchor".equals(liveType)) {
            params.put("verify", verify);
            params.put("finalEffect", finalEffect);
            params.put("coverUrl", coverUrl);
            params.put("channelTitle", title);
            params.put("channelDesc", desc);

            // The same nickname and thumbnail also go in as one JSON string, e.g.
            // {"nickname":"a","headPic":"u",...}; if building it throws, the "extJson" key is left
            // out.
            try {
                JSONObject extJson = new JSONObject();
                extJson.put("nickname", nickname);
                extJson.put("thumbnailImgUrl", thumbnail);
                extJson.put("nickName", nickname);
                extJson.put("headPic", thumbnail);
                params.put("extJson", extJson.toString());
            } catch (Exception e) {
            }
        }

        requestChannel(this, liveType, params);
    }

    private void requestChannel(Context context, String liveType, Map<String, String> params) {
        // The request runs on an io thread and the callbacks run on the main thread, so
        // handleChannelResult can update views directly.
        LiveHttpApi.getChannelList(context, liveType, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is cast to LiveChannelBean.
                handleChannelResult((LiveChannelBean) o);
            }

            public void handleChannelResult(LiveChannelBean bean) {
                if (bean == null) {
                    return;
                }
                // A code of "0" means success; any other code, e.g. "10001", shows a toast like
                // "10001 " plus the message and stops before any state changes.
                if ((bean != null) && (!"0".equals(bean.code))) {
                    ToastUtils.showToast(context, bean.code + " " + bean.messge);
                    return;
                }

                // Stores the channel id and echoes it into channelIdEdit, then stores the action
                // that openLive jumps with.
                LiveTestActivity.this.channelId = bean.channelID;
                channelIdEdit.setText(channelId);
                LiveTestActivity.this.action = bean.action;
                // Only the audience jumps straight away; the anchor must press the enter button.
                if ("audience".equals(LiveTestActivity.this.liveType)) {
                    openLive();
                }
            }
        });
    }

    private void openLive() {
        // Nothing happens before a successful reply has set action.
        if (!TextUtils.isEmpty(action)) {
            TransferHandler.jump(this, action);
        }
    }
}
