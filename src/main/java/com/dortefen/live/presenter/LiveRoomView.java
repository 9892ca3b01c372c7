/*
 * Declares each call the live room presenter makes on its overlay. These are visibility setters
 * for the overlay's parts, comment colours and list updates, the like count and state, the advert,
 * viewer avatars, the countdown and soft input control. There are also two visibility getters and
 * a touch check that the presenter can branch on.
 */
package com.dortefen.live.presenter;

import android.content.Context;

import com.dortefen.live.model.ChatMessage;
import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room overlay as LiveRoomPresenter drives it (LiveSurfaceFragment).
 */
public interface LiveRoomView {
    Context getContext();

    Context getViewContext();

    void setShareButtonVisibility(int visibility);

    void setInputHintVisibility(int visibility);

    void setCommentColors(String levelColor, String sysColor, String defaultColor);

    void setTopGuidelineBegin(int step);

    void setCloseButtonVisibility(int visibility);

    void setViewerContainerVisibility(int visibility);

    void setLikeClickable(boolean b);

    void setBottomInputVisibility(int visibility);

    /**
     * This getter and getLikeViewVisibility return what the overlay currently shows, so a caller
     * can decide from the view's state instead of tracking it separately.
     */
    int getBottomInputVisibility();

    void setNickName(String nickName);

    void setCoverImage(String imageUrl);

    void setInputHint(String hint);

    void setVisibilityCommentList(int visibility);

    void updateLikeState(int likeState, int likeNum);

    void scrollCommentsToBottom();

    void setLoadingVisibility(int visibility);

    void setAdvertVisibility(int visibility);

    void setAdvertGroupVisibility(int visibility);

    void setCommentText(String comment);

    void showAdvert(LiveAdvertBean bean);

    void setupLikeNum(int likeNum);

    void clearComments();

    void addComments(List<ChatMessage> comments);

    void setupToolbar(boolean isAgent);

    void setLikeViewVisibility(int visibility);

    int getLikeViewVisibility();

    void setTopLayoutVisibility(int visibility);

    void setCommentContainerVisibility(int visibility);

    void setBottomBarVisibility(int visibility);

    void showCountdown(int length, String text);

    /**
     * fromInputBox tells whether the request came from the input box itself; toggleSoftInput and
     * setInputFocus take the same flag.
     */
    void toggleSoftInput(boolean fromInputBox);

    void setInputFocus(boolean fromInputBox);

    void showViewerAvatars(ArrayList<UserMessage> userList);

    void setDescText(String text);

    /**
     * Answers whether a touch on the overlay should be held back; the rule itself belongs to the
     * implementing view.
     */
    boolean shouldBlockTouch();

    void setShareVisible(int visibility);

    void setFollowVisible(int visibility);

    void setFollowTipVisible(int visibility);

    void setGiftVisible(int visibility);

    void setFaceEnabled(boolean enabled);
}
