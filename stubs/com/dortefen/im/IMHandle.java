package com.dortefen.im;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.im.ImConstants;

/**
 * Stand-in for the chat (IM) component, which is outside this tree: there is no chat server, so the chat page that
 * im/startChatDetail opens is not there; the route is answered and the user is told chat can't be opened.
 */
public class IMHandle extends ComHandle {
    @Action(uri = ImConstants.startChatDetailPath)
    public void startChatDetail(Context context, Request request, Response response) {
        Toast.makeText(context, "暂时无法发起聊天", Toast.LENGTH_SHORT).show();
    }
}
