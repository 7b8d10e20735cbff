// Part of the stub server (stand-in for the maker's server): KDB applications, their cards, and the
// rate, industry and area tables.
package com.example.shunkapos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class KdbPaths implements StubServer.Paths {

    /** Every key KdbEditPieceActivity reads from posMerchantInfo (all read with getString). */
    static final String[] KEYS = {"merchantCode", "busNature", "posCode", "feeId", "feeValue", "busRegNo",
            "busRegStartDt", "busRegEndDt", "merchantShortHand", "busiLicenseImg", "cashDeskImg", "busiPlaceImg",
            "busiDoorImg", "legalPersonName", "certificateNo", "certificateStartDate", "certificateEndDate", "phone",
            "provinceNo", "provinceName", "cityNo", "cityName", "areaNo", "areaName", "address", "settAccMark",
            "legalpersonIsSett", "bankCardAccount", "bankCardPhone", "bankCardHolder", "settCrpNo", "bankCardPic",
            "settCrpAboveImg", "settCrpBelovImg", "nonCrpNmSettleProImg", "certificatesFrontPic",
            "certificatesBackPic", "idcardHandPic"};

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        Store store = server.store;
        server.on("posEchoFeeId", p -> StubServer.ok(store.table("fees")));
        server.on("getIndustrykdb", p -> {
            JsonObject o = StubServer.ok(null);
            o.add("mercTypeMCC", store.table("mcc"));
            return o;
        });
        // areaLevel "1" provinces, "2" cities, "3" districts; parentCode the code of the level above.
        server.on("getArea", p -> StubServer.ok(Store.array(store.find("areas",
                r -> matches(p.get("areaLevel"), r, "areaLevel") && matches(p.get("parentCode"), r, "parentCode")))));
        server.on("posMerchantInfoRecord", this::snCheck);
        server.on("getApplyMerchantKdbinfo", this::apply);
        server.on("posMerchantInfo", p -> {
            JsonObject rec = store.first("kdbApplications", "merchantCode", p.get("merchantCode"));
            if (rec == null) {
                return StubServer.fail("500", "商户不存在");
            }
            JsonObject data = new JsonObject();
            for (String k : KEYS) {
                String v = Store.str(rec, k);
                data.addProperty(k, v == null ? "" : v.startsWith("files/") ? server.url() + v : v);
            }
            return StubServer.ok(data);
        });
        server.on("getPosPEdit", this::edit);
        server.on("getKdbBankList", p -> {
            JsonObject rec = store.first("kdbApplications", "merchantCode", p.get("merchantCode"));
            return rec == null ? StubServer.fail("500", "商户不存在") : StubServer.ok(rec.getAsJsonArray("cards"));
        });
    }

    private static boolean matches(String want, JsonObject row, String key) {
        return want == null || want.isEmpty() || want.equals(Store.str(row, key));
    }

    /** data "1": the SN is taken by a stored application; "2": not a terminal of this account; "0": free. */
    private JsonElement snCheck(Map<String, String> p) {
        String sn = p.get("posCode");
        JsonObject o = StubServer.ok(null);
        if (server.store.first("kdbApplications", "posCode", sn) != null) {
            o.addProperty("data", "1");
        } else if (server.store.find("kdbTerminals", r -> String.valueOf(sn).equals(Store.str(r, "posCode"))
                && String.valueOf(p.get("channel")).equals(Store.str(r, "channel"))).isEmpty()) {
            o.addProperty("data", "2");
            o.addProperty("msg", "SN号不存在或不属于当前账户");
        } else {
            o.addProperty("data", "0");
        }
        return o;
    }

    private JsonElement apply(Map<String, String> p) {
        Store store = server.store;
        JsonObject fee = store.first("fees", "feeId", p.get("feeId"));
        if (fee == null) {
            return result("500", "费率不存在");
        }
        if (store.first("kdbApplications", "posCode", p.get("posCode")) != null) {
            return result("500", "此SN已占用");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("merchantCode", "K" + store.newId());
        rec.addProperty("status", "审核中");
        rec.add("cards", new JsonArray());
        store.table("kdbApplications").add(rec);
        save(rec, p, fee);
        return result("200", "提交成功");
    }

    private JsonElement edit(Map<String, String> p) {
        Store store = server.store;
        JsonObject rec = store.first("kdbApplications", "merchantCode", p.get("merchantCode"));
        JsonObject fee = store.first("fees", "feeId", p.get("feeId"));
        if (rec == null || fee == null) {
            return result("500", rec == null ? "商户不存在" : "费率不存在");
        }
        JsonObject other = store.first("kdbApplications", "posCode", p.get("posCode"));
        if (other != null && other != rec) {
            return result("500", "此SN已占用");
        }
        save(rec, p, fee);
        rec.addProperty("status", "审核中");
        return result("200", "修改成功");
    }

    /** Stores the form; the settlement card goes first in the record's card list. */
    private static void save(JsonObject rec, Map<String, String> p, JsonObject fee) {
        p.forEach((k, v) -> {
            if (!k.equals("merchantCode")) {
                rec.addProperty(k, v);
            }
        });
        rec.add("feeValue", fee.get("feeValue"));
        if (p.get("bankCardAccount") == null) {
            return;
        }
        JsonArray cards = rec.getAsJsonArray("cards");
        JsonPrimitive no = new JsonPrimitive(p.get("bankCardAccount"));
        for (JsonElement c : cards) {
            if (c.getAsJsonObject().get("bankCardNo").equals(no)) {
                return;
            }
        }
        JsonObject card = new JsonObject();
        card.add("bankCardNo", no);
        JsonArray all = new JsonArray();
        all.add(card);
        all.addAll(cards);
        rec.add("cards", all);
    }

    /** The answer both submit screens read: data.code and data.msg. */
    private static JsonObject result(String code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        JsonObject o = StubServer.ok(data);
        o.addProperty("msg", msg);
        return o;
    }
}
