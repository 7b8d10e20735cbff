/*
 * Exercises the card payment screens reached from CommMerchantsActivity against the server. The
 * tests cover paying an amount with an SMS code, the amount rules, binding, picking and unbinding
 * cards, and editing the settlement card. Each test starts from the keys a successful authority
 * check stores, and opens screens through tap, which follows the intent a click queues. Checks
 * cover both what the screens show and the rows the server keeps in its store. Some checks re-read
 * a JsonObject taken from the store before the action, which works because the server changes
 * those stored objects in place.
 */
package com.example.shunkapos.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.commercial.activity.CollectionActivity;
import com.example.shunkapos.commercial.activity.CommAddBindCardActivity;
import com.example.shunkapos.commercial.activity.CommBankListActivity;
import com.example.shunkapos.commercial.activity.CommMerchantsActivity;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class CommTest extends ServerTest {

    @Before
    public void signedInMerchant() {
        // what the home's 兰迪授权 stores before it opens CommMerchantsActivity
        SPUtils.put(RuntimeEnvironment.getApplication(), "khbUserId", "7001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantCode", "M80001");
    }

    /** Taps the view and opens the screen it starts (once the answer it waits for has come). */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then removes it so the next tap starts clean.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // setup runs the new screen through create, start and resume. The controller is returned
        // so a test can drive the screen's lifecycle later.
        return Robolectric.buildActivity(cls, next).setup();
    }

    private Activity menu() {
        return Robolectric.buildActivity(CommMerchantsActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.list_view);
        // Measuring and laying out the list at 1080x1920 makes the RecyclerView create its row
        // views. getChildAt counts the laid-out children from the top of the unscrolled list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.list_view)).getAdapter().getItemCount();
    }

    private void awaitDialogGone() {
        // The latest dialog is taken to be the progress dialog of the request just sent.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cardCollectionFromAmountToResult() throws Exception {
        Activity collection = tap(menu(), R.id.collection_tv).get();
        // the default card (type "1") is offered first
        await(() -> text(collection, R.id.bank_content_tv).equals("招商银行   **** **** **** 5678"));
        // 99.5 reaches the order as totalAmount 99.50.
        type(collection, R.id.withdrawal_money_ed, "99.5");
        Activity ver = tap(collection, R.id.retrieve_pass_btn).get();
        assertEquals("13900000000", text(ver, R.id.phone_tv));

        ver.findViewById(R.id.into_code_tv).performClick();
        await(() -> "短信发送成功，注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(ver, R.id.into_code_tv).endsWith("秒后可重新发送"));
        // The server keeps one record per code sent. Its orderId is the outTradeNo of the order
        // created with it, which stays at payCode 10003 until paid.
        JsonObject sms = server.store.find("commPayments", s -> true).get(0);
        JsonObject order = server.store.first("orders", "outTradeNo", Store.str(sms, "orderId"));
        assertEquals("10003", Store.str(order, "payCode"));
        assertEquals("99.50", Store.str(order, "totalAmount"));
        assertEquals("5", Store.str(order, "channelId"));

        // a wrong code is refused: the order stays unpaid and the screen stays
        String code = Store.str(sms, "smsCode");
        // Chooses a code that differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(ver, R.id.code_ed, code.equals("000000") ? "111111" : "000000");
        ver.findViewById(R.id.retrieve_pass_btn).performClick();
        awaitDialogGone();
        assertNull(shadowOf(ver).getNextStartedActivity());
        // Same stored object as before, so an unchanged payCode shows that no payment was made.
        assertEquals("10003", Store.str(order, "payCode"));

        type(ver, R.id.code_ed, code);
        Activity result = tap(ver, R.id.retrieve_pass_btn).get();
        // The correct code closes the verification screen and opens the result with the order's
        // tradeNo and amount.
        assertTrue(ver.isFinishing());
        assertEquals("10000", Store.str(order, "payCode"));
        assertEquals(Store.str(order, "tradeNo"), text(result, R.id.order_num_tv));
        assertEquals("￥99.50", text(result, R.id.price_tv));
        assertEquals("恭喜您，收款成功", text(result, R.id.result_tv));
    }

    @Test
    public void amountRules() throws Exception {
        Activity collection = tap(menu(), R.id.collection_tv).get();
        // Waits for minPrice to arrive and the loading dialog to close, because the minimum check
        // reads minPrice.
        await(() -> ReflectionHelpers.getField(collection, "minPrice") != null && !ShadowDialog.getLatestDialog().isShowing());
        String[][] cases = {{"", "请输入交易金额"}, {"05", "交易金额不能0开头"}, {"0.5", "交易金额不能0开头"},
                {"100", "交易金额尾数不能为0"}, {"9.9", "交易金额最少不能小于10元"}};
        // Each input is refused by the screen itself, with the input as the assertion message. For
        // example, 9.9 is below the 10 minimum and 100 ends in 0.
        for (String[] c : cases) {
            type(collection, R.id.withdrawal_money_ed, c[0]);
            collection.findViewById(R.id.retrieve_pass_btn).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(collection.isFinishing());

        // the gateway's own limits: one payment at most 20000
        type(collection, R.id.withdrawal_money_ed, "20001");
        // 20001 passes the screen's checks but is refused by the server when the code is
        // requested, so no order with an outTradeNo starting KHB is created.
        Activity ver = tap(collection, R.id.retrieve_pass_btn).get();
        ver.findViewById(R.id.into_code_tv).performClick();
        await(() -> "单笔交易金额不能超过20000元".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.find("orders", o -> Store.str(o, "outTradeNo").startsWith("KHB")).isEmpty());

        // with no card bound
        server.store.table("commCards").remove(0);
        server.store.table("commCards").remove(0);
        Activity none = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        await(() -> text(none, R.id.bank_content_tv).equals("您还未绑定银行卡"));
        assertEquals("去绑卡", text(none, R.id.tv_name));
        none.findViewById(R.id.retrieve_pass_btn).performClick();
        assertEquals("请添加交易信用卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardBoundListedPickedAndUnbound() throws Exception {
        ActivityController<Activity> listController = tap(menu(), R.id.bank_card_tv);
        Activity list = listController.get();
        // Two cards are bound at the start.
        await(() -> rows(list) == 2);
        Activity add = tap(list, R.id.add_bank_relative).get();
        type(add, R.id.comm_name_tv, "王小明");
        type(add, R.id.comm_idNum_tv, "110101199001011234");
        type(add, R.id.comm_bankNum_tv, "6259070099887766");
        type(add, R.id.comm_phone_tv, "13700000000");
        type(add, R.id.comm_cvnNum_tv, "123");
        add.findViewById(R.id.comm_validity_tv).performClick();
        // Accepts the date dialog with its preset value.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        add.findViewById(R.id.retrieve_pass_btn).performClick();
        await(add::isFinishing);
        // The server filled in bankName from the card number.
        JsonObject card = server.store.first("commCards", "bankCardNo", "6259070099887766");
        assertEquals("交通银行", Store.str(card, "bankName"));

        // back on the list, it reloads with the new card
        listController.pause().stop().restart().start().resume();
        await(() -> rows(list) == 3);
        assertEquals("交通银行", ((TextView) row(list, 2).findViewById(R.id.bank_name_tv)).getText().toString());

        // picked for a payment
        Activity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        await(() -> text(collection, R.id.bank_content_tv).startsWith("招商银行"));
        collection.findViewById(R.id.tv_name).performClick();
        // Started for a result; opened with that intent, the picker hides the unbind button on its
        // rows.
        Intent pick = shadowOf(collection).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(CommBankListActivity.class, pick).setup().get();
        await(() -> rows(picker) == 3);
        assertEquals(View.GONE, row(picker, 2).findViewById(R.id.unbind_tv).getVisibility());
        row(picker, 2).performClick();
        assertEquals(10065, shadowOf(picker).getResultCode());
        // The picker's result code and intent are fed back to CollectionActivity, which shows the
        // picked card with its last four digits, 7766.
        shadowOf(collection).receiveResult(pick, 10065, shadowOf(picker).getResultIntent());
        assertEquals("交通银行   **** **** **** 7766", text(collection, R.id.bank_content_tv));

        // unbinding the default card after confirming makes the next one the default
        row(list, 0).findViewById(R.id.unbind_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要解除本卡绑定吗?", ((TextView) confirm.findViewById(R.id.dialog_tv1)).getText().toString());
        confirm.findViewById(R.id.dialog_determine).performClick();
        await(() -> rows(list) == 2);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Row 0 was card 6002, the default. After unbinding it is deleted and card 6001 now has
        // type "1".
        assertNull(server.store.first("commCards", "id", "6002"));
        assertEquals("1", Store.str(server.store.first("commCards", "id", "6001"), "type"));
    }

    @Test
    public void unknownCardIsRefusedByTheLookup() {
        Activity add = Robolectric.buildActivity(CommAddBindCardActivity.class).setup().get();
        // Every other field gets "1", so only the validity and the card lookup decide the outcome.
        for (int id : new int[]{R.id.comm_name_tv, R.id.comm_idNum_tv, R.id.comm_phone_tv, R.id.comm_cvnNum_tv}) {
            type(add, id, "1");
        }
        type(add, R.id.comm_bankNum_tv, "6200001234567890");
        add.findViewById(R.id.retrieve_pass_btn).performClick();
        // The validity is checked on the screen before any request is sent.
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.comm_validity_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        add.findViewById(R.id.retrieve_pass_btn).performClick();
        // The server's card lookup refuses 6200001234567890, and the screen stays open.
        await(() -> "不支持该银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // a card the server refuses to bind keeps the screen open with its reason
        type(add, R.id.comm_bankNum_tv, "6225880012345678");
        add.findViewById(R.id.retrieve_pass_btn).performClick();
        await(() -> "该卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // Neither attempt added a card to the two already bound.
        assertEquals(2, server.store.table("commCards").size());
    }

    @Test
    public void settlementCardEditedWithBankBranchAreaAndPhoto() throws Exception {
        Activity edit = tap(menu(), R.id.me_settle_card_tv).get();
        await(() -> text(edit, R.id.b_number).equals("6217000010009988776"));
        assertEquals("王小明", text(edit, R.id.quote_xy_card_name));

        edit.findViewById(R.id.id_card_is).performClick();
        // A small real PNG file, so the screen has an image it can read and upload.
        File photo = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Hands the file back as the chooser's result; isEdit becomes true once the screen has
        // taken the photo in.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> ReflectionHelpers.<Boolean>getField(edit, "isEdit"));

        edit.findViewById(R.id.province_relative).performClick();
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_area_list);
        // Four provinces are listed. Index 2 replaces them with its two cities, and index 1 of
        // those gives 广东省-深圳市.
        await(() -> areas.getAdapter().getCount() == 4);
        areas.performItemClick(null, 2, 2);
        await(() -> areas.getAdapter().getCount() == 2);
        areas.performItemClick(null, 1, 1);
        assertEquals("广东省-深圳市", text(edit, R.id.province_tv));

        type(edit, R.id.bank_code_ed, "招商");
        ListView banks = edit.findViewById(R.id.addListView);
        // Typing 招商 lists one matching bank, filled in when picked.
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 1);
        banks.performItemClick(null, 0, 0);
        assertEquals("招商银行", text(edit, R.id.bank_code_ed));
        type(edit, R.id.bankSite_tv, "南山");
        ListView branches = edit.findViewById(R.id.zhListView);
        await(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 1);

        // a branch typed but not picked from the list is refused before anything is sent
        edit.findViewById(R.id.submit_bt).performClick();
        // A branch that was only typed, not picked from the list, is refused with this toast
        // before any request.
        assertEquals("开户支行网点", ShadowToast.getTextOfLatestToast());
        branches.performItemClick(null, 0, 0);
        type(edit, R.id.quote_xy_card_name, "王小红");
        edit.findViewById(R.id.submit_bt).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功，等待审核！", ShadowToast.getTextOfLatestToast());

        // The saved record carries the new holder and the bank, branch and city codes of the
        // picks.
        JsonObject m = server.store.first("onlineMerchants", "merchantCode", "M80001");
        assertEquals("王小红", Store.str(m, "bankCardHolder"));
        assertEquals("308", Store.str(m, "bankCode"));
        assertEquals("308584000013", Store.str(m, "unionpayCode"));
        assertEquals("440300", Store.str(m, "bankCity"));
        String pic = Store.str(m, "bankCardPic");
        // The photo URL lies in the server's upload folder, and the server holds a file at the
        // path that follows its base URL.
        assertTrue(pic, pic.startsWith(server.url() + "files/baojian/Android/"));
        assertNotNull(server.file(pic.substring(server.url().length())));
    }
}
