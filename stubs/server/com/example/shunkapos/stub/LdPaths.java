// Part of the stub server (stand-in for the maker's server): 兰迪 (channel 4). The account's LD record is
// in "incoming" (channelId "4", the ldPosIncomingVO fields; status "2" pending after each submit, "1"
// approved, "3"/"5"/"7"/"10" rejected with msg); LD orders go to "orders" (home's fields, channelId "4",
// payCode "10003" waiting, "10000" paid) and withdrawals to "ldDraws". postAdrCode is WxPaths'.
package com.example.shunkapos.stub;

import static com.example.shunkapos.stub.Store.str;
import static com.example.shunkapos.stub.StubServer.fail;
import static com.example.shunkapos.stub.StubServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class LdPaths implements StubServer.Paths {

    private static final String WAIT = "10003", PAID = "10000";
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.on("getLDPosPOperation", p -> record(p) != null ? fail("500", "该商户已提交兰迪报件") : save(new JsonObject(), p));
        server.on("getLDincomingUpdate", p -> record(p) == null ? fail("500", "该商户没有兰迪报件") : save(record(p), p));
        // Stub-only: the review of the record (status and msg as the reviewer sets them).
        server.on("stub/ldReview", p -> {
            JsonObject r = record(p);
            if (r == null) {
                return fail("500", "该商户没有兰迪报件");
            }
            r.addProperty("status", p.get("status"));
            r.addProperty("msg", p.getOrDefault("msg", ""));
            return ok(r);
        });
        // msg "0": no approved LD record, so nothing to withdraw; else data is the balance.
        server.on("posDrawApplyOpen", p -> {
            JsonObject r = record(p);
            JsonObject o = ok(r == null || !"1".equals(str(r, "status")) ? null : new JsonPrimitive(balance(p).toPlainString()));
            o.addProperty("msg", o.has("data") ? "1" : "0");
            return o;
        });
        server.on("posDrawApply", p -> {
            BigDecimal amount = amount(p.get("drawAmount"));
            if (amount.signum() <= 0 || amount.compareTo(balance(p)) > 0) {
                return fail("500", "提现金额有误");
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", store.newId());
            d.addProperty("merchantUserId", p.get("merchantUserId"));
            d.addProperty("drawAmount", amount.toPlainString());
            d.addProperty("createTime", time("yyyy-MM-dd HH:mm:ss"));
            store.table("ldDraws").add(d);
            return ok(d);
        });
        // The payment network's plain stand-in: a customer's code of the right shape pays at once.
        server.on("posBarcodePay", p -> {
            String type = p.get("payPlatformType"), code = String.valueOf(p.get("qr_code"));
            if (!code.matches("2".equals(type) ? "1[0-5]\\d{16}" : "6".equals(type) ? "62\\d{17}" : "(2[5-9]|30)\\d{14,22}")) {
                return fail("500", "付款码无效");
            }
            JsonObject o = order(p, p.get("total_amount"));
            if (o == null) {
                return fail("500", "金额有误");
            }
            pay(o);
            JsonObject answer = ok(null);
            answer.addProperty("msg", "收款成功");
            return answer;
        });
        // The QR order: data.codeUrl is what the customer scans, data.id what posQueryPay is asked.
        server.on("posLDSavePayInfo", p -> {
            JsonObject o = order(p, p.get("money"));
            if (o == null) {
                return fail("500", "金额有误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", str(o, "id"));
            data.addProperty("codeUrl", "http://pay.payment-host.example/ld/index.html?id=" + str(o, "id"));
            return ok(data);
        });
    }

    /** The merchant's latest LD record. */
    private JsonObject record(Map<String, String> p) {
        List<JsonObject> l = store.find("incoming", r -> "4".equals(str(r, "channelId")) && String.valueOf(p.get("merchantUserId")).equals(str(r, "merchantUserId")));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private JsonObject save(JsonObject r, Map<String, String> p) {
        if (!r.has("channelId")) {
            r.addProperty("id", store.newId());
            r.addProperty("channelId", "4");
            store.table("incoming").add(r);
        }
        p.forEach(r::addProperty);
        // 03 sends merchantType "1" for every form; 个体/企业 are told apart by the type name.
        String name = p.get("merchantTypeName");
        r.addProperty("merchantType", "个体工商户".equals(name) ? "2" : "企业商户".equals(name) ? "3" : "1");
        r.addProperty("status", "2");
        r.addProperty("msg", "");
        r.addProperty("createTime", time("yyyy-MM-dd HH:mm:ss"));
        return ok(null);
    }

    /** Paid LD orders of the merchant, not refunded, less its withdrawals. */
    private BigDecimal balance(Map<String, String> p) {
        String id = String.valueOf(p.get("merchantUserId"));
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject o : store.find("orders", o -> "4".equals(str(o, "channelId")) && id.equals(str(o, "merchantUserId"))
                && PAID.equals(str(o, "payCode")) && !"1".equals(str(o, "isRefund")))) {
            sum = sum.add(amount(str(o, "totalAmount")));
        }
        for (JsonObject d : store.find("ldDraws", d -> id.equals(str(d, "merchantUserId")))) {
            sum = sum.subtract(amount(str(d, "drawAmount")));
        }
        return sum;
    }

    /** A new waiting LD order, or null for an amount that is not above zero. */
    private JsonObject order(Map<String, String> p, String money) {
        BigDecimal amount = amount(money);
        if (amount.signum() <= 0) {
            return null;
        }
        JsonObject o = new JsonObject();
        String id = store.newId();
        o.addProperty("id", id);
        o.addProperty("outTradeNo", time("yyyyMMddHHmmss") + id);
        o.addProperty("channelId", "4");
        o.addProperty("totalAmount", amount.toPlainString());
        for (String k : new String[]{"merchantUserId", "parentId", "userId", "casherId", "subject", "body", "payPlatformType",
                "type", "authUserId", "tlPaytype", "isRefund", "tradeNo"}) {
            o.addProperty(k, p.getOrDefault(k, ""));
        }
        JsonObject merchant = store.first("merchants", "merchantUserId", p.get("merchantUserId"));
        o.addProperty("merchantName", merchant == null ? "" : str(merchant, "merchantName"));
        o.addProperty("payName", p.get("body"));
        o.addProperty("payMethod", "2".equals(p.get("payPlatformType")) ? "2" : "6".equals(p.get("payPlatformType")) ? "3" : "1");
        o.addProperty("payCode", WAIT);
        o.addProperty("createTime", time("yyyy-MM-dd HH:mm:ss"));
        store.table("orders").add(o);
        return o;
    }

    /** What the payment network reports once the customer has paid (read by posQueryPay and the records). */
    private static void pay(JsonObject o) {
        String id = str(o, "id");
        o.addProperty("payCode", PAID);
        o.addProperty("tradeNo", time("yyyyMMdd") + "42001" + id);
        o.addProperty("buyerLogonId", "138****0000");
        o.addProperty("buyerUserId", "2088000000" + id);
        o.addProperty("sendPayDate", time("yyyy-MM-dd HH:mm:ss"));
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s).setScale(2);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String time(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
