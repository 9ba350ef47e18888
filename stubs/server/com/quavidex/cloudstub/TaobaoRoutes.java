package com.quavidex.cloudstub;

import java.util.HashMap;
import java.util.Map;

/**
 * Vendor cloud replacement: the Taobao binding of a logged-in user. The app sends the
 * authorization code that the Taobao page gave back, with its login token; the binding is kept in
 * memory, user id to code.
 */
final class TaobaoRoutes {
    private TaobaoRoutes() {
    }

    static void register(VendorCloudServer cloud) {
        Map<String, String> bindings = new HashMap<>();

        cloud.route("/taobao/bind", call -> {
            String userId = UserRoutes.userOfToken(cloud, call.exchange.getRequestHeaders().getFirst("token"));
            if (userId == null || !userId.equals(call.field("userId"))) {
                call.reply(-1, "Not logged in", null);
                return;
            }
            String code = call.field("code");
            if (code.isEmpty()) {
                call.reply(-1, "No authorization code", null);
                return;
            }
            synchronized (bindings) {
                bindings.put(userId, code);
            }
            System.out.println("Taobao account bound to user " + userId);
            call.reply(0, "ok", null);
        });
    }
}
