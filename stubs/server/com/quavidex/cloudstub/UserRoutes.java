package com.quavidex.cloudstub;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Vendor cloud replacement: the account paths under /user/. Users live in
 * memory with the MD5 of their password (the app sends only that). checkCode makes a random
 * 6-digit code per number and type (1 register, 2 reset) and prints it, as the SMS would; a
 * verified number may reset its password once; every login opens a token that logout ends.
 */
final class UserRoutes {
    /** Platform of an account of the cloud's own; sign-in services use their accountType (1 Taobao, 2 Weibo, 3 WeChat). */
    private static final int PLATFORM_OWN = 0;
    private static final Map<VendorCloudServer, Accounts> ACCOUNTS = new WeakHashMap<>();

    private UserRoutes() {
    }

    private static final class User {
        final String id;
        final String mobile;
        String password;
        String nickName;
        String avatarUrl = "";
        final int platform;

        User(String id, String mobile, String nickName, int platform) {
            this.id = id;
            this.mobile = mobile;
            this.nickName = nickName;
            this.platform = platform;
        }
    }

    /** One server's accounts. */
    private static final class Accounts {
        final SecureRandom random = new SecureRandom();
        final Map<String, User> byMobile = new HashMap<>();
        /** Sign-in service accounts, keyed "accountType:account". */
        final Map<String, User> byThirdAccount = new HashMap<>();
        final Map<String, User> byId = new HashMap<>();
        /** SMS codes, keyed "type:mobile". */
        final Map<String, String> codes = new HashMap<>();
        final Set<String> verified = new HashSet<>();
        /** Open logins: token to user id. */
        final Map<String, String> tokens = new HashMap<>();
        int nextId = 10001;

        User add(String mobile, String nickName, int platform) {
            User user = new User(String.valueOf(nextId++), mobile, nickName, platform);
            byId.put(user.id, user);
            return user;
        }

