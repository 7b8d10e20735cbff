// Part of the stub server (stand-in for the maker's server): 报件查询, the ZFT, TL and channel-5 onboarding paths,
// and the bank, branch and area searches. Records live in the table "incoming" (README-server.md).
package com.example.shunkapos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers on the StubServer for merchant onboarding and answers each one from the
 * server's shared Store. register must run first, because it captures the store that every handler
 * reads and writes. Application records of all channels share the "incoming" table. Rows are told
 * apart by channelId ("1" ZFT, "3" TL, "5" the online POS application) and belong to a
 * merchantUserId, and record picks a merchant's last row per channel. Submitting paths first
 * reject blank required fields through missing, then create a row or change the found one, and
 * answer ok(null). Search paths wrap their matching rows through named, and refusals answer
 * fail("500", ...) with a user-facing message.
 */
public class ChannelPaths implements StubServer.Paths {

    /** The record key each channel's row carries in getIncomingInfo. */
    private static final String[][] VO = {{"1", "posIncomingVO"}, {"3", "tlPosIncomingVO"},
            {"4", "ldPosIncomingVO"}, {"5", "bizMerchantInfoWgc"}, {"11", "wxPosIncoming"}};
    /**
     * Required by zftIncoming, and each one is copied trimmed into the record.
     */
    private static final String[] ZFT_FIELDS = {"name", "aliasName", "incomType", "certNo", "legalName",
            "contactPhone", "bindingAlipayLogonId"};
    /**
     * Required by zftEditBank and copied trimmed over the record's card fields.
     */
    private static final String[] CARD_FIELDS = {"cardNo", "bankCode", "bankName", "cnapsCode", "branchName"};
    /**
     * Required by onLinePosApply and copied trimmed into the new record.
     */
    private static final String[] POS_FIELDS = {"merchantName", "bankCardHolder", "bankCardAccount", "bankCardPhone"};
    /**
     * Only checked for blanks: tlIncoming stores every parameter sent, not just these.
     */
    private static final String[] TL_FIELDS = {"merchantname", "legal", "legalidno", "branchcontactperson",
            "branchcontactphone"};

    /**
     * Null until register runs, and every handler uses it.
     */
    private Store store;

    @Override
    public void register(StubServer server) {
        // Each path name maps to a handler that takes the request's parameter map and returns the
        // whole JSON answer.
        store = server.store;
        server.on("getIncomingInfo", this::incomingInfo);
        server.on("getQueryUrl", p -> {
            // signUrl is answered as stored, so a record without one answers ok with a null value.
            JsonObject r = tl(p.get("tlMerchantid"));
            return r == null ? StubServer.fail("500", "商户不存在") : StubServer.ok(r.get("signUrl"));
        });
        server.on("getSecondToH5", p -> {
            // Uses the merchant's latest TL (channel "3") record.
            JsonObject r = record(p.get("merchantUserId"), "3");
            return r == null ? StubServer.fail("500", "未入驻通联") : StubServer.ok(r.get("h5Url"));
        });
        server.on("getInfo", p -> {
            // Looks up a record of any channel by its id.
            JsonObject r = store.first("incoming", "id", p.get("id"));
            return r == null ? StubServer.fail("500", "记录不存在") : StubServer.ok(r);
        });
        server.on("getUpdateReport", this::updateReport);
        server.on("getTLincoming", this::tlIncoming);
        server.on("getDictionary", p -> StubServer.ok(store.setting("dictionary")));
        // Area rows whose name contains the filter, answered as {"areaCode": [...]}.
        server.on("getQueryAreaCode", p -> named("areaCode", store.find("areaCodes", r -> has(r, "name", p.get("filter")))));
        server.on("getQueryBankCode", p -> named("bankCode", store.find("banks", r -> has(r, "name", p.get("filter")))));
        // filter takes precedence over inputSub for the branch name, the bankName parameter is
        // matched against the row's bank field, and province and city are matched loosely through
        // place.
        server.on("getQuerySubBankCod", p -> named("bankCode", store.find("branches", r ->
                has(r, "bankName", p.containsKey("filter") ? p.get("filter") : p.get("inputSub"))
                        && has(r, "bank", p.get("bankName")) && place(r, "province", p.get("province"))
                        && place(r, "city", p.get("city")))));
        server.on("getZFTincoming", this::zftIncoming);
        server.on("getZFTEditBank", this::zftEditBank);
        server.on("getOnLinePosApply", this::onLinePosApply);
    }

