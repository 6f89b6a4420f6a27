package com.xx.business.app.event;

/**
 * An app-wide event. Types: 2 login, 3 logout, 5 account changed, 7 steps/reward refresh,
 * 14 cache cleared.
 */
public class AppEvent {
    public final int type;

    public AppEvent(int type) {
        this.type = type;
    }
}
