/*
 * Declares what a live room screen must offer a presenter: setters for counters, titles and
 * feature switches, and ways to show loading, errors, room members, messages and adverts. It also
 * gives screen orientation, player type and its Context back to the caller.
 */
package com.dortefen.live.mvp;

import android.content.Context;

import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LiveRoomInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface ILiveView {

    void refreshView();

    void showLoading();

    void showError(int retcode,String message);


    /**
     * Takes ArrayList and not List, so callers must pass that concrete type.
     */
    void showRoomInfos(ArrayList<LiveRoomInfoBean> roomInfoBeenList);

    void showMessage(List<LiveMessage> liveMessages);

    void showAdvert(LiveAdvertBean liveAdvertBean);

    /**
     * Pairs a result code with a status, while setStatus takes the status alone.
     */
    void updateStatus(int retcode,int status);

    void setNickName(String nickName);

    void setFansNum(int fansNum);
    void setupLikeNum(int praiseNum);
    void setDuration(int duration);
    void setViewerNum(int viewerNum);
    void setSubtitle(String subtitle);
    void setAnnouncement(String announcement);

    void setPraiseEnabled(boolean enabled);

    void setTitle(String title);

    void setLevel(int level);

    void setRank(int rank);

    void setBeautyLevel(int beautyLevel);

    void setCommentNum(int commentNum);

    void setCoinNum(int coinNum);

    void setBeautyEnabled(boolean enabled);

    void setChannelName(String channelName);

    int getScreenOrientation();

    int getPlayerType();

    Context getContext();

    void setShareEnabled(boolean gifBoolean);

    void showShareDialog(String shareUrl,String shareTitle,String shareDesc);

    void setGiftEnabled(boolean gifBoolean);

    void setGiftNum(int giftNum);

    void setShareNum(int shareNum);

    void setTimeLeft(int timeLeft);

    void setTicketNum(int ticketNum);

    void setStatus(int status);

    void setCount(int count);

}
