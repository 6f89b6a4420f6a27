// Stand-in for the chat app's (WeChat) share service: records each share in a list that tests read.
package com.xx.stubs.share;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatShare {

    private static final List<Object[]> SHARED = new CopyOnWriteArrayList<>();

    private ChatShare() {
    }

    /** Records {channel, type, image}. */
    public static void share(String channel, int type, File image) {
        SHARED.add(new Object[] {channel, type, image});
    }

    public static List<Object[]> shared() {
        return SHARED;
    }
}
