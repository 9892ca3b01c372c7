/*
 * Shows one picture full size and lets the user accept it or go back, returning only a result code
 * to the caller. A caller opens it through start or startWithTransition, which put a display path
 * and a second path into the Intent. onCreate reads both and loads the first into the drawee view.
 * The back arrow cancels, and the confirm button logs the second path and reports RESULT_OK. No
 * data Intent is set, so the caller learns only whether the user accepted or cancelled.
 */
package com.dortefen.hybrid.publish.singlepic.change;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.views.TitleTextView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 选择头像界面
 */
public class ChangeHeadActivity extends BaseFragmentActivity {
    /**
     * Extra keys shared by the launcher methods and onCreate; both sides must use these constants
     * for the values to arrive.
     */
    private static final String IMG_PATH_EXTRA = "img_path";
    private static final String FULL_PATH_EXTRA = "full_path";
    private TitleTextView titleView;
    private ImageView backView;
    private Button confirmButton;
    private WubaSimpleDraweeView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_single_change_head);
        titleView = (TitleTextView) findViewById(R.id.title_base_text);
        backView = (ImageView) findViewById(R.id.title_base_left_img);
        titleView.setText("我的头像");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The caller's onActivityResult sees RESULT_CANCELED with no data.
                // overridePendingTransition after finish sets the close animation: none for the
                // screen being revealed and right_in for this one.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, R.anim.right_in);
            }
        });
        headView = (WubaSimpleDraweeView) findViewById(R.id.head_iv);
        // Read once at creation and captured as final so the confirm listener can log it.
        final String fullPath = getIntent().getStringExtra(FULL_PATH_EXTRA);
        confirmButton = (Button) findViewById(R.id.change_head_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The action log records the full path on confirm, before the result is set and
                // the screen closes.
                ActionLogUtils.writeActionLogNC(ChangeHeadActivity.this, "newpost", "photochoosepage", fullPath);
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        String imgPath = getIntent().getStringExtra(IMG_PATH_EXTRA);
        loadImage(imgPath);
    }

    public static void start(Activity activity, int requestCode, String imgPath, String fullPath) {
        Intent intent = new Intent(activity, ChangeHeadActivity.class);
        intent.putExtra(IMG_PATH_EXTRA, imgPath);
        intent.putExtra(FULL_PATH_EXTRA, fullPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param enterAnim   进入动画
     * @param exitAnim    退出动画
     */
    public static void startWithTransition(Activity activity, int requestCode, String imgPath, String fullPath, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, ChangeHeadActivity.class);
        intent.putExtra(IMG_PATH_EXTRA, imgPath);
        intent.putExtra(FULL_PATH_EXTRA, fullPath);
        activity.startActivityForResult(intent, requestCode);
        // Called right after startActivityForResult so the given enter and exit animations replace
        // the default ones for this launch.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    private void loadImage(String path) {
        Uri uri = Uri.parse(path);
        if (uri == null) {
            headView.setImageURI(uri);
        } else {
            // Builds a Fresco request for the parsed URI and passes the view's current controller
            // as the old one, so the builder can reuse it when setting up the new request.
            ImageRequest imageRequests = ImageRequestBuilder.newBuilderWithSource(uri).build();
            AbstractDraweeController controller = headView.getControllerBuilder()
                    .setImageRequest(imageRequests)
                    .setOldController(headView.getController())
                    .build();
            headView.setController(controller);
        }
    }
}
