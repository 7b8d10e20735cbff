// Part of the stub server (stand-in for the maker's server): the online POS merchant's credit cards,
// card collections (the card/SMS gateway is played here: it issues a 6-digit code per order) and
// settlement card.
package com.example.shunkapos.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommPaths implements StubServer.Paths {

    private StubServer server;
    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        this.server = server;
        Store store = server.store;
        // the merchant's credit cards, the default (type "1") first
        server.on("posCommBankList", p -> {
            List<JsonObject> cards = store.find("commCards", c -> eq(c, "merchantCode", p.get("merchantCode")));
            cards.sort((a, b) -> Store.str(b, "type").compareTo(Store.str(a, "type")));
            return StubServer.ok(Store.array(cards));
        });
        server.on("posMinimumAmount", p -> {
            JsonObject m = store.first("onlineMerchants", "merchantCode", p.get("merchantCode"));
            return m == null ? StubServer.fail("500", "商户不存在") : StubServer.ok(m.get("minimumAmount"));
        });
        server.on("getKubBankInfo", this::cardLookup);
        server.on("getAddBankCard", this::bindCard);
        server.on("getunBindCard", p -> {
            JsonObject card = store.first("commCards", "id", p.get("id"));
            if (card == null) {
                return StubServer.fail("500", "银行卡不存在");
            }
            store.table("commCards").remove(card);
            List<JsonObject> left = store.find("commCards", c -> eq(c, "merchantCode", Store.str(card, "merchantCode")));
            if ("1".equals(Store.str(card, "type")) && !left.isEmpty()) {
                left.get(0).addProperty("type", "1");
            }
            JsonObject answer = StubServer.ok(null);
            answer.addProperty("msg", "解绑成功");
            return answer;
        });
        server.on("posNewTransactionsCode", this::issueCode);
        server.on("posNewTransactions", this::pay);
        server.on("posTransactionData", p -> {
            JsonObject o = store.first("orders", "tradeNo", p.get("orderNo"));
            if (o == null) {
                return StubServer.fail("500", "订单不存在");
            }
            boolean paid = "10000".equals(Store.str(o, "payCode"));
            JsonObject data = result(o);
            data.addProperty("hostRetCode", paid ? "00" : "01");
            data.addProperty("errorMsg", paid ? "" : "等待用户付款");
            return StubServer.ok(data);
        });
        server.on("posNewOnLine", p -> {
            JsonObject m = store.first("onlineMerchants", "merchantCode", p.get("merchantCode"));
            if (m == null) {
                return StubServer.fail("500", "商户不存在");
            }
            JsonObject data = m.deepCopy();
            String pic = Store.str(m, "bankCardPic");
            data.addProperty("bankCardPic", pic.startsWith("files/") ? server.url() + pic : pic);
            return StubServer.ok(data);
        });
        server.on("getBanksOnline", p -> list(store.find("onlineBanks", b -> like(b, p.get("bankName"))), p));
        server.on("getBranchsOnline", p -> list(store.find("onlineBranches", b -> like(b, p.get("bankSiteName"))
                && within(b, "provinceCode", p) && within(b, "cityCode", p) && within(b, "bankCode", p)), p));
        server.on("posUpdateSettleAccountOnline", this::updateSettleCard);
    }

    /** The card/bank lookup: the bank of the longest matching card-number prefix, or result "0". */
    private JsonElement cardLookup(Map<String, String> p) {
        String no = String.valueOf(p.get("cardno"));
        JsonObject answer = new JsonObject();
        JsonObject bin = null;
        for (JsonObject b : server.store.find("cardBins", b -> no.startsWith(Store.str(b, "bin")))) {
            if (bin == null || Store.str(b, "bin").length() > Store.str(bin, "bin").length()) {
                bin = b;
            }
        }
        if (!no.matches("\\d{13,19}") || bin == null) {
            answer.addProperty("result", "0");
            answer.addProperty("errstr", no.matches("\\d{13,19}") ? "不支持该银行卡" : "卡号格式不正确");
            return answer;
        }
        answer.addProperty("result", "1");
        answer.add("data", bin);
        return answer;
    }

    private JsonElement bindCard(Map<String, String> p) {
        String code = p.get("merchantCode");
        if (server.store.first("onlineMerchants", "merchantCode", code) == null) {
            return StubServer.fail("500", "商户不存在");
        }
        List<JsonObject> cards = server.store.find("commCards", c -> eq(c, "merchantCode", code));
        for (JsonObject c : cards) {
            if (eq(c, "bankCardNo", p.get("bankCardNo"))) {
                return StubServer.fail("500", "该卡已绑定");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", server.store.newId());
        card.addProperty("merchantCode", code);
        card.addProperty("type", cards.isEmpty() ? "1" : "0");
        card.addProperty("bankName", p.get("khbBankName"));
        card.addProperty("bankCardNo", p.get("bankCardNo"));
        card.addProperty("phoneNum", p.get("phoneNum"));
        card.addProperty("userName", p.get("userName"));
        card.addProperty("certificatesNo", p.get("certificatesNo"));
        card.addProperty("expired", p.get("expired"));
        card.addProperty("cardName", p.get("khbCardName"));
        server.store.table("commCards").add(card);
        return StubServer.ok(null);
    }

    /** Creates the unpaid order for the card and amount and "sends" its code; data is the order id. */
    private JsonElement issueCode(Map<String, String> p) {
        Store store = server.store;
        JsonObject card = store.first("commCards", "id", p.get("cardId"));
        if (card == null) {
            return StubServer.fail("500", "银行卡不存在");
        }
        String merchantCode = Store.str(card, "merchantCode");
        JsonObject online = store.first("onlineMerchants", "merchantCode", merchantCode);
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("amount"));
        } catch (RuntimeException e) {
            return StubServer.fail("500", "交易金额不正确");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BigDecimal dayTotal = amount;
        for (JsonObject paid : store.find("commPayments", c -> eq(c, "merchantCode", merchantCode))) {
            JsonObject o = store.first("orders", "outTradeNo", Store.str(paid, "orderId"));
            if (eq(o, "payCode", "10000") && Store.str(o, "createTime").startsWith(today)) {
                dayTotal = dayTotal.add(new BigDecimal(Store.str(o, "totalAmount")));
            }
        }
        if (online == null) {
            return StubServer.fail("500", "商户不存在");
        } else if (amount.compareTo(new BigDecimal(Store.str(online, "minimumAmount"))) < 0) {
            return StubServer.fail("500", "交易金额最少不能小于" + Store.str(online, "minimumAmount") + "元");
        } else if (amount.compareTo(new BigDecimal(Store.str(online, "singleLimit"))) > 0) {
            return StubServer.fail("500", "单笔交易金额不能超过" + Store.str(online, "singleLimit") + "元");
        } else if (dayTotal.compareTo(new BigDecimal(Store.str(online, "dayLimit"))) > 0) {
            return StubServer.fail("500", "当日交易金额不能超过" + Store.str(online, "dayLimit") + "元");
        }
        JsonObject m = store.first("merchants", "merchantCode", merchantCode);
        String id = store.newId();
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("tradeNo", new SimpleDateFormat("yyyyMMdd").format(now) + id);
        o.addProperty("outTradeNo", "KHB" + id);
        o.addProperty("merchantUserId", m == null ? "" : Store.str(m, "merchantUserId"));
        o.addProperty("parentId", m == null ? "" : Store.str(m, "parentId"));
        o.addProperty("casherId", "");
        o.addProperty("merchantName", m == null ? "" : Store.str(m, "merchantName"));
        o.addProperty("channelId", "5");
        o.addProperty("type", "");
        o.addProperty("payMethod", "3");
        o.addProperty("payName", "银行卡");
        o.addProperty("totalAmount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        o.addProperty("payCode", "10003");
        o.addProperty("isRefund", "");
        o.addProperty("subject", "线上收款");
        o.addProperty("authUserId", "");
        o.addProperty("tlPaytype", "");
        o.addProperty("payPlatformType", "");
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        store.table("orders").add(o);
        JsonObject sms = new JsonObject();
        sms.addProperty("orderId", "KHB" + id);
        sms.addProperty("cardId", p.get("cardId"));
        sms.addProperty("merchantCode", merchantCode);
        sms.addProperty("phone", Store.str(card, "phoneNum"));
        sms.addProperty("smsCode", String.format("%06d", random.nextInt(1000000)));
        store.table("commPayments").add(sms);
        return StubServer.ok(o.get("outTradeNo"));
    }

    /** Checks the issued code and pays the order. */
    private JsonElement pay(Map<String, String> p) {
        JsonObject sms = server.store.first("commPayments", "orderId", p.get("orderId"));
        JsonObject o = server.store.first("orders", "outTradeNo", p.get("orderId"));
        if (sms == null || o == null) {
            return StubServer.fail("500", "请先获取验证码");
        } else if (!"10003".equals(Store.str(o, "payCode"))) {
            return StubServer.fail("500", "订单已支付");
        } else if (!eq(sms, "cardId", p.get("cardId")) || !eq(sms, "smsCode", p.get("smsCode"))) {
            return StubServer.fail("500", "验证码错误");
        }
        o.addProperty("payCode", "10000");
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return StubServer.ok(result(o));
    }

    private static JsonObject result(JsonObject o) {
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", Store.str(o, "tradeNo"));
        data.addProperty("amnount", Store.str(o, "totalAmount"));
        data.addProperty("hostDate", Store.str(o, "createTime"));
        return data;
    }

    /** The bank and branch must be rows of the lists, the branch in the chosen city; answer in data.code/msg. */
    private JsonElement updateSettleCard(Map<String, String> p) {
        Store store = server.store;
        JsonObject m = store.first("onlineMerchants", "merchantCode", p.get("merchantCode"));
        JsonObject branch = store.first("onlineBranches", "code", p.get("unionpayCode"));
        String msg = m == null ? "商户不存在"
                : store.first("onlineBanks", "code", p.get("bankCode")) == null ? "请从列表中选择开户银行"
                : branch == null || !eq(branch, "bankCode", p.get("bankCode")) ? "请从列表中选择开户支行"
                : !eq(branch, "cityCode", p.get("bankCity")) ? "开户支行不在所选城市" : null;
        JsonObject data = new JsonObject();
        data.addProperty("code", msg == null ? "200" : "500");
        data.addProperty("msg", msg == null ? "修改成功" : msg);
        if (msg == null) {
            p.forEach(m::addProperty);
            m.addProperty("status", "审核中");
        }
        return StubServer.ok(data);
    }

    /** One page of a search list as data {totalCount, list}. */
    private static JsonElement list(List<JsonObject> rows, Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.add("list", Store.array(Store.page(rows, p.get("page"), p.get("pageSize"))));
        return StubServer.ok(data);
    }

    private static boolean like(JsonObject row, String text) {
        return text == null || Store.str(row, "name").contains(text);
    }

    private static boolean within(JsonObject row, String key, Map<String, String> p) {
        String want = p.get(key);
        return want == null || want.isEmpty() || want.equals(Store.str(row, key));
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(Store.str(o, key));
    }
}
