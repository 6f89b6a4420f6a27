// Stands in for the app's server: accounts, sign-in codes, SMS codes and phone binding.
package com.xx.stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Accounts {

    private static final long SMS_LIFETIME_MILLIS = 5 * 60 * 1000L;
    private static final String INVITE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom random = new SecureRandom();
    private final User guest = new User("");
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byIdentity = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, Sms> smsByPhone = new HashMap<>();

    private static final class Sms {
        final String code;
        final long madeAt;

        Sms(String code, long madeAt) {
            this.code = code;
            this.madeAt = madeAt;
        }
    }

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    User guest() {
        return guest;
    }

    String lastSmsCode(String phone, long now) {
        Sms sms = smsByPhone.get(phone);
        return sms == null || now - sms.madeAt > SMS_LIFETIME_MILLIS ? null : sms.code;
    }

    /** The sign-in code names the chat account it was issued for. */
    Map<String, Object> login(Call call) {
        String code = call.param("code");
        if (code.isEmpty()) {
            return StubServer.fail("1", "授权失败，请重试");
        }
        User user = byIdentity.get(code);
        if (user == null) {
            user = newUser();
            user.nickname = "微信用户" + user.id.substring(user.id.length() - 4);
            byIdentity.put(code, user);
        }
        return StubServer.ok(account(call, user, newToken(user)));
    }

    Map<String, Object> sendCode(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("\\d{11,15}")) {
            return StubServer.fail("1", "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsByPhone.put(phone, new Sms(code, call.now));
        System.out.println("SMS to " + phone + ": " + code);
        return StubServer.ok(Json.object());
    }

    Map<String, Object> phoneLogin(Call call) {
        String phone = call.param("phone");
        String error = checkSms(phone, call.param("sms_code"), call.now);
        if (error != null) {
            return StubServer.fail("1", error);
        }
        User current = call.user;
        User owner = byPhone.get(phone);
        User target;
        if (current == null) {
            if (owner == null) {
                owner = newUser();
                owner.nickname = "手机用户" + phone.substring(phone.length() - 4);
                setPhone(owner, phone);
            }
            target = owner;
        } else if (owner == null || owner == current) {
            setPhone(current, phone);
            target = current;
        } else if ("1".equals(call.param("flag"))) {
            target = owner;
        } else {
            return StubServer.fail("96", "该手机号已绑定其他账号，是否切换到该账号登录？");
        }
        smsByPhone.remove(phone);
        return StubServer.ok(account(call, target, newToken(target)));
    }

    Map<String, Object> bindPhone(Call call) {
        User user = call.user;
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        String phone = call.param("phone");
        String error = checkSms(phone, call.param("sms_code"), call.now);
        if (error != null) {
            return StubServer.fail("1", error);
        }
        User owner = byPhone.get(phone);
        if (owner != null && owner != user) {
            return StubServer.fail("1", "该手机号已绑定其他账号");
        }
        setPhone(user, phone);
        smsByPhone.remove(phone);
        return StubServer.ok(account(call, user, call.param("token")));
    }

    private String checkSms(String phone, String code, long now) {
        Sms sms = smsByPhone.get(phone);
        if (sms == null || now - sms.madeAt > SMS_LIFETIME_MILLIS) {
            return "验证码已失效，请重新获取";
        }
        if (!sms.code.equals(code)) {
            return "验证码错误";
        }
        return null;
    }

    private void setPhone(User user, String phone) {
        if (!user.phone.isEmpty()) {
            byPhone.remove(user.phone);
        }
        user.phone = phone;
        byPhone.put(phone, user);
    }

    private User newUser() {
        String id;
        do {
            id = String.valueOf(10000000 + random.nextInt(90000000));
        } while (byId.containsKey(id));
        User user = new User(id);
        StringBuilder invite = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            invite.append(INVITE_LETTERS.charAt(random.nextInt(INVITE_LETTERS.length())));
        }
        user.inviteCode = invite.toString();
        byId.put(id, user);
        return user;
    }

    private String newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        byToken.put(token.toString(), user);
        return token.toString();
    }

    private static Map<String, Object> account(Call call, User user, String token) {
        return Json.object(
                "token", token,
                "user_id", user.id,
                "nickname", user.nickname,
                "avatar", StubServer.image(call, "avatar/" + user.id),
                "invite_code", user.inviteCode);
    }
}
