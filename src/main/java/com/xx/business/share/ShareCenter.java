package com.xx.business.share;

import android.content.Context;

import com.xx.stubs.share.ChatShare;

/**
 * Hands a share to the chat app's share service.
 */
public class ShareCenter {

    public void share(Context context, ShareContent content, String channel) {
        ChatShare.share(channel, content.getType(), content.getBitMap());
    }
}
