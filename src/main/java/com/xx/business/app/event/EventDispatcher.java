package com.xx.business.app.event;

import java.util.Observable;

/**
 * Sends each posted AppEvent to every registered observer, on the posting thread.
 */
public final class EventDispatcher extends Observable {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(int type) {
        setChanged();
        notifyObservers(new AppEvent(type));
    }
}
