// Stands in for the app's server: the timed award, the sport actions list and the newest app version.
package com.xx.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Extras {

    private static final int AWARD_CLAIMABLE = 1;
    private static final int AWARD_LOGGED_OUT = 2;
    private static final int AWARD_COUNTING = 3;
    private static final int AWARD_DONE = 4;
    private static final int AWARDS_PER_DAY = 6;
    private static final long AWARD_INTERVAL_MILLIS = 5 * 60 * 1000L;

    /** Each sport's name; its icon is sport/1 to sport/6 in this order. */
    private static final String[] SPORTS = {"健步走", "慢跑", "跳绳", "骑行", "瑜伽", "开合跳"};

    private final Random random = new Random();
    private String latestVersion = "1.0.0";
    private String latestDesc = "修复已知问题，提升使用体验";

    void setLatestVersion(String versionName, String desc) {
        latestVersion = versionName;
        latestDesc = desc;
    }

    Map<String, Object> awardConfig(Call call) {
        int status;
        int countdown = 0;
        int got = 0;
        if (call.user == null) {
            status = AWARD_LOGGED_OUT;
        } else {
            Day day = call.user.day(call.today);
            got = day.awardsGot;
            status = awardStatus(day, call.now);
            if (status == AWARD_COUNTING) {
                countdown = (int) ((day.nextAwardAt - call.now + 999) / 1000);
            }
        }
        return StubServer.ok(Json.object(
                "status", status,
                "countdown", countdown,
                "got_num", got,
                "activity_offline", false,
                "icon_info", Json.object(
                        "icon_url", StubServer.image(call, "award"),
                        "materialid", "award")));
    }

    Map<String, Object> receiveAward(Call call) {
        if (call.user == null) {
            return StubServer.notLoggedIn();
        }
        Day day = call.user.day(call.today);
        switch (awardStatus(day, call.now)) {
            case AWARD_DONE:
                return StubServer.fail("1", "今天的奖励已领完");
            case AWARD_COUNTING:
                return StubServer.fail("1", "倒计时未结束");
            default:
                break;
        }
        if (call.intParam("got_num", -1) != day.awardsGot) {
            return StubServer.fail("1", "这次奖励已领取");
        }
        int coin = 10 + random.nextInt(21);
        call.user.coin += coin;
        day.awardsGot++;
        day.nextAwardAt = call.now + AWARD_INTERVAL_MILLIS;
        return StubServer.ok(Json.object("coin", coin));
    }

    Map<String, Object> sportActions(Call call) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < SPORTS.length; i++) {
            list.add(Json.object(
                    "name", SPORTS[i],
                    "icon", StubServer.image(call, "sport/" + (i + 1))));
        }
        return StubServer.ok(Json.object("list", list));
    }

    Map<String, Object> version(Call call) {
        return StubServer.ok(Json.object(
                "has_update", compareVersions(latestVersion, call.param("version_name")) > 0,
                "version_name", latestVersion,
                "download_url", call.base + "/page/download",
                "desc", latestDesc));
    }

    private static int awardStatus(Day day, long now) {
        if (day.awardsGot >= AWARDS_PER_DAY) {
            return AWARD_DONE;
        }
        return day.nextAwardAt > now ? AWARD_COUNTING : AWARD_CLAIMABLE;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = number(left, i) - number(right, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