    /**
     * Answers one row per entry of the "channels" table, each deep-copied so the stored channel
     * row is not changed.
     */
    private JsonElement incomingInfo(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("channels")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String channelId = Store.str(row, "channelId");
            JsonObject r = record(p.get("merchantUserId"), channelId);
            for (String[] vo : VO) {
                // The merchant's record is attached under the channel's VO key, e.g. channelId "3"
                // gets it as tlPosIncomingVO; a channel missing from VO never carries one.
                if (r != null && vo[0].equals(channelId)) {
                    row.add(vo[1], r);
                }
            }
            out.add(row);
        }
        return StubServer.ok(out);
    }

    /** RepairTongLian: the new settlement card of the TL merchant named by both its ids. */
    private JsonElement updateReport(Map<String, String> p) {
        JsonObject r = tl(p.get("tlMerchantid"));
        // Both ids must agree: tlMerchantid finds the record and merchantid must equal its stored
        // value, so a missing merchantid is refused.
        if (r == null || !Store.str(r, "merchantid").equals(p.get("merchantid"))) {
            return StubServer.fail("500", "商户不存在");
        }
        if (missing(p, "updateSettlebankpic", "updateAcctid", "updateBankcode", "updateCnapson")) {
            return StubServer.fail("500", "请填写完整");
        }
        // Only the four settlement fields of the found record change.
        r.addProperty("settlebankpic", p.get("updateSettlebankpic"));
        r.addProperty("acctid", p.get("updateAcctid"));
        r.addProperty("bankcode", p.get("updateBankcode"));
        r.addProperty("cnapsno", p.get("updateCnapson"));
        return StubServer.ok(null);
    }

    /**
     * TongLianQuoteActivity03: a new TL application, stored with every field sent and waiting for
     * review ("01"). A stored one is refused unless it was rejected ("03", "04").
     */
    private JsonElement tlIncoming(Map<String, String> p) {
        JsonObject old = record(p.get("merchantUserId"), "3");
        // A merchant may add a TL application only when it has none, or its latest is rejected
        // ("03" or "04"); the old record stays, and record returns the newest match.
        if (old != null && !"03".equals(Store.str(old, "auditstatus")) && !"04".equals(Store.str(old, "auditstatus"))) {
            return StubServer.fail("500", "已有通联报件");
        }
        // Checked before create, so a refused request leaves no row behind.
        if (missing(p, TL_FIELDS)) {
            return StubServer.fail("500", "请填写完整");
        }
        JsonObject r = create("3", p);
        for (Map.Entry<String, String> e : p.entrySet()) {
            // Every parameter is stored trimmed, so a sent value for a key that create set (say
            // merchantUserId) overwrites it.
            r.addProperty(e.getKey(), e.getValue().trim());
        }
        // Set after the copy, so sent values for these four keys never survive.
        r.addProperty("auditstatus", "01");
        r.addProperty("tlMerchantid", "");
        r.addProperty("merchantid", "");
        r.addProperty("settlebankpic", "");
        r.addProperty("dateCreatetime", Store.str(r, "createTime"));
        return StubServer.ok(null);
    }

    /** NewDemoActivity: type "1" a new application, type "0" the rejected record "id" resubmitted; both wait for review. */
    private JsonElement zftIncoming(Map<String, String> p) {
        if (missing(p, ZFT_FIELDS)) {
            return StubServer.fail("500", "请填写完整");
        }
        JsonObject r;
        // Type "0" updates the rejected record in place; any other or absent type adds a new
        // record.
        if ("0".equals(p.get("type"))) {
            r = store.first("incoming", "id", p.get("id"));
            // Only a rejected record (status "-1") may be resubmitted.
            if (r == null || !"-1".equals(Store.str(r, "status"))) {
                return StubServer.fail("500", "该报件不可重新提交");
            }
        } else {
            JsonObject old = record(p.get("merchantUserId"), "1");
            // A new ZFT application is blocked while the merchant's latest one is anything but
            // rejected.
            if (old != null && !"-1".equals(Store.str(old, "status"))) {
                return StubServer.fail("500", "已有报件");
            }
            r = create("1", p);
            // The smid is empty until the record is approved.
            r.addProperty("smid", "");
        }
        // Both paths then take the form's fields and go back to review: status "031", subConfirm
        // WAITING.
        copy(p, r, ZFT_FIELDS);
        r.addProperty("userId", p.get("userId"));
        r.addProperty("status", "031");
        r.addProperty("subConfirm", "WAITING");
        return StubServer.ok(null);
    }

    /** ZFTEditBankCardActivity: the approved ZFT record's settlement card. */
    private JsonElement zftEditBank(Map<String, String> p) {
        JsonObject r = store.first("incoming", "id", p.get("id"));
        // Only an approved record (status "99") whose smid equals the one sent may change its
        // card.
        if (r == null || !"99".equals(Store.str(r, "status")) || !Store.str(r, "smid").equals(p.get("smid"))) {
            return StubServer.fail("500", "商户不存在");
        }
        if (missing(p, CARD_FIELDS)) {
            return StubServer.fail("500", "请填写完整");
        }
        copy(p, r, CARD_FIELDS);
        return StubServer.ok(null);
    }

    /** OnLinePosActivity: the channel-5 application, stored once per merchant with a new merchantCode. */
    private JsonElement onLinePosApply(Map<String, String> p) {
        // Any channel-5 record blocks another, whatever its state.
        if (record(p.get("merchantUserId"), "5") != null) {
            return StubServer.fail("500", "已提交申请");
        }
        if (missing(p, POS_FIELDS)) {
            return StubServer.fail("500", "请填写完整");
        }
        JsonObject r = create("5", p);
        copy(p, r, POS_FIELDS);
        // Derived from the new id, e.g. an id of 12 gives "M12".
        r.addProperty("merchantCode", "M" + Store.str(r, "id"));
        r.addProperty("bankCardPic", "");
        return StubServer.ok(null);
    }

    /**
     * Appends a fresh row to the table with a new id, the channel, its owner and the local time as
     * "yyyy-MM-dd HH:mm:ss"; the caller then fills in the same object.
     */
    private JsonObject create(String channelId, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("id", store.newId());
        r.addProperty("channelId", channelId);
        r.addProperty("merchantUserId", p.get("merchantUserId"));
        r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.table("incoming").add(r);
        return r;
    }

    /** The merchant's latest record of a channel. */
    private JsonObject record(String merchantUserId, String channelId) {
        // A null merchantUserId matches nothing, so record gives null for it.
        List<JsonObject> l = store.find("incoming", r -> channelId.equals(Store.str(r, "channelId"))
                && merchantUserId != null && merchantUserId.equals(Store.str(r, "merchantUserId")));
        // The last match in find's order counts as the latest, which is the row appended last by
        // create.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private JsonObject tl(String tlMerchantid) {
        for (JsonObject r : store.find("incoming", r -> "3".equals(Store.str(r, "channelId")))) {
            // equals(null) is false, so a missing tlMerchantid finds no record.
            if (Store.str(r, "tlMerchantid").equals(tlMerchantid)) {
                return r;
            }
        }
        return null;
    }

    private static JsonElement named(String key, List<JsonObject> rows) {
        JsonObject data = new JsonObject();
        // Gives the {key: [rows]} shape that the search paths answer inside ok.
        data.add(key, Store.array(rows));
        return StubServer.ok(data);
    }

    /** An empty or absent filter matches all. */
    private static boolean has(JsonObject r, String key, String filter) {
        // A plain substring test, e.g. filter "工商" matches "中国工商银行".
        return filter == null || filter.isEmpty() || Store.str(r, key).contains(filter);
    }

    /** "北京" and "北京市" name one place. */
    private static boolean place(JsonObject r, String key, String name) {
        String v = Store.str(r, key);
        // Either string may contain the other, and an absent or empty name matches every row.
        return name == null || name.isEmpty() || v.contains(name) || name.contains(v);
    }

    private static boolean missing(Map<String, String> p, String... keys) {
        for (String k : keys) {
            // A whitespace-only value counts as missing, and the first blank key ends the check.
            if (p.get(k) == null || p.get(k).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void copy(Map<String, String> p, JsonObject r, String... keys) {
        for (String k : keys) {
            // Called only after missing passed for the same keys, so trim never meets null here.
            r.addProperty(k, p.get(k).trim());
        }
    }
}