        /** Opens a login: the answer's data is the user with a new token. */
        Map<String, Object> login(User user) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", user.id);
            data.put("nickName", user.nickName);
            data.put("avatarUrl", user.avatarUrl);
            data.put("token", token);
            data.put("platform", user.platform);
            return data;
        }
    }

    /** The user id of an open login, or null. */
    static synchronized String userOfToken(VendorCloudServer cloud, String token) {
        Accounts accounts = ACCOUNTS.get(cloud);
        return accounts == null || token == null ? null : accounts.tokens.get(token);
    }

    static void register(VendorCloudServer cloud) {
        Accounts accounts = new Accounts();
        synchronized (UserRoutes.class) {
            ACCOUNTS.put(cloud, accounts);
        }

        cloud.route("/user/checkCode", call -> {
            String mobile = call.field("mobile");
            String type = call.field("type");
            synchronized (UserRoutes.class) {
                if (mobile.isEmpty() || !("1".equals(type) || "2".equals(type))) {
                    call.reply(-1, "A phone number and a code type are needed", null);
                    return;
                }
                boolean registered = accounts.byMobile.containsKey(mobile);
                if ("1".equals(type) && registered) {
                    call.reply(-4, "This number is already registered", null);
                    return;
                }
                if ("2".equals(type) && !registered) {
                    call.reply(-1, "This number is not registered", null);
                    return;
                }
                String code = String.format("%06d", accounts.random.nextInt(1000000));
                accounts.codes.put(type + ":" + mobile, code);
                System.out.println("SMS to " + mobile + ": verification code " + code);
            }
            call.reply(0, "ok", null);
        });

        cloud.route("/user/register", call -> {
            String mobile = call.field("mobile");
            String password = call.field("password");
            synchronized (UserRoutes.class) {
                if (accounts.byMobile.containsKey(mobile)) {
                    call.reply(-4, "This number is already registered", null);
                    return;
                }
                String code = accounts.codes.get("1:" + mobile);
                if (code == null || !code.equals(call.field("checkCode"))) {
                    call.reply(-1, "Wrong verification code", null);
                    return;
                }
                if (password.isEmpty()) {
                    call.reply(-1, "A password is needed", null);
                    return;
                }
                accounts.codes.remove("1:" + mobile);
                User user = accounts.add(mobile, mobile, PLATFORM_OWN);
                user.password = password;
                accounts.byMobile.put(mobile, user);
            }
            call.reply(0, "ok", null);
        });

        cloud.route("/user/login", call -> {
            User user;
            Map<String, Object> data = null;
            synchronized (UserRoutes.class) {
                user = accounts.byMobile.get(call.field("mobile"));
                if (user != null && user.password.equals(call.field("password"))) {
                    data = accounts.login(user);
                }
            }
            if (data == null) {
                call.reply(-1, "Wrong phone number or password", null);
            } else {
                call.reply(0, "ok", data);
            }
        });

        cloud.route("/user/thirdLogin", call -> {
            String account = call.field("account");
            String type = call.field("accountType");
            if (account.isEmpty() || !type.matches("[123]")) {
                call.reply(-1, "Unknown sign-in account", null);
                return;
            }
            // The app URL-encodes the nick name before the form encoding.
            String nickName = URLDecoder.decode(call.field("nickName"), StandardCharsets.UTF_8);
            Map<String, Object> data;
            synchronized (UserRoutes.class) {
                User user = accounts.byThirdAccount.get(type + ":" + account);
                if (user == null) {
                    user = accounts.add("", nickName, Integer.parseInt(type));
                    accounts.byThirdAccount.put(type + ":" + account, user);
                }
                user.nickName = nickName;
                user.avatarUrl = call.field("headPic");
                data = accounts.login(user);
            }
            call.reply(0, "ok", data);
        });

        cloud.route("/user/password/modify", call -> {
            String failure = null;
            synchronized (UserRoutes.class) {
                User user = accounts.byId.get(call.field("userId"));
                if (user == null || user.password == null) {
                    failure = "Unknown user";
                } else if (!user.password.equals(call.field("oldPassword"))) {
                    failure = "The old password is wrong";
                } else if (call.field("password").isEmpty()) {
                    failure = "A password is needed";
                } else {
                    user.password = call.field("password");
                }
            }
            reply(call, failure);
        });

        cloud.route("/user/password/verify", call -> {
            String mobile = call.field("mobile");
            String failure = null;
            synchronized (UserRoutes.class) {
                String code = accounts.codes.get("2:" + mobile);
                if (code == null || !code.equals(call.field("checkCode"))) {
                    failure = "Wrong verification code";
                } else {
                    accounts.codes.remove("2:" + mobile);
                    accounts.verified.add(mobile);
                }
            }
            reply(call, failure);
        });

        cloud.route("/user/password/reset", call -> {
            String mobile = call.field("mobile");
            String failure = null;
            synchronized (UserRoutes.class) {
                User user = accounts.byMobile.get(mobile);
                if (user == null || !accounts.verified.contains(mobile)) {
                    failure = "Verify the phone number first";
                } else if (call.field("password").isEmpty()) {
                    failure = "A password is needed";
                } else {
                    accounts.verified.remove(mobile);
                    user.password = call.field("password");
                }
            }
            reply(call, failure);
        });

        cloud.route("/user/logout", call -> {
            String token = call.exchange.getRequestHeaders().getFirst("token");
            String failure = null;
            synchronized (UserRoutes.class) {
                String userId = token == null ? null : accounts.tokens.get(token);
                if (userId == null || !userId.equals(call.field("userId"))) {
                    failure = "Not logged in";
                } else {
                    accounts.tokens.remove(token);
                }
            }
            reply(call, failure);
        });

        cloud.route("/user/refreshToken", call -> {
            Map<String, Object> data = null;
            synchronized (UserRoutes.class) {
                User user = accounts.byId.get(call.field("userId"));
                if (user != null) {
                    data = accounts.login(user);
                }
            }
            if (data == null) {
                call.reply(-1, "Unknown user", null);
            } else {
                call.reply(0, "ok", data);
            }
        });
    }

    private static void reply(VendorCloudServer.Call call, String failure) throws IOException {
        if (failure == null) {
            call.reply(0, "ok", null);
        } else {
            call.reply(-1, failure, null);
        }
    }
}
