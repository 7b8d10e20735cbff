// Part of the stub server (stand-in for the maker's server): payment records, refunds and cashiers.
package com.example.shunkapos.stub;

import static com.example.shunkapos.stub.Store.str;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RecordPaths implements StubServer.Paths {

    private static final String[] ORDER_KEYS = {"payName", "merchantName", "createTime", "tradeNo",
            "subject", "buyerLogonId", "totalAmount", "channelId", "appAuthToken", "outTradeNo", "payCode", "isRefund"};
    private final Random random = new Random();
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.on("PostPaymList", this::paymList);
        server.on("getFilter", p -> StubServer.ok(store.setting("filters")));
        server.on("getCashierList", p -> StubServer.ok(Store.array(store.find("cashiers",
                c -> eq(p.get("userId"), str(c, "merchantUserId")) && (blank(p.get("queryData"))
                        || has(c, "merchantName", p.get("queryData")) || has(c, "username", p.get("queryData")))))));
        server.on("CashierRemove", p -> {
            JsonObject c = store.first("cashiers", "id", p.get("id"));
            if (c == null) {
                return StubServer.fail("500", "收银员不存在");
            }
            store.table("cashiers").remove(c);
            return StubServer.ok(null);
        });
        server.on("getPaymOrderInfo", p -> detail(store.first("orders", "id", p.get("id"))));
        server.on("getPayInfo", p -> detail(store.first("orders", "id", p.get("id"))));
        server.on("posNewVerifyCode", p -> {
            if (blank(p.get("mobile"))) {
                return StubServer.fail("500", "手机号不能为空");
            }
            store.table("smsCodes").remove(store.first("smsCodes", "mobile", p.get("mobile")));
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", p.get("mobile"));
            sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            store.table("smsCodes").add(sms);
            return StubServer.ok(null);
        });
        server.on("getRefund", p -> refund(p, p.containsKey("outTradeNo") ? "outTradeNo" : "tradeNo"));
        server.on("getWxRefund", p -> refund(p, "tradeNo"));
    }

    private JsonObject paymList(Map<String, String> p) {
        String time = p.get("searchTime");
        int len = "1".equals(p.get("timeStatus")) ? 4 : "2".equals(p.get("timeStatus")) ? 7 : 10;
        List<JsonObject> orders = store.find("orders", o -> eq(p.get("merchantUserId"), str(o, "merchantUserId"))
                && eq(p.get("id"), str(o, "casherId"))
                && eq(p.get("payMethod"), str(o, "payMethod"))
                && eq(p.get("channelType"), str(o, "channelId"))
                && eq(p.get("transactionStatus"), status(o))
                && (blank(p.get("timeStatus")) || blank(time) || str(o, "createTime").startsWith(
                        time.substring(0, Math.min(len, time.length()))))
                && (blank(p.get("tradeNo")) || has(o, "tradeNo", p.get("tradeNo")) || has(o, "outTradeNo", p.get("tradeNo"))));
        orders.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        int number = 0;
        for (JsonObject o : orders) {
            if (HomePaths.paid(o)) {
                total = total.add(new BigDecimal(str(o, "totalAmount")));
                number++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalAmount", total.toPlainString());
        info.addProperty("number", String.valueOf(number));
        JsonObject data = new JsonObject();
        data.add("statisticsInfo", info);
        data.add("list", Store.array(Store.page(orders, p.get("pageNo"), p.get("pageSize"))));
        return StubServer.ok(data);
    }

    /** The transaction status a getFilter code names: "refund" once refunded, else the payCode. */
    private static String status(JsonObject o) {
        return "1".equals(str(o, "isRefund")) ? "refund" : str(o, "payCode");
    }

    /** The order with every key the detail screens read; no cashier or no refund is a JSON null. */
    private JsonObject detail(JsonObject o) {
        if (o == null) {
            return StubServer.fail("500", "订单不存在");
        }
        JsonObject data = o.deepCopy();
        for (String key : ORDER_KEYS) {
            if (!data.has(key)) {
                data.addProperty(key, "");
            }
        }
        JsonObject cashier = store.first("cashiers", "id", str(o, "casherId"));
        data.add("casherName", cashier == null ? JsonNull.INSTANCE : cashier.get("merchantName"));
        if (blank(str(o, "isRefund"))) {
            data.add("isRefund", JsonNull.INSTANCE);
        }
        return StubServer.ok(data);
    }

    private JsonObject refund(Map<String, String> p, String key) {
        JsonObject sms = store.first("smsCodes", "mobile", p.get("mobile"));
        if (sms == null || blank(p.get("verifyCode")) || !p.get("verifyCode").equals(str(sms, "code"))) {
            throw new StubServer.HttpError(400, "验证码错误");
        }
        JsonObject o = store.first("orders", key, p.get(key));
        if (o == null) {
            throw new StubServer.HttpError(400, "订单不存在");
        }
        if ("1".equals(str(o, "isRefund"))) {
            throw new StubServer.HttpError(400, "该订单已退款");
        }
        if (!"10000".equals(str(o, "payCode"))) {
            throw new StubServer.HttpError(400, "订单未支付成功，不能退款");
        }
        store.table("smsCodes").remove(sms);
        o.addProperty("isRefund", "1");
        return StubServer.ok(null);
    }

    /** An empty or missing filter matches everything. */
    private static boolean eq(String filter, String value) {
        return blank(filter) || filter.equals(value);
    }

    private static boolean has(JsonObject o, String key, String part) {
        return str(o, key) != null && str(o, key).contains(part);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }
}
