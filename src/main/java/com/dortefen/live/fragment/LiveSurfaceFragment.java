/*
 * Drives the overlay shown above a live stream: buttons, comments, likes, viewer avatars, adverts
 * and the comment input. The fragment only builds and wires views. A LiveRoomPresenter created in
 * onAttach holds the room logic and updates the UI through the LiveRoomView methods implemented
 * here. Lifecycle callbacks are forwarded to the presenter and clicks are dispatched by view id to
 * presenter actions. Comment text passes through a 50-character filter, and each edit is reported
 * to the presenter. The call order matters: onAttach creates the presenter, onCreate hands it the
 * arguments, and onCreateView builds the views before calling presenter.start().
 */
package com.dortefen.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.WLiveRequestKit;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.R;
import com.dortefen.live.activity.LiveActivityCallback;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.local.BeautyCache;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.local.StatusBarUtils;
import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.ChatMessage;
import com.dortefen.live.model.SenderInfo;
import com.dortefen.live.model.UserMessage;
import com.dortefen.live.presenter.LiveRoomPresenter;
import com.dortefen.live.presenter.LiveRoomView;
import com.dortefen.live.widget.LiveAdvertLayout;
import com.dortefen.live.widget.LiveCommentRvAdapter;
import com.dortefen.live.widget.LiveLikeView;
import com.dortefen.live.widget.MarqueeBannerController;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveSurfaceFragment extends Fragment implements View.OnClickListener, LiveRoomView, LiveLikeView.LikeListener {

    /**
     * Upper bound on viewer avatars shown; the loop in showViewerAvatars also stops at the number
     * of avatar views.
     */
    private static final int MAX_AVATAR_COUNT = 3;
    /**
     * Flipped by each btn_mic click and seeded from BeautyCache in setupToolbar; every change is
     * applied through setMicEnabled.
     */
    private boolean micOn;
    private View rootView;
    private Activity mActivity;
    /**
     * The activity's content view, not this fragment's root; it is used to measure the visible
     * window for the soft keyboard.
     */
    private ViewGroup rootLayout;
    private ImageView shareButton;
    private View micDivider;
    private ImageView micButton;
    private Guideline guideline;
    private WubaDraweeView coverImage;
    private TextView nickNameText;
    private TextView descText;
    private Button closeButton;
    private FrameLayout viewerContainer;
    private WubaDraweeView viewerAvatar1;
    private WubaDraweeView viewerAvatar2;
    private WubaDraweeView viewerAvatar3;
    private RecyclerView commentRecyclerView;
    private TextView inputHintText;
    private LinearLayout commentContainer;
    private EditText commentEditText;
    private LiveLikeView likeView;
    private RelativeLayout topLayout;
    private LinearLayout bottomBar;
    private RelativeLayout bottomInputLayout;
    private LiveAdvertLayout advertLayout;
    private Group advertGroup;
    /**
     * Last computed soft-input height; the layout listener returns early when a new pass yields
     * the same value, so the comment box is not adjusted again.
     */
    private int softKeyboardHeight;
    private LiveCommentRvAdapter commentAdapter;
    private InputMethodManager mInputMethodManager;

    private MarqueeBannerController countdownView;
    private LiveRoomPresenter presenter;
    private NativeLoadingLayout loadingLayout;
    /**
     * Handed to the presenter in onAttach, so setLiveActivityHelper has to be called before the
     * fragment attaches or the presenter receives null.
     */
    private LiveActivityCallback liveActivityHelper;
    /**
     * Estimates the keyboard height on each layout pass; e.g. root height 2400, visible frame
     * height 1400 and status bar 80 give 2400 - 1400 - 80 = 920.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity);
            int softInputHeight = screenHeight - (r.bottom - r.top) - statusBarHeight;
            LogUtils2.d("softHeight " + softInputHeight);
            if (softInputHeight == softKeyboardHeight) {
                return;
            }
            softKeyboardHeight = softInputHeight;
            // Values up to 200 are treated as no keyboard. When it is shown, the comment box's
            // bottom margin is set to the keyboard height so it sits above it. When it is hidden,
            // only the presenter is told.
            if (softInputHeight > 200) {
                //键盘显示
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) commentContainer.getLayoutParams();
                params.bottomMargin = softInputHeight;
                commentContainer.setLayoutParams(params);
                presenter.updateInputLayout(true);
            } else {
                //键盘隐藏
                presenter.updateInputLayout(false);
            }
        }
    };

    /**
     * The host context can implement this to receive state changes; onAttach registers it with the
     * presenter only when the context implements it. The three constants are the state codes
     * declared for onStateChanged.
     */
    public interface PlayStateListener {
        int STATE_IDLE = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSED = 3;

        void onStateChanged(int state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // The presenter is created once and reused if the fragment attaches again, but every
        // attach repeats its onAttach and callback setup.
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        presenter.onAttach(context);
        presenter.setActivityCallback(liveActivityHelper);
        if (context instanceof PlayStateListener) {
            presenter.setFragmentListener((PlayStateListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is missing or already finishing, the presenter never receives the
        // arguments.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        presenter.onCreate(getArguments());
    }

    /**
     * Asks the presenter to restart the room; calls made before onAttach are ignored.
     */
    public void restart() {
        if (presenter != null) {
            presenter.restartRoom();
        }
    }

    /**
     * Delegates to the presenter's reloadRoom; calls made before the presenter exists do nothing.
     */
    public void stopPush() {
        if (presenter != null) {
            presenter.reloadRoom();
        }
    }

    public RoomInfo getRoomInfo() {
        if (presenter != null) {
            return presenter.queryRoomInfo();
        }
        // No presenter yet means no room info, so callers must handle null.
        return null;
    }

    public void setLiveActivityHelper(LiveActivityCallback liveActivityHelper) {
        this.liveActivityHelper = liveActivityHelper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wbu_live_surface_activity, container, false);
        initView();
        // start() runs only after initView, so every view the presenter updates has already been
        // looked up.
        presenter.start();
        return rootView;
    }

    private void initView() {
        // Read from the activity, so the activity's content must already be set; it is used only
        // for keyboard measurement.
        rootLayout = mActivity.findViewById(android.R.id.content);

        guideline = rootView.findViewById(R.id.guideline);

        coverImage = rootView.findViewById(R.id.live_cover);
        coverImage.setOnClickListener(this);
        nickNameText = rootView.findViewById(R.id.nick_name);
        descText = rootView.findViewById(R.id.text_desc);

        rootView.findViewById(R.id.btn_fans_desc).setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        advertGroup = rootView.findViewById(R.id.advert_group);
        rootView.findViewById(R.id.advert_close).setOnClickListener(this);

        // The view with id btn_switch_camera is held in this field. Its click calls
        // onSwitchCameraClick, and setupToolbar replaces its image for agents.
        shareButton = rootView.findViewById(R.id.btn_switch_camera);
        shareButton.setOnClickListener(this);

        micDivider = rootView.findViewById(R.id.divider);
        micButton = rootView.findViewById(R.id.btn_mic);
        micButton.setOnClickListener(this);

        viewerContainer = rootView.findViewById(R.id.viewer_container);
        viewerAvatar1 = rootView.findViewById(R.id.viewer_avatar_1);
        viewerAvatar2 = rootView.findViewById(R.id.viewer_avatar_2);
        viewerAvatar3 = rootView.findViewById(R.id.viewer_avatar_3);

        commentRecyclerView = rootView.findViewById(R.id.comment_list);
        setVisibilityCommentList(View.VISIBLE);

        inputHintText = rootView.findViewById(R.id.input_hint);
        inputHintText.setOnClickListener(this);
        setInputHintVisibility(View.VISIBLE);
        commentContainer = rootView.findViewById(R.id.comment_editText_layout);
        commentEditText = rootView.findViewById(R.id.edittext);
        commentEditText.setOnClickListener(this);
        rootView.findViewById(R.id.send).setOnClickListener(this);

        bottomBar = rootView.findViewById(R.id.bottom);
        bottomInputLayout = rootView.findViewById(R.id.share_tips);
        // 底部导航区点击分享按钮
        rootView.findViewById(R.id.share).setOnClickListener(this);
        setBottomInputVisibility(View.VISIBLE);
        bottomInputLayout.setOnClickListener(this);
        topLayout = rootView.findViewById(R.id.top_container);
        // The top layout starts hidden; the presenter can reveal it through
        // setTopLayoutVisibility.
        setTopLayoutVisibility(View.GONE);

        //点赞按钮
        likeView = rootView.findViewById(R.id.like_view);
        likeView.setLiveLikeListener(this);
        likeView.setVisibility(View.VISIBLE);

        //广告页
        advertLayout = rootView.findViewById(R.id.advertise_view);
        advertLayout.setOnClickListener(this);
        loadingLayout = rootView.findViewById(R.id.native_loading_view);

        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The countdown banner stays invisible until showCountdown makes it visible.
        countdownView = new MarqueeBannerController(getActivity(), rootView);
        countdownView.setVisibility(View.INVISIBLE);
        // Only a LiveVideoActivity host gets the keyboard listener and has the camera and mic
        // toolbar hidden; onDestroy removes the listener under the same check.
        if (mActivity instanceof LiveVideoActivity) {
            registerKeyboardListener();
            setToolbarVisibility(View.GONE);
        }
        // These must follow the view lookups above because they use commentEditText and
        // commentRecyclerView.
        initInputListeners();
        initCommentLayout();
        initCommentAdapter();
    }

    private void setToolbarVisibility(int visibility) {
        shareButton.setVisibility(visibility);
        micDivider.setVisibility(visibility);
        micButton.setVisibility(visibility);
    }

    //分享收藏控件
    @Override public void setShareButtonVisibility(int visibility) {
        shareButton.setVisibility(visibility);
    }
    /** Mutes or unmutes the live sound while the network prompt waits. */
    public void setAudioMuted(boolean muted) {
        // Adjusts STREAM_MUSIC with ADJUST_MUTE or ADJUST_UNMUTE and flags 0, so no volume UI
        // appears; nothing happens if the service is unavailable.
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    @Override public void setShareVisible(int visibility) {
        rootView.findViewById(R.id.share).setVisibility(visibility);
    }

    @Override public void setFollowVisible(int visibility) {
        rootView.findViewById(R.id.btn_fans_desc).setVisibility(visibility);
    }

    @Override public void setFollowTipVisible(int visibility) {
        rootView.findViewById(R.id.follow_tip).setVisibility(visibility);
    }

    @Override public void setGiftVisible(int visibility) {
        rootView.findViewById(R.id.btn_gift).setVisibility(visibility);
    }

    @Override public void setFaceEnabled(boolean enabled) {
        // The face flag controls only the mic button's visibility.
        micButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
    //发言框控件
    @Override public void setInputHintVisibility(int visibility) {
        inputHintText.setVisibility(visibility);
    }
    // 初始化评论列表
    private void initCommentAdapter() {
        // The adapter is created once and set again when the view is recreated.
        if (commentAdapter == null) {
            commentAdapter = new LiveCommentRvAdapter(mActivity);
        }
        commentRecyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void setCommentColors(String levelColor, String sysColor, String defaultColor) {
        // Colours that arrive before initView has created the adapter are dropped.
        if (commentAdapter == null) {
            return;
        }
        commentAdapter.setColors(levelColor, sysColor, defaultColor);
    }

    @Override
    public void setTopGuidelineBegin(int step) {
        guideline.setGuidelineBegin(step);
    }

    @Override
    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }
    @Override
    public void setViewerContainerVisibility(int visibility) {
        viewerContainer.setVisibility(visibility);
    }
    @Override
    public void setLikeClickable(boolean b) {
        // Besides setting clickability, every call also starts a like burst on the view.
        likeView.setLikeClickable(b);
        likeView.startLikeBurst();
    }

    @Override
    public void setBottomInputVisibility(int visibility) {
        bottomInputLayout.setVisibility(visibility);
    }

    @Override
    public int getBottomInputVisibility() {
        return bottomInputLayout.getVisibility();
    }

    @Override
    public void setNickName(String nickName) {
        nickNameText.setText(nickName);
    }

    @Override
    public void setCoverImage(String imageUrl) {
        coverImage.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(coverImage, imageUrl);
    }

    @Override
    public void setInputHint(String hint) {
        // Setting a hint also makes both the hint text and the edit field visible.
        inputHintText.setVisibility(View.VISIBLE);
        inputHintText.setHint(hint);
        commentEditText.setVisibility(View.VISIBLE);
        commentEditText.setHint(hint);
    }

    @Override
    public void setVisibilityCommentList(int visibility) {
        commentRecyclerView.setVisibility(visibility);
    }

    @Override
    public void updateLikeState(int likeState, int likeNum) {
        likeView.updateLikeStateAndNum(likeState, likeNum);
    }

    @Override
    public void scrollCommentsToBottom() {
        // Scrolls to the last index, which is the item count minus one.
        commentRecyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        loadingLayout.setVisibility(visibility);
    }

    @Override
    public void setAdvertVisibility(int visibility) {
        advertLayout.setVisibility(visibility);
    }

    @Override
    public void setAdvertGroupVisibility(int visibility) {
        advertGroup.setVisibility(visibility);
    }

    @Override
    public void setCommentText(String comment) {
        commentEditText.setText(comment);
    }

    @Override
    public void showAdvert(LiveAdvertBean bean) {
        setAdvertVisibility(View.VISIBLE);
        advertLayout.setupLiveAdvert(bean);
    }

    @Override
    public void setupLikeNum(int likeNum) {
        likeView.setupLikeNum(likeNum);
    }

    /**
     * Wires the comment field: Enter handling, hiding the keyboard on focus loss, the length
     * filter, and reporting text to the presenter.
     */
    private void initInputListeners() {
        // 软键盘发送监听
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Key events with KEYCODE_ENTER are reported as handled, so the default action
                // does not run. Other editor actions return false and fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 处理回车键
                    return true;
                }
                return false;
            }
        });
        // 发言焦点变化监听
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean secondary) {
                // On focus loss toggleSoftInput(false) hides the keyboard and also clears focus
                // and makes the field unfocusable.
                if (!secondary) {
                    // 发言框失去焦点时隐藏软键盘
                    toggleSoftInput(false);
                }
            }
        });

        // 输入长度限制
        commentEditText.setFilters(new InputFilter[]{new MaxLengthInputFilter(50)});
        // 文本监听
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including text set through setCommentText, sends the whole current
                // text to the presenter.
                presenter.onCommentInput(editable.toString());
            }
        });
    }

    /**
     * Caps the field at a number of UTF-16 chars; the input listeners install it with 50, matching
     * the toast text.
     */
    private class MaxLengthInputFilter implements InputFilter {

        private final int mMaxLength;

        private MaxLengthInputFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range of dest is removed; e.g. max 50, dest
            // length 48 and an insertion with nothing replaced give 2.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                ToastUtils.showToast(mActivity, "字符不能超过50个字");
                // 不允许继续输入
                return "";
            } else if (keep >= end - start) {
                // Returning null accepts the source unchanged.
                return null;
            } else {
                keep += start;
                // Avoids splitting a surrogate pair: if the last kept char is a high surrogate, it
                // is dropped too, and if nothing is left the insertion is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        ToastUtils.showToast(mActivity, "字符不能超过50个字");
                        // 不允许继续输入
                        return "";
                    }
                }

                // E.g. with keep 2, pasting "abcde" at start 0 keeps "ab" and shows the toast
                // because characters were cut.
                if (source.length() > keep) {
                    ToastUtils.showToast(mActivity, "字符不能超过50个字");
                }
                return source.subSequence(start, keep);
            }
        }
    }

    private void initCommentLayout() {
        // 设置最大可见高度，来适配直播间的评论区高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) commentRecyclerView.getLayoutParams();
        // The comment list may grow to 30% of DisplayUtils.screenHeight; e.g. 2400 gives 720 px.
        layoutParams.matchConstraintMaxHeight = (int) (DisplayUtils.screenHeight * 0.3);
        commentRecyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        commentRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Each of these four lifecycle callbacks forwards to the presenter method of the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    private void unregisterKeyboardListener() {
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    private void registerKeyboardListener() {
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public void clearComments() {
        // Does nothing before the adapter exists; otherwise it empties the adapter and refreshes
        // the whole list.
        if (commentAdapter != null) {
            commentAdapter.clearData();
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addComments(List<ChatMessage> comments) {
        if (commentAdapter != null) {
            // New messages are appended to the adapter and the whole list is refreshed; scrolling
            // is left to scrollCommentsToBottom.
            commentAdapter.addMessages(comments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed under the same condition as registration; clearing the field makes a later pass
        // skip this block.
        if (keyboardListener != null && mActivity instanceof LiveVideoActivity) {
            unregisterKeyboardListener();
            keyboardListener = null;
        }
        presenter.onDestroy();
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        int i = view.getId();
        // The branches are chosen by view id. Both share and share_tips call onShareClick, and
        // advert_close calls hideFollowTip.
        if (i == R.id.send) {
            String commentsInput = commentEditText.getText().toString();
            presenter.sendComment(commentsInput);
        } else if (i == R.id.edittext) {
            setInputFocus(true);
            // Focuses the field and then shows the keyboard directly.
            mInputMethodManager.showSoftInput(commentEditText, 0);
        } else if (i == R.id.btn_fans_desc) {
            presenter.onFollowClick();
        } else if (i == R.id.btn_switch_camera) {
            presenter.onSwitchCameraClick();
        } else if (i == R.id.btn_mic) {
            // Each tap flips the stored state and applies it.
            micOn = !micOn;
            setMicEnabled(micOn);
        } else if (i == R.id.input_hint) {
            presenter.onCommentButtonClick();
        } else if (i == R.id.live_cover) {
            presenter.onThumbnailClick();
        } else if (i == R.id.btn_close) {
            presenter.onCloseClick();
        } else if (i == R.id.advert_close) {
            presenter.hideFollowTip();
        } else if (i == R.id.share_tips) {
            presenter.onShareClick();
        } else if (i == R.id.share) {
            presenter.onShareClick();
        } else if (i == R.id.advertise_view) {
            presenter.onAdvertClick();
        }
    }

    /**
     * Requires a LiveRecordActivity host. It sets beauty on the activity, swaps the mic icon,
     * stores the flag in BeautyCache and calls the presenter's onFaceClick.
     */
    private void setMicEnabled(boolean b) {
        ((LiveRecordActivity) mActivity).setBeautyEnabled(b);
        micButton.setImageResource(b ? R.drawable.wbu_live_ic_mic_on : R.drawable.wbu_live_ic_mic_off);
        BeautyCache.setBeautyEnabled(mActivity, b);
        presenter.onFaceClick();
    }

    @Override
    public void setupToolbar(boolean isAgent) {
        // Agents get no mic or divider and a different share icon. Others see the full toolbar
        // with the mic state restored from BeautyCache, which also reaches the presenter through
        // onFaceClick.
        if (isAgent) {
            micButton.setVisibility(View.GONE);
            micDivider.setVisibility(View.GONE);
            shareButton.setImageResource(R.drawable.wbu_live_ic_play_share);
        } else {
            setToolbarVisibility(View.VISIBLE);
            micOn = BeautyCache.isBeautyEnabled(mActivity);
            setMicEnabled(micOn);
        }
    }

    @Override
    public void setLikeViewVisibility(int visibility) {
        likeView.setVisibility(visibility);
    }

    @Override
    public int getLikeViewVisibility() {
        return likeView.getVisibility();
    }

    @Override
    public void setTopLayoutVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

    @Override
    public void setCommentContainerVisibility(int visibility) {
        commentContainer.setVisibility(visibility);
    }


    @Override
    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);

    }

    @Override
    public void showCountdown(int length, String text) {
        if (countdownView != null) {
            countdownView.setVisibility(View.VISIBLE);
            // length is in seconds and is passed as milliseconds, so 5 becomes 5000. The last
            // argument is true when hosted by a LiveRecordActivity.
            countdownView.display(
                    length * 1000,
                    text,
                    mActivity instanceof LiveRecordActivity);
        }
    }

    @Override
    public void toggleSoftInput(boolean fromInputBox) {
        // Focus is set first, so the keyboard is shown for a focusable field or hidden after focus
        // is cleared.
        setInputFocus(fromInputBox);
        if (fromInputBox) {
            mInputMethodManager.showSoftInput(commentEditText, 0);
        } else {
            mInputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void setInputFocus(boolean fromInputBox) {
        if (commentEditText == null) {
            return;
        }
        // Focusability follows the flag, so the field cannot take focus from touch while input is
        // off.
        commentEditText.setFocusableInTouchMode(fromInputBox);
        commentEditText.setFocusable(fromInputBox);
        if (fromInputBox) {
            commentEditText.requestFocus();
        } else {
            commentEditText.clearFocus();
        }
    }

    /**
     * Fills avatar slots from the start of the list and hides slots past its size; e.g. two users
     * show slots one and two and set the third to GONE.
     */
    @Override
    public void showViewerAvatars(ArrayList<UserMessage> userList) {
        setViewerContainerVisibility(View.VISIBLE);
        WubaDraweeView[] avatars = new WubaDraweeView[]{viewerAvatar1, viewerAvatar2, viewerAvatar3};
        int count = avatars.length;

        for (int i = 0; i < MAX_AVATAR_COUNT && i < count; ++i) {
            if (i >= userList.size()) {
                avatars[i].setVisibility(View.GONE);
            } else {
                avatars[i].setVisibility(View.VISIBLE);
                SenderInfo info = userList.get(i).sender;
                AvatarDisplayUtils.displayAvatar(avatars[i], info.avatarUrl);
            }
        }
    }

    @Override
    public void setDescText(String text) {
        descText.setText(text);
    }

    @Nullable
    public WLiveRequestKit getPushRequestKit() {
        // Returns the presenter's request kit, which may be null as the annotation allows.
        return presenter.getRequestKit();
    }

    @Override
    public boolean shouldBlockTouch() {
        // Whether to block a like touch is the result of the presenter's login check.
        return presenter.checkLoginForLike();
    }

    @Override
    public void onLikeClicked(int count) {
        // A single like click is logged with its count and the like view's current state.
        presenter.logLikeClick(count, likeView.getLikeState());
    }

    @Override
    public void onBatchLikes(int count) {
        // Batched likes are forwarded to the presenter as one count.
        presenter.onLikeClick(count);
    }

    public void refreshDetailIfNeeded(boolean paused) {
        // Passes the paused flag through to the presenter's detail refresh.
        presenter.refreshDetailIfNeeded(paused);
    }

    public void releaseStream() {
        // Has the presenter close the live channel.
        presenter.closeLiveChannel();
    }
}
