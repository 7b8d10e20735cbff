// Part of the stub server (stand-in for the maker's server): taking payments (智付通, 当面付, 通联).
// Orders go to "orders" (the home totals and the records list read it) with payCode "10003" (waiting)
// until the customer side pays (stub/pay, as the payment network would): "10000" paid, "2" closed.
package com.example.shunkapos.stub;

import static com.example.shunkapos.stub.Store.str;
import static com.example.shunkapos.stub.StubServer.fail;
import static com.example.shunkapos.stub.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class PayPaths implements StubServer.Paths {

    private static final String WAIT = "10003", PAID = "10000", CLOSED = "2";
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.on("PosCreateTradeWapPay", p -> created(create(p, "1")));
        // payType "2" (电脑扫码) gets the pay page's URL in data; the QR variant gets {id, outTradeNo}.
        server.on("PosCreateTradePagePay", p -> {
            JsonObject o = create(p, "1");
            if (o.has("code") || !"2".equals(p.get("payType"))) {
                return created(o);
            }
            JsonObject answer = ok(new JsonPrimitive("http://pay.example/zfb/computerPay.html?id=" + str(o, "id")));
            answer.addProperty("outTradeNo", str(o, "outTradeNo"));
            return answer;
        });
        server.on("PosQuery", p -> query(p.get("outTradeNo"), null));
        server.on("posCreateOrderBeforePay", p -> {
            JsonObject account = account(p.get("appAuthToken"));
            return account == null ? fail("40004", "当面付账号不存在") : created(create(p, "2"));
        });
        server.on("PosDMFQuery", p -> query(p.get("outTradeNo"), p.get("appAuthToken")));
        server.on("posPaymentCode", this::paymentCode);
        server.on("getDMFList", p -> {
            String s = p.getOrDefault("searchField", "");
            List<JsonObject> list = store.find("faceAccounts", a -> same(a, p, "merchantUserId")
                    && (s.isEmpty() || (str(a, "bindingAlipayLogonId") + str(a, "zfbUserName") + str(a, "authUserId")).contains(s)));
            return ok(Store.array(Store.page(list, p.get("pageNo"), p.get("pageSize"))));
        });
        server.on("getDelete", p -> store.table("faceAccounts").remove(store.first("faceAccounts", "id", p.get("id")))
                ? ok(null) : fail("500", "账号不存在"));
        server.on("posAddDMF", this::addAccount);
        server.on("PosSavePayInfo", p -> {
            JsonObject o = create(p, "3");
            return o.has("code") ? o : ok(new JsonPrimitive(str(o, "id")));
        });
        // 银联: data is the whole QR payload and msg the order id.
        server.on("PosSavePayYLInfo", p -> {
            JsonObject o = create(p, "3");
            if (o.has("code")) {
                return o;
            }
            JsonObject answer = ok(null);
            answer.addProperty("msg", str(o, "id"));
            answer.addProperty("data", "http://pay.payment-host.example/yl/qr?id=" + str(o, "id"));
            return answer;
        });
        // Until the order is paid or closed the query is refused (HTTP 404), so the app polls on.
        server.on("posQueryPay", p -> {
            JsonObject o = store.first("orders", "id", p.get("id"));
            if (o == null || WAIT.equals(str(o, "payCode"))) {
                throw new StubServer.HttpError(404, o == null ? "订单不存在" : "交易处理中");
            }
            return ok(tl(o));
        });
        server.on("posSpanPay", p -> {
            if (!authCodeOk(p.get("authcode"), p.get("tlPaytype"))) {
                return fail("3999", "付款码无效");
            }
            JsonObject o = create(p, "3");
            if (o.has("code")) {
                return o;
            }
            pay(o);
            JsonObject answer = ok(null);
            answer.addProperty("msg", "收款成功");
            return answer;
        });
        // Stub-only: the customer side pays (or, with status "closed", the order times out).
        server.on("stub/pay", p -> {
            JsonObject o = p.containsKey("id") ? store.first("orders", "id", p.get("id"))
                    : store.first("orders", "outTradeNo", p.get("outTradeNo"));
            if (o == null || !WAIT.equals(str(o, "payCode"))) {
                return fail("500", "订单不存在或已结束");
            }
            if ("closed".equals(p.get("status"))) {
                o.addProperty("payCode", CLOSED);
            } else {
                pay(o);
            }
            return ok(o);
        });
    }

    /** A new waiting order of channel "1" (智付通), "2" (当面付) or "3" (通联) from the request. */
    private JsonObject create(Map<String, String> p, String channelId) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.containsKey("money") ? p.get("money") : p.get("totalAmount")).setScale(2);
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return fail("500", "金额有误");
        }
        JsonObject o = new JsonObject();
        String id = store.newId();
        o.addProperty("id", id);
        o.addProperty("outTradeNo", time("yyyyMMddHHmmss") + id);
        o.addProperty("channelId", channelId);
        o.addProperty("totalAmount", amount.toPlainString());
        for (String k : new String[]{"merchantUserId", "parentId", "userId", "casherId", "subject", "body",
                "smid", "type", "payType", "hbFqNum", "appAuthToken", "cusid", "tlPaytype", "authUserId", "payPlatformType"}) {
            o.addProperty(k, p.getOrDefault(k, ""));
        }
        JsonObject merchant = store.first("merchants", "merchantUserId", p.get("merchantUserId"));
        o.addProperty("merchantName", merchant == null ? "" : str(merchant, "merchantName"));
        JsonObject account = account(p.get("appAuthToken"));
        if (account != null) {
            o.addProperty("authUserId", str(account, "authUserId"));
        }
        o.addProperty("payName", "3".equals(channelId) ? p.get("body")
                : "2".equals(channelId) ? "当面付" : "2".equals(p.get("type")) ? "花呗分期" : "支付宝");
        o.addProperty("payMethod", "W01".equals(p.get("tlPaytype")) ? "2" : "U01".equals(p.get("tlPaytype")) ? "3" : "1");
        o.addProperty("isRefund", "");
        o.addProperty("payCode", WAIT);
        o.addProperty("tradeNo", "");
        o.addProperty("createTime", time("yyyy-MM-dd HH:mm:ss"));
        store.table("orders").add(o);
        return o;
    }

    private static JsonObject created(JsonObject o) {
        if (o.has("code")) {
            return o;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(o, "id"));
        data.addProperty("outTradeNo", str(o, "outTradeNo"));
        return ok(data);
    }

    private void pay(JsonObject o) {
        String id = str(o, "id");
        o.addProperty("payCode", PAID);
        o.addProperty("tradeNo", time("yyyyMMdd") + "22001" + id);
        o.addProperty("buyerLogonId", "138****0000");
        o.addProperty("buyerUserId", "2088000000" + id);
        o.addProperty("sendPayDate", time("yyyy-MM-dd HH:mm:ss"));
    }

    private JsonElement query(String outTradeNo, String appAuthToken) {
        JsonObject o = store.first("orders", "outTradeNo", outTradeNo);
        if (o == null || (appAuthToken != null && !appAuthToken.equals(str(o, "appAuthToken")))) {
            return fail("40004", "交易不存在");
        }
        JsonObject data = new JsonObject();
        String code = str(o, "payCode");
        data.addProperty("tradeStatus", WAIT.equals(code) ? "WAIT_BUYER_PAY" : CLOSED.equals(code) ? "TRADE_CLOSED" : "TRADE_SUCCESS");
        for (String k : new String[]{"outTradeNo", "totalAmount", "tradeNo", "buyerLogonId",
                "buyerUserId", "sendPayDate"}) {
            data.addProperty(k, o.has(k) ? str(o, k) : "");
        }
        data.addProperty("buyerPayAmount", str(o, "totalAmount"));
        data.addProperty("errorCode", "");
        return ok(data);
    }

    private JsonElement paymentCode(Map<String, String> p) {
        if (account(p.get("appAuthToken")) == null) {
            return fail("40004", "当面付账号不存在");
        }
        if (!authCodeOk(p.get("authCode"), "A01")) {
            return fail("40004", "付款码无效");
        }
        JsonObject o = create(p, "2");
        if (o.has("code")) {
            return o;
        }
        pay(o);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"buyerLogonId", "buyerUserId", "outTradeNo", "tradeNo"}) {
            data.addProperty(k, str(o, k));
        }
        data.addProperty("buyerPayAmount", str(o, "totalAmount"));
        data.addProperty("gmtPayment", str(o, "sendPayDate"));
        return ok(data);
    }

    private JsonElement addAccount(Map<String, String> p) {
        for (String k : new String[]{"bindingAlipayLogonId", "zfbUserName", "subject", "body"}) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) {
                return fail("500", "请填写完整信息");
            }
        }
        if (!store.find("faceAccounts", a -> same(a, p, "merchantUserId") && same(a, p, "bindingAlipayLogonId")).isEmpty()) {
            return fail("500", "该支付宝账号已添加");
        }
        JsonObject a = new JsonObject();
        String id = store.newId();
        a.addProperty("id", id);
        for (String k : new String[]{"merchantUserId", "parentId", "bindingAlipayLogonId", "zfbUserName", "subject", "body"}) {
            a.addProperty(k, p.get(k));
        }
        // What Alipay's authorization of the account hands back.
        a.addProperty("authUserId", "2088" + String.format("%012d", Long.parseLong(id)));
        a.addProperty("authAppId", "2021" + String.format("%012d", Long.parseLong(id)));
        a.addProperty("appAuthToken", "202612BB" + id);
        store.table("faceAccounts").add(a);
        return ok(a);
    }

    private JsonObject account(String appAuthToken) {
        return store.first("faceAccounts", "appAuthToken", appAuthToken);
    }

    /** 通联's query answer: amount in fen, status "0000" paid, "3045" closed. */
    private static JsonObject tl(JsonObject o) {
        JsonObject data = new JsonObject();
        boolean paid = !CLOSED.equals(str(o, "payCode"));
        data.addProperty("trxamt", new BigDecimal(str(o, "totalAmount")).movePointRight(2).setScale(0).toPlainString());
        data.addProperty("trxstatus", paid ? "0000" : "3045");
        data.addProperty("fintime", paid ? str(o, "sendPayDate").replaceAll("[^0-9]", "") : time("yyyyMMddHHmmss"));
        data.addProperty("trxid", paid ? str(o, "tradeNo") : "");
        data.addProperty("chnltrxid", paid ? str(o, "buyerUserId") : "");
        data.addProperty("reqsn", str(o, "outTradeNo"));
        return data;
    }

    /** The shape of a customer's payment code: 支付宝 25-30 + 14-22 digits, 微信 10-15 + 16, 银联 62 + 17. */
    static boolean authCodeOk(String code, String tlPaytype) {
        String c = code == null ? "" : code;
        return "W01".equals(tlPaytype) ? c.matches("1[0-5]\\d{16}")
                : "U01".equals(tlPaytype) ? c.matches("62\\d{17}") : c.matches("(2[5-9]|30)\\d{14,22}");
    }

    private static boolean same(JsonObject o, Map<String, String> p, String key) {
        return p.get(key) != null && p.get(key).equals(str(o, key));
    }

    private static String time(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
