// Part of the stub server (stand-in for the maker's server): the home screen's paths.
package com.example.shunkapos.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HomePaths implements StubServer.Paths {

    /** channel:status of an approved onboarding record ("incoming"), which opens the channel for payments. */
    private static final List<String> APPROVED = Arrays.asList("1:99", "3:02", "4:1", "11:FINISH");

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        datesFromToday(store);
        server.on("getStatisticsInfo", p -> {
            String today = day(0);
            String casherId = p.get("casherId");
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            int number = 0;
            for (JsonObject o : store.find("orders", o -> eq(o, "parentId", p.get("parentId"))
                    && (casherId == null || eq(o, "casherId", casherId))
                    && String.valueOf(Store.str(o, "createTime")).startsWith(today) && paid(o))) {
                total = total.add(new BigDecimal(Store.str(o, "totalAmount")));
                number++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("number", String.valueOf(number));
            data.addProperty("totalAmount", total.toPlainString());
            return StubServer.ok(data);
        });
        server.on("postAccountNumbers", p -> {
            String type = p.get("merchantType");
            String account = Store.str(store.setting("account"), "userId");
            return StubServer.ok(Store.array(store.find("merchants", m -> eq(m, "userId", account)
                    && (type == null || type.isEmpty() || eq(m, "merchantType", type)))));
        });
        server.on("postNoticeList", p -> StubServer.ok(store.table("notices")));
        server.on("getPaymentAuthority", p -> {
            String merchant = p.get("merchantUserId");
            String channel = p.get("channelId");
            if ("2".equals(channel)) {
                // 当面付 takes the merchant's own 支付宝 accounts (faceAccounts), no onboarding
                if (store.first("merchants", "merchantUserId", merchant) == null) {
                    throw new StubServer.HttpError(403, "商户不存在");
                }
                return StubServer.ok(new JsonObject());
            }
            List<JsonObject> records = store.find("incoming", r -> eq(r, "channelId", channel) && eq(r, "merchantUserId", merchant));
            JsonObject latest = records.isEmpty() ? null : records.get(records.size() - 1);
            if (latest == null || !APPROVED.contains(channel + ":" + Store.str(latest, "3".equals(channel) ? "auditstatus" : "status"))) {
                // an HTTP error: the refusal reaches onFailure, which shows it (a 200 would open channels 2, 4 and 11)
                throw new StubServer.HttpError(403, "该商户未开通此支付通道");
            }
            return StubServer.ok(latest);
        });
        server.on("getIsCan", p -> {
            JsonObject m = store.first("merchants", "merchantUserId", p.get("merchId"));
            JsonObject answer = StubServer.ok(null);
            if (m == null || Store.str(m, "khbUserId") == null) {
                answer.addProperty("data", "1");
                answer.addProperty("msg", m == null ? "商户不存在" : "该商户暂未开通线上收款");
            } else {
                JsonObject msg = new JsonObject();
                msg.addProperty("khbUserId", Store.str(m, "khbUserId"));
                msg.addProperty("merchantCode", Store.str(m, "merchantCode"));
                answer.addProperty("data", "0");
                answer.addProperty("msg", msg.toString());
            }
            return answer;
        });
    }

    /** A paid order that has not been refunded. */
    static boolean paid(JsonObject o) {
        String code = Store.str(o, "payCode");
        return ("10000".equals(code) || "1".equals(code)) && !"1".equals(Store.str(o, "isRefund"));
    }

    static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(Store.str(o, key));
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The seed writes order times as "today HH:mm:ss" or "today-N HH:mm:ss"; they become real dates here. */
    private static void datesFromToday(Store store) {
        for (JsonObject o : store.find("orders", o -> String.valueOf(Store.str(o, "createTime")).startsWith("today"))) {
            String t = Store.str(o, "createTime");
            int space = t.indexOf(' ');
            int offset = space > 5 ? Integer.parseInt(t.substring(5, space)) : 0;
            o.addProperty("createTime", day(offset) + t.substring(space));
        }
    }
}
