// Part of the stub server (stand-in for the maker's server): the team's partners and their rates.
package com.example.shunkapos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

public class TeamPaths implements StubServer.Paths {

    static final String[] FEES = {"serverFortyEight", "serverNinetyNine", "serverOneNinetyNine",
            "serverTwoNinetyNine", "flowFortyEight", "flowSixtyEight", "flowNinetyNine",
            "flowFortyEight4G", "flowSixtyEight4G", "serverSixty", "serverSwitch"};

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        String me = Store.str(store.setting("account"), "userId");
        server.on("getTotalAmount", p -> {
            List<JsonObject> partners = store.find("partners", r -> me.equals(Store.str(r, "parentUserId")));
            JsonArray data = new JsonArray();
            for (JsonObject partner : Store.page(partners, p.get("pageNo"), p.get("pageSize"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", Store.str(partner, "userId"));
                row.addProperty("userName", Store.str(partner, "userName"));
                row.addProperty("totalAmount", total(store, Store.str(partner, "userId")).toPlainString());
                row.addProperty("rateT0Name", optionName(store, "rateT0list", Store.str(partner, "rateT0")));
                row.addProperty("qrsettleRateName", optionName(store, "settlementQrT0list", Store.str(partner, "qrsettleRate")));
                data.add(row);
            }
            return StubServer.ok(data);
        });
        server.on("getBizTerminalRateList", p -> StubServer.ok(store.setting("rateOptions")));
        server.on("getEchoServer", p -> StubServer.ok(store.table("ownServices")));
        server.on("getParntEchoServer", p -> {
            JsonObject partner = store.first("partners", "userId", p.get("userId"));
            if (partner == null) {
                return StubServer.fail("500", "伙伴不存在");
            }
            JsonObject data = new JsonObject();
            for (String key : FEES) {
                data.addProperty(key, Store.str(partner, key));
            }
            return StubServer.ok(data);
        });
        server.on("putModifyRate", p -> {
            JsonObject partner = store.first("partners", "userId", p.get("userId"));
            if (partner == null || optionName(store, "rateT0list", p.get("rateT0")) == null
                    || optionName(store, "settlementQrT0list", p.get("qrsettleRate")) == null) {
                return StubServer.fail("500", "修改失败");
            }
            partner.addProperty("rateT0", p.get("rateT0"));
            partner.addProperty("qrsettleRate", p.get("qrsettleRate"));
            for (String key : FEES) {
                partner.addProperty(key, p.get(key));
            }
            return StubServer.ok(null);
        });
    }

    /** The paid, unrefunded orders of the partner's merchants. */
    private static BigDecimal total(Store store, String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject order : store.find("orders", o -> "10000".equals(Store.str(o, "payCode"))
                && !"1".equals(Store.str(o, "isRefund")))) {
            JsonObject merchant = store.first("merchants", "merchantUserId", Store.str(order, "merchantUserId"));
            if (merchant != null && userId.equals(Store.str(merchant, "userId"))) {
                sum = sum.add(new BigDecimal(Store.str(order, "totalAmount")));
            }
        }
        return sum;
    }

    private static String optionName(Store store, String list, String id) {
        for (com.google.gson.JsonElement e : store.setting("rateOptions").getAsJsonArray(list)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return Store.str(e.getAsJsonObject(), "name");
            }
        }
        return null;
    }
}
