/*
 * End-to-end tests of the WeChat merchant application, bank-card change and payment screens
 * against the test server that ServerTest provides. Each test builds activities with Robolectric,
 * fills EditTexts with type, and follows started intents with click. It then checks the records
 * the server keeps in its "incoming" and "orders" collections. signIn puts merchant, parent and
 * user ids into SPUtils, and the submitted records carry that identity. Payment tests settle or
 * close an order through the server's stub/pay endpoint. They then advance the main looper clock
 * so the pay screen's polling runnable fires.
 */
package com.example.shunkapos.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import okhttp3.OkHttpClient;

public class WxTest extends ServerTest {

    @Test
    public void newApplicationIsStored() throws Exception {
        // signIn derives the parent id "3003" from "2003", which the record is later checked
        // against.
        signIn("2003");
        Activity form = Robolectric.buildActivity(WxInputPieceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WxInputPieceActivity.class).putExtra("type", "0")).setup().get();
        type(form, R.id.store_name, "顺卡咖啡");
        type(form, R.id.id_name, "李四");
        type(form, R.id.id_number, "310101199202022345");
        // Ten digits, so the first submit is refused by the 11-digit phone check before the photo
        // check.
        type(form, R.id.phone, "1380000000");
        type(form, R.id.bank_num, "6217000010002345678");
        form.findViewById(R.id.subMint_btn).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phone, "13800000001");
        form.findViewById(R.id.subMint_btn).performClick();
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());
        photos(form);
        form.findViewById(R.id.subMint_btn).performClick();
        // The form finishing is the sign that the server accepted the submission.
        await(form::isFinishing);
        JsonObject rec = record("2003");
        assertEquals("AUDITING", Store.str(rec, "status"));
        assertEquals("3003", Store.str(rec, "parentId"));
        assertEquals("13800000001", Store.str(rec, "mobilePhone"));
        String url = Store.str(rec, "idCardNational");
        // The uploaded ID photo is stored under the server's files path. The next line checks that
        // the file really exists there.
        assertTrue(url.startsWith(server.url() + "files/authentication/shunka/wxAndroid/"));
        assertNotNull(server.file(url.substring(server.url().length())));
        // Reads the whole response and expects the new record's id inside its wxPosIncoming
        // object.
        try (InputStream in = new URL(server.url() + "getIncomingInfo?merchantUserId=2003").openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"wxPosIncoming\":{\"id\":\"" + Store.str(rec, "id")));
        }
    }

    @Test
    public void rejectedApplicationIsResubmitted() throws Exception {
        signIn("2002");
        // Record 8102 is loaded from the store and handed over as the ldBean extra with type "1",
        // so the form opens prefilled.
        Activity form = Robolectric.buildActivity(WxInputPieceActivity.class, bean(WxInputPieceActivity.class, "8102")
                .putExtra("type", "1")).setup().get();
        assertEquals("顺卡咖啡", text(form, R.id.store_name));
        assertEquals("310101199202022345", text(form, R.id.id_number));
        type(form, R.id.store_name, "顺卡咖啡馆");
        photos(form);
        form.findViewById(R.id.subMint_btn).performClick();
        await(form::isFinishing);
        JsonObject rec = record("2002");
        // Resubmitting updates the same record 8102 instead of adding a new one.
        assertEquals("8102", Store.str(rec, "id"));
        assertEquals("AUDITING", Store.str(rec, "status"));
        assertEquals("顺卡咖啡馆", Store.str(rec, "storeName"));
        // Once under review, another submission is refused.
        Activity again = Robolectric.buildActivity(WxInputPieceActivity.class, bean(WxInputPieceActivity.class, "8102")
                .putExtra("type", "1")).setup().get();
        photos(again);
        again.findViewById(R.id.subMint_btn).performClick();
        await(() -> "该商户已提交微信报件".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused second submit, merchant 2002 still has exactly one record on channel
        // 11.
        assertEquals(1, server.store.find("incoming", r -> "2002".equals(Store.str(r, "merchantUserId"))
                && "11".equals(Store.str(r, "channelId"))).size());
    }

    @Test
    public void approvedMerchantDetailsShow() {
        // Record 8101 is opened in the detail menu, and the merchant detail screen is started from
        // the intent its row click fires.
        Activity menu = Robolectric.buildActivity(WxInputPieceDetailActivity.class, bean(WxInputPieceDetailActivity.class, "8101")).setup().get();
        Activity details = Robolectric.buildActivity(WxMerchantsDetailsToActivity.class, click(menu, R.id.merchants_detail_relative)).setup().get();
        assertEquals("1900000101", text(details, R.id.tl_details_to_merchants_num));
        assertEquals("顺卡便利店", text(details, R.id.tl_details_to_merchants_name));
        assertEquals("2026-11-20 10:00:00", text(details, R.id.tl_details_to_time));
    }

    @Test
    public void settlementCardIsChanged() {
        Activity menu = Robolectric.buildActivity(WxInputPieceDetailActivity.class, bean(WxInputPieceDetailActivity.class, "8101")).setup().get();
        Activity edit = Robolectric.buildActivity(WxEditBankActivity.class, click(menu, R.id.ld_edit_bank_relative)).setup().get();
        // The edit screen opens with the settlement card number taken from the record.
        assertEquals("6222020200001234567", text(edit, R.id.ban_num_ed));
        // A branch typed before the region and bank is cleared once, not again and again.
        type(edit, R.id.bank_type, "南山");
        assertEquals("", text(edit, R.id.bank_type));
        region(edit);
        assertEquals("广东省-深圳市", text(edit, R.id.bank_address_tv));
        type(edit, R.id.bank_name_ed, "中国银行");
        // Waits for the bank search to return a single hit and picks it.
        pick(edit, R.id.bankListView);
        type(edit, R.id.bank_type, "南山");
        pick(edit, R.id.payListView);
        // The branch picked from the search list fills bank_type with the full branch name.
        assertEquals("中国银行深圳南山支行", text(edit, R.id.bank_type));
        // Picking the region or the bank again drops the branch chosen before.
        region(edit);
        assertEquals("", text(edit, R.id.bank_type));
        // This time the branch is picked first and the bank second, so the bank pick must clear
        // it.
        type(edit, R.id.bank_type, "南山");
        pick(edit, R.id.payListView);
        type(edit, R.id.bank_name_ed, "中国银行");
        pick(edit, R.id.bankListView);
        assertEquals("", text(edit, R.id.bank_type));
        type(edit, R.id.bank_type, "南山");
        pick(edit, R.id.payListView);
        edit.findViewById(R.id.subMint_btn).performClick();
        await(edit::isFinishing);
        // The saved record holds the bank, the branch and 440300, the area code the region popup
        // gave for 广东省-深圳市.
        JsonObject rec = server.store.first("incoming", "id", "8101");
        assertEquals("中国银行", Store.str(rec, "accountBank"));
        assertEquals("中国银行深圳南山支行", Store.str(rec, "bankName"));
        assertEquals("440300", Store.str(rec, "bankAddressCode"));
    }

    @Test
    public void paymentFromAmountToResult() throws Exception {
        signIn("2001");
        // Opens the pay screen for 12.5 and returns once its first poll has been scheduled.
        WxPayCodeActivity code = payCode("12.5");
        assertEquals("0", Store.str(last(), "type"));
        // The QR code image has been set on the pay screen.
        assertNotNull(((ImageView) code.findViewById(R.id.wx_code)).getDrawable());
        // Settles the newest order through the server stub, matched by its outTradeNo.
        stub("outTradeNo=" + Store.str(last(), "outTradeNo"));
        // Moves the main looper clock 10 seconds ahead so the delayed polling runnable runs and
        // sees the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(WxCollectionStaticActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        // The pay screen finishes when it starts the result screen.
        assertTrue(code.isFinishing());
        JsonObject order = last();
        // 12.5 is shown with two decimals and a ￥ sign: "￥12.50".
        assertEquals("￥12.50", text(result, R.id.order_price_tv));
        assertEquals(Store.str(order, "tradeNo"), text(result, R.id.order_num_tv));
        assertEquals(Store.str(order, "createTime"), text(result, R.id.order_time_tv));
        assertEquals("11", Store.str(order, "channelId"));
        assertEquals("10000", Store.str(order, "payCode"));
    }

    @Test
    public void failedPaymentStopsPolling() throws Exception {
        signIn("2001");
        WxPayCodeActivity code = payCode("3");
        // status=closed makes the stub close the order instead of paying it.
        stub("outTradeNo=" + Store.str(last(), "outTradeNo") + "&status=closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> "交易失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure no poll is scheduled any more, and no result screen is started.
        assertTrue(!code.handler.hasCallbacks(code.runnable));
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenStopsPolling() {
        signIn("2001");
        Activity amount = Robolectric.buildActivity(WxSetAmountActivity.class).setup().get();
        type(amount, R.id.money_edit, "4");
        // The controller is kept so the test can drive pause, stop and destroy itself.
        ActivityController<WxPayCodeActivity> c = Robolectric.buildActivity(WxPayCodeActivity.class, click(amount, R.id.wxPay)).setup();
        WxPayCodeActivity code = c.get();
        await(() -> code.handler.hasCallbacks(code.runnable));
        // A query still on its way when the screen closes must not start the poll again.
        code.runnable.run();
        c.pause().stop().destroy();
        // Reads HttpRequest's private static OkHttpClient by reflection, so the test can watch
        // calls still running.
        OkHttpClient client = ReflectionHelpers.getStaticField(HttpRequest.class, "client");
        // Waits until the in-flight query has finished, so its callback has had its chance to post
        // the runnable again.
        await(() -> client.dispatcher().runningCallsCount() == 0);
        assertTrue(!code.handler.hasCallbacks(code.runnable));
    }

    @Test
    public void amountAndTypeAreChecked() {
        // No signIn is needed, since every refused attempt stops before any request.
        Activity amount = Robolectric.buildActivity(WxSetAmountActivity.class).setup().get();
        amount.findViewById(R.id.wxPay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(amount, R.id.money_edit, "0");
        amount.findViewById(R.id.wxPay).performClick();
        assertEquals("输入金额不能小于0", ShadowToast.getTextOfLatestToast());
        type(amount, R.id.money_edit, "8");
        // One click on alipay_check leaves no payment method chosen. Clicking it again and then
        // wChart_check gives type "1" in the started intent.
        amount.findViewById(R.id.alipay_check).performClick();
        amount.findViewById(R.id.wxPay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks started a screen.
        assertNull(shadowOf(amount).getNextStartedActivity());
        amount.findViewById(R.id.alipay_check).performClick();
        amount.findViewById(R.id.wChart_check).performClick();
        assertEquals("1", click(amount, R.id.wxPay).getStringExtra("type"));
    }

    /** Picks 广东省-深圳市 in the region popup. */
    private void region(Activity edit) {
        edit.findViewById(R.id.bank_address_tv).performClick();
        // The list lives in the popup window, not in the activity, so it is found through the
        // latest PopupWindow.
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_area_list);
        // Waits for the four top-level areas to load, then clicks position 2. After two entries
        // load for the next level, it clicks position 1.
        await(() -> areas.getAdapter().getCount() == 4);
        areas.performItemClick(null, 2, 2);
        await(() -> areas.getAdapter().getCount() == 2);
        areas.performItemClick(null, 1, 1);
    }

    /** Waits for the single search result and picks it. */
    private void pick(Activity activity, int list) {
        ListView view = activity.findViewById(list);
        // The adapter may still be null until the search results arrive.
        await(() -> view.getAdapter() != null && view.getAdapter().getCount() == 1);
        view.performItemClick(null, 0, 0);
    }

    private WxPayCodeActivity payCode(String money) {
        Activity amount = Robolectric.buildActivity(WxSetAmountActivity.class).setup().get();
        type(amount, R.id.money_edit, money);
        Intent intent = click(amount, R.id.wxPay);
        // The amount is passed on as typed: "12.5" stays "12.5", not a formatted string.
        assertEquals(money, intent.getStringExtra("total"));
        WxPayCodeActivity code = Robolectric.buildActivity(WxPayCodeActivity.class, intent).setup().get();
        await(() -> code.handler.hasCallbacks(code.runnable));
        return code;
    }

    /** Picks a picture for each ID card side and waits for its upload. */
    private void photos(Activity form) throws Exception {
        // Counting toasts first makes each upload wait for exactly one new toast instead of
        // matching an older one.
        int toasts = ShadowToast.shownToastCount();
        for (int id : new int[]{R.id.id_card_is, R.id.id_card_on}) {
            File f = File.createTempFile("idcard", ".jpg");
            // Three bytes are enough: only the file's presence matters to the upload.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            form.findViewById(id).performClick();
            ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
            // Answers the picker the click started, as if the user chose the temp file.
            shadowOf(form).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            // The copy into want gives the lambda an effectively final value.
            int want = ++toasts;
            await(() -> ShadowToast.shownToastCount() == want);
            assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        }
    }

    private Intent bean(Class<?> cls, String id) {
        // The JSON record from the store is turned by Gson into the bean type the screens take as
        // the ldBean extra.
        ChannelListBean.wxPosIncoming bean = new Gson().fromJson(server.store.first("incoming", "id", id), ChannelListBean.wxPosIncoming.class);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("ldBean", bean);
    }

    private JsonObject record(String merchantUserId) {
        // get(0) throws when the merchant has no record on channel 11.
        return server.store.find("incoming", r -> "11".equals(Store.str(r, "channelId"))
                && merchantUserId.equals(Store.str(r, "merchantUserId"))).get(0);
    }

    private JsonObject last() {
        // The always-true filter returns all orders, and the last one is taken as the newest. An
        // empty list would make the index -1 and throw.
        List<JsonObject> orders = server.store.find("orders", o -> true);
        return orders.get(orders.size() - 1);
    }

    private void stub(String query) throws Exception {
        try (InputStream in = new URL(server.url() + "stub/pay?" + query).openStream()) {
            // The \A delimiter makes next() read the whole body at once. The stub must answer with
            // code "200".
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"200\""));
        }
    }

    private static void signIn(String merchantUserId) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", merchantUserId);
        // The parent id is "300" plus the fourth character: "2001" gives "3001". An id shorter
        // than four characters throws.
        SPUtils.put(RuntimeEnvironment.getApplication(), "parentId", "300" + merchantUserId.charAt(3));
        SPUtils.put(RuntimeEnvironment.getApplication(), "mUserId", "9001");
    }

    /**
     * Returns the intent started by the click, or null if the click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
