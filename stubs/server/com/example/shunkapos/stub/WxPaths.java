// Part of the stub server (stand-in for the maker's server): the WeChat channel (11): the merchant's
// application in "incoming", its settlement card, the area rows, and payments in "orders" (paid or
// failed through stub/pay, as the payment network would).
package com.example.shunkapos.stub;

import static com.example.shunkapos.stub.Store.str;
import static com.example.shunkapos.stub.StubServer.fail;
import static com.example.shunkapos.stub.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class WxPaths implements StubServer.Paths {

    private static final String[] FORM = {"storeName", "idCardName", "idCardNumber", "mobilePhone", "accountNumber", "idCardCopy", "idCardNational"};
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store;
        server.on("posWxIncoming", this::apply);
        server.on("getWxEditBank", this::editBank);
        // adrType "1" provinces, "2" cities; adrParentCode the code of the level above ("0" for provinces).
        server.on("postAdrCode", p -> ok(Store.array(store.find("areas", r -> p.getOrDefault("adrType", "").equals(str(r, "areaLevel"))
                && p.getOrDefault("adrParentCode", "").equals(str(r, "parentCode"))))));
        // Stub-only: WeChat's review of the merchant's application (status as ChannelListAdapter names them).
        server.on("stub/wxReview", p -> {
            JsonObject rec = record(p.get("merchantUserId"));
            if (rec == null || p.get("status") == null) {
                return fail("500", "该商户没有微信报件");
            }
            rec.addProperty("status", p.get("status"));
            if ("FINISH".equals(p.get("status")) && (str(rec, "subMchid") == null || str(rec, "subMchid").isEmpty())) {
                rec.addProperty("subMchid", "19000" + str(rec, "id"));
            }
            return ok(rec);
        });
        server.on("wxPay", this::pay);
        server.on("posWxOrderPayQuery", this::query);
    }

    /** A new application, or the resubmission of a rejected one; either waits for review (AUDITING). */
    private JsonElement apply(Map<String, String> p) {
        for (String k : FORM) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) {
                return fail("500", "请填写完整信息");
            }
        }
        JsonObject rec = record(p.get("merchantUserId"));
        if (rec != null && !"REJECTED".equals(str(rec, "status"))) {
            return fail("500", "该商户已提交微信报件");
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("id", store.newId());
            rec.addProperty("channelId", "11");
            rec.addProperty("subMchid", "");
            rec.addProperty("signUrl", "");
            store.table("incoming").add(rec);
        }
        for (String k : new String[]{"merchantUserId", "parentId", "userId"}) {
            rec.addProperty(k, p.getOrDefault(k, ""));
        }
        for (String k : FORM) {
            rec.addProperty(k, p.get(k).trim());
        }
        rec.addProperty("status", "AUDITING");
        rec.addProperty("createTimeString", time("yyyy-MM-dd HH:mm:ss"));
        return ok(rec);
    }

    private JsonElement editBank(Map<String, String> p) {
        JsonObject rec = store.find("incoming", r -> "11".equals(str(r, "channelId")) && p.get("subMchid") != null
                && p.get("subMchid").equals(str(r, "subMchid")) && "FINISH".equals(str(r, "status"))).stream().findFirst().orElse(null);
        if (rec == null) {
            return fail("500", "商户不存在");
        }
        for (String k : new String[]{"accountNumber", "accountBank", "bankName", "bankAddressCode"}) {
            if (p.get(k) == null || p.get(k).isEmpty()) {
                return fail("500", "请填写完整信息");
            }
            rec.addProperty(k, p.get(k));
        }
        return ok(rec);
    }

    /** A waiting order (payCode "10003") of channel 11 with the fields of the seed's orders. */
    private JsonElement pay(Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("totalAmount")).setScale(2);
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (p.get("merchantUserId") == null || p.get("merchantUserId").isEmpty() || amount.signum() <= 0) {
            return fail("500", "金额有误");
        }
        JsonObject merchant = store.first("merchants", "merchantUserId", p.get("merchantUserId"));
        JsonObject o = new JsonObject();
        String id = store.newId();
        o.addProperty("id", id);
        o.addProperty("tradeNo", "");
        o.addProperty("outTradeNo", time("yyyyMMddHHmmss") + id);
        o.addProperty("merchantUserId", p.get("merchantUserId"));
        o.addProperty("parentId", merchant == null ? "" : str(merchant, "parentId"));
        o.addProperty("casherId", "");
        o.addProperty("merchantName", merchant == null ? "" : str(merchant, "merchantName"));
        o.addProperty("channelId", "11");
        o.addProperty("type", p.getOrDefault("wxType", ""));
        o.addProperty("payMethod", "2");
        o.addProperty("payName", "微信");
        o.addProperty("totalAmount", amount.toPlainString());
        o.addProperty("payCode", "10003");
        for (String k : new String[]{"isRefund", "authUserId", "tlPaytype", "payPlatformType"}) {
            o.addProperty(k, "");
        }
        o.addProperty("subject", "商品");
        o.addProperty("createTime", time("yyyy-MM-dd HH:mm:ss"));
        store.table("orders").add(o);
        JsonObject data = new JsonObject();
        data.addProperty("outTradeNo", str(o, "outTradeNo"));
        return ok(data);
    }

    /** payCode "10003" waiting, "10000" paid (with amount, time and trade number), "40004" failed or closed. */
    private JsonElement query(Map<String, String> p) {
        JsonObject o = store.first("orders", "outTradeNo", p.get("outTradeNo"));
        String code = o == null ? "40004" : str(o, "payCode");
        JsonObject data = new JsonObject();
        data.addProperty("payCode", "10003".equals(code) || "10000".equals(code) ? code : "40004");
        if ("10000".equals(code)) {
            for (String k : new String[]{"totalAmount", "createTime", "tradeNo"}) {
                data.addProperty(k, str(o, k));
            }
        }
        return ok(data);
    }

    /** The merchant's latest WeChat record, the one getIncomingInfo lists. */
    private JsonObject record(String merchantUserId) {
        List<JsonObject> l = store.find("incoming", r -> "11".equals(str(r, "channelId")) && merchantUserId != null
                && merchantUserId.equals(str(r, "merchantUserId")));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static String time(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
