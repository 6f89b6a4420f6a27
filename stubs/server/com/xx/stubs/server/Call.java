// Stands in for the app's server: one request, its form parameters and who sent it.
package com.xx.stubs.server;

import java.time.LocalDate;
import java.util.Map;

final class Call {

    final Map<String, String> params;
    /** The server's own address as the phone reached it, for the image and page addresses. */
    final String base;
    /** Null when the token is missing or unknown. */
    final User user;
    final User guest;
    final long now = System.currentTimeMillis();
    final LocalDate today = LocalDate.now();

    Call(Map<String, String> params, String base, User user, User guest) {
        this.params = params;
        this.base = base;
        this.user = user;
        this.guest = guest;
    }

    String param(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(param(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    User userOrGuest() {
        return user != null ? user : guest;
    }
}
