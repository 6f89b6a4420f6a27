// Stands in for the app's server: the daily step records for the step chart and the medals earned from them.
package com.xx.stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Records {

    private static final class Medal {
        final String id;
        /** Steps in one day, or 0 when the medal counts the whole distance. */
        final int daySteps;
        final double totalKm;

        Medal(String id, int daySteps, double totalKm) {
            this.id = id;
            this.daySteps = daySteps;
            this.totalKm = totalKm;
        }
    }

    private static final Medal[] MEDALS = {
            new Medal("day3000", 3000, 0),
            new Medal("day5000", 5000, 0),
            new Medal("day10000", 10000, 0),
            new Medal("day20000", 20000, 0),
            new Medal("day30000", 30000, 0),
            new Medal("km10", 0, 10),
            new Medal("km42", 0, 42.195),
            new Medal("km100", 0, 100),
    };

    static double distanceKm(int steps) {
        return Math.round(steps * 0.0007 * 100) / 100.0;
    }

    static double calories(int steps) {
        return Math.round(steps * 0.04 * 10) / 10.0;
    }

    static int activeMinutes(int steps) {
        return steps / 100;
    }

    /** One record a day, oldest first, from the Monday before the first walk to the Sunday of this week. */
    Map<String, Object> history(Call call) {
        User user = call.userOrGuest();
        LocalDate first = call.today;
        for (Map.Entry<LocalDate, Day> entry : user.days.entrySet()) {
            if (entry.getValue().steps > 0 && entry.getKey().isBefore(first)) {
                first = entry.getKey();
            }
        }
        LocalDate start = first.minusDays(first.getDayOfWeek().getValue() - 1);
        LocalDate end = call.today.plusDays(DayOfWeek.SUNDAY.getValue() - call.today.getDayOfWeek().getValue());
        List<Object> list = new ArrayList<>();
        for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
            Day day = user.days.get(date);
            int steps = day == null ? 0 : day.steps;
            list.add(Json.object(
                    "step", steps,
                    "date", date.format(StubServer.DAY_FORMAT),
                    "distance", String.format(Locale.ROOT, "%.2f", distanceKm(steps)),
                    "calories", String.format(Locale.ROOT, "%.1f", calories(steps)),
                    "steptime", String.valueOf(activeMinutes(steps))));
        }
        return StubServer.ok(list);
    }

    /** total_num counts the medals earned, unclaimed_num those still to earn. */
    Map<String, Object> medals(Call call) {
        User user = call.userOrGuest();
        List<LocalDate> earnedOn = new ArrayList<>();
        for (Medal medal : MEDALS) {
            earnedOn.add(earnedOn(user, medal));
        }
        List<Integer> earned = new ArrayList<>();
        for (int i = 0; i < MEDALS.length; i++) {
            if (earnedOn.get(i) != null) {
                earned.add(i);
            }
        }
        earned.sort((a, b) -> earnedOn.get(b).compareTo(earnedOn.get(a)));
        List<Object> icons = new ArrayList<>();
        for (int index : earned) {
            icons.add(StubServer.image(call, "medal/" + MEDALS[index].id));
        }
        return StubServer.ok(Json.object(
                "unclaimed_num", String.valueOf(MEDALS.length - earned.size()),
                "total_num", String.valueOf(earned.size()),
                "new_ach_icon_mini", icons));
    }

    private static LocalDate earnedOn(User user, Medal medal) {
        double km = 0;
        for (Map.Entry<LocalDate, Day> entry : user.days.entrySet()) {
            int steps = entry.getValue().steps;
            km += distanceKm(steps);
            if (medal.daySteps > 0 ? steps >= medal.daySteps : km >= medal.totalKm) {
                return entry.getKey();
            }
        }
        return null;
    }
}
