/*
 * Drives the merchant channel list screen and the application screens it opens, on Robolectric
 * against the test server inherited from ServerTest. Each test stores a merchant user id in
 * SPUtils, builds the list through list(), taps rows to capture the Intent each tap starts, then
 * opens that screen with the same Intent, fills and submits its form, and checks the records in
 * the server store's "incoming" collection. The controller field is the shared state: recycler(),
 * row() and status() all read the newest list, so list() must run before them. Slow loads and
 * uploads are waited out with the inherited await, given a condition the next step needs.
 */
package com.example.shunkapos.merchanthomeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.commercial.activity.OnLinePosActivity;
import com.example.shunkapos.ldactivity.LDReportXWActivity01;
import com.example.shunkapos.ldactivity.LDSelectActivity;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.wxapi.WxInputPieceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * Records are reached through the inherited server: its store holds the incoming applications,
 * which record() matches by merchantUserId and channelId, and server.file() answers uploaded files
 * by path.
 */
public class ChannelTest extends ServerTest {

    /**
     * Replaced by each list() call. Tests that reload the list cycle this controller from pause
     * through resume, so status() then reads the reloaded rows.
     */
    private ActivityController<ChannelListActivity> controller;

    /**
     * The tests fix these expectations. Merchant 2001 has records shown as "(报件已通过)", so its rows
     * open detail menus with record extras. 2002 has failed records, so its forms open with type
     * "0" and the record id for resubmission. 2003 has no ZFT or TL record, so those forms open
     * with type "1" and no id.
     */
    @Test
    public void rowsOpenTheirChannelScreens() {
        ChannelListActivity list = list("2001");
        Intent zft = tap(list, 0);
        assertEquals(ZFTDetailSelectActivity.class.getName(), zft.getComponent().getClassName());
        assertEquals("501", zft.getStringExtra("id"));
        assertEquals("2088000000002001", zft.getStringExtra("smid"));
        assertEquals("07", zft.getStringExtra("incomType"));
        Intent tl = tap(list, 1);
        assertEquals(TLmerchantsDetailActivity.class.getName(), tl.getComponent().getClassName());
        assertEquals("502", tl.getStringExtra("id"));
        assertEquals("0", tl.getStringExtra("wxCer"));
        assertEquals("ALI552222048126A01", tl.getStringExtra("tlAliId"));
        // Row 3 of merchant 2001 starts no screen, so tap() answers null.
        assertNull(tap(list, 3));

        list = list("2002");
        assertExtras(tap(list, 0), NewDemoActivity.class, "0", "511");
        assertExtras(tap(list, 1), TongLianQuoteActivity01.class, "0", "512");
        assertExtras(tap(list, 3), OnLinePosActivity.class, "0", null);

        list = list("2003");
        assertExtras(tap(list, 0), NewDemoActivity.class, "1", null);
        assertExtras(tap(list, 1), TongLianQuoteActivity01.class, "1", null);
        assertExtras(tap(list, 2), LDSelectActivity.class, "1", null);
        // Row 4 of merchant 2003 opens its form with type "0", unlike rows 0 to 2.
        assertExtras(tap(list, 4), WxInputPieceActivity.class, "0", null);
    }

    /**
     * A new ZFT form is refused until a merchant type radio is chosen. Once saved, the record has
     * status "031", and the reloaded list shows row 0 as "(待审核)".
     */
    @Test
    public void zftApplicationIsStoredAndListed() {
        NewDemoActivity form = open(NewDemoActivity.class, tap(list("2003"), 0));
        type(form, R.id.zft_name_ed, "顺卡小吃店");
        type(form, R.id.zft_alias_ed, "顺卡小吃");
        type(form, R.id.zft_cert_ed, "110105199001011234");
        type(form, R.id.zft_legal_ed, "周七");
        type(form, R.id.zft_phone_ed, "13900003333");
        type(form, R.id.zft_alipay_ed, "xc@example.com");
        form.findViewById(R.id.submit_bt).performClick();
        assertEquals("请选择商户类型", ShadowToast.getTextOfLatestToast());
        // The type radios are found by tag, and the tag is the incomType code that is stored, here
        // "06".
        form.findViewById(R.id.zft_type_group).findViewWithTag("06").performClick();
        form.findViewById(R.id.submit_bt).performClick();
        // Submitting is not immediate; the form finishes only after the server answers.
        await(form::isFinishing);
        JsonObject r = record("2003", "1");
        assertEquals("031", Store.str(r, "status"));
        assertEquals("06", Store.str(r, "incomType"));
        assertEquals("xc@example.com", Store.str(r, "bindingAlipayLogonId"));
        // Restarting the list makes it fetch again, so the new record's status shows without
        // building a new activity.
        controller.pause().stop().restart().start().resume();
        await(() -> "(待审核)".equals(status(0)));
    }

    /**
     * The form opened for record 511 loads it back, including the name and type "07". Submitting
     * updates that same record rather than adding one, and resets its status to "031".
     */
    @Test
    public void rejectedZftApplicationIsResubmitted() {
        NewDemoActivity form = open(NewDemoActivity.class, tap(list("2002"), 0));
        await(() -> text(form, R.id.zft_name_ed).equals("顺卡水果店2002"));
        assertTrue(((RadioButton) form.findViewById(R.id.zft_type_group).findViewWithTag("07")).isChecked());
        type(form, R.id.zft_alias_ed, "水果店");
        form.findViewById(R.id.submit_bt).performClick();
        await(form::isFinishing);
        JsonObject r = server.store.first("incoming", "id", "511");
        assertEquals("031", Store.str(r, "status"));
        assertEquals("水果店", Store.str(r, "aliasName"));
    }

    /**
     * The details screen shows record 501. The card edit screen loads the current branch. Picking
     * a new bank clears that branch, and submit is refused until a branch is picked. The bank and
     * branch codes saved come from the picked list rows.
     */
    @Test
    public void zftDetailsAndSettlementCardEdit() {
        ZFTDetailSelectActivity menu = open(ZFTDetailSelectActivity.class, tap(list("2001"), 0));
        ZFTDetailsActivity details = open(ZFTDetailsActivity.class, click(menu, R.id.merchants_detail_relative));
        assertEquals("顺卡便利店2001", text(details, R.id.zft_name_tv));
        assertEquals("2088000000002001", text(details, R.id.zft_smid_tv));
        // The menu stays open after starting the details screen, so it can start the edit screen
        // too.
        ZFTEditBankCardActivity edit = open(ZFTEditBankCardActivity.class, click(menu, R.id.ld_edit_bank_relative));
        await(() -> text(edit, R.id.bankSite_tv).equals("中国工商银行北京朝阳支行"));
        // Typing fills the bank search list that pick() waits on.
        type(edit, R.id.bank_code_ed, "招商");
        pick(edit, R.id.bankListView, 0);
        // Choosing another bank empties the old branch text.
        assertEquals("", text(edit, R.id.bankSite_tv));
        edit.findViewById(R.id.submit_bt).performClick();
        assertEquals("请选择开户支行", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.bankSite_tv, "支行");
        pick(edit, R.id.zhListView, 0);
        type(edit, R.id.b_number, "6225880012345678");
        edit.findViewById(R.id.submit_bt).performClick();
        await(edit::isFinishing);
        JsonObject r = server.store.first("incoming", "id", "501");
        assertEquals("6225880012345678", Store.str(r, "cardNo"));
        assertEquals("308", Store.str(r, "bankCode"));
        assertEquals("308581002017", Store.str(r, "cnapsCode"));
        assertEquals("招商银行广州天河支行", Store.str(r, "branchName"));
    }

    /**
     * Step one refuses an empty name. Nature index 1 shows "个体工商户" and is sent on as comproperty
     * "2". The address code "110105" comes only from a picked suggestion. The date helper gives
     * "2030-06-15". Step three's submit finishes all three steps and stores a channel "3" record
     * with auditstatus "01".
     */
    @Test
    public void tlApplicationStepsOneToThreeIsSentAndListed() throws Exception {
        TongLianQuoteActivity01 one = open(TongLianQuoteActivity01.class, tap(list("2003"), 1));
        one.findViewById(R.id.nextOne).performClick();
        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        type(one, R.id.tl_merchant_name_ed, "顺卡超市");
        type(one, R.id.tl_short_name_ed, "顺卡");
        type(one, R.id.tl_service_phone_ed, "01088886666");
        // The nature picker field is set only after the screen's own load, so choose() must wait
        // for it.
        await(() -> ReflectionHelpers.getField(one, "reasonPicker") != null);
        choose(one, R.id.tl_nature_tv, 1);
        assertEquals("个体工商户", text(one, R.id.tl_nature_tv));
        type(one, R.id.tl_business_license_ed, "顺卡超市");
        type(one, R.id.tl_credit_code_ed, "91110105MA00000001");
        date(one, R.id.tl_credit_year_tv);
        photo(one, R.id.business_license_simple);
        // licenseUrl is set once the picked photo has been uploaded.
        await(() -> ReflectionHelpers.getField(one, "licenseUrl") != null);
        type(one, R.id.tl_legal_ed, "周七");
        type(one, R.id.tl_legalidno_ed, "110105199001011234");
        date(one, R.id.tl_legalidexpire_tv);
        type(one, R.id.tl_address_ed, "朝阳");
        pick(one, R.id.addListView, 0);
        // Editing the picked address drops its code until a suggestion is picked again.
        type(one, R.id.tl_address_ed, "北京市朝阳");
        one.findViewById(R.id.nextOne).performClick();
        assertEquals("请输入正确注册地址", ShadowToast.getTextOfLatestToast());
        pick(one, R.id.addListView, 0);
        // Step one passes what it gathered to step two as Intent extras.
        Intent next = click(one, R.id.nextOne);
        assertEquals("2", next.getStringExtra("comproperty"));
        assertEquals("110105", next.getStringExtra("address"));
        assertEquals("2030-06-15", next.getStringExtra("legalidexpire"));

        TongLianQuoteActivity02 two = open(TongLianQuoteActivity02.class, next);
        await(() -> ReflectionHelpers.getField(two, "accttpPicker") != null);
        choose(two, R.id.tl_accttype_tv, 0);
        // Account type index 0 shows the settlement id row; index 1 is then chosen for the record.
        assertEquals(View.VISIBLE, two.findViewById(R.id.tl_settidno_relative).getVisibility());
        choose(two, R.id.tl_accttype_tv, 1);
        choose(two, R.id.tl_clearmode_tv, 1);
        choose(two, R.id.tl_accttp_tv, 0);
        photo(two, R.id.storepic_simple);
        await(() -> ReflectionHelpers.getField(two, "storepicUrl") != null);

        // 个体 with a 对公 account: all three sections; an empty shown field is refused.
        TongLianQuoteActivity03 three = open(TongLianQuoteActivity03.class, click(two, R.id.nextTwo));
        assertEquals(View.VISIBLE, three.findViewById(R.id.registerfund_relative).getVisibility());
        assertEquals(View.VISIBLE, three.findViewById(R.id.pubacctinfo_liner).getVisibility());
        type(three, R.id.tl_registerfund_ed, "50");
        type(three, R.id.tl_acctname_ed, "顺卡超市");
        type(three, R.id.tl_acctid_ed, "6217000010009999");
        three.findViewById(R.id.submit_bt).performClick();
        // The bank name is checked after the account fields, so its toast is the one that shows.
        assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());
        type(three, R.id.tl_bankname_ed, "建设银行北京朝阳支行");
        type(three, R.id.tl_contact_name_ed, "周七");
        type(three, R.id.tl_contact_phone_ed, "13900003003");
        three.findViewById(R.id.submit_bt).performClick();
        await(three::isFinishing);
        // Earlier steps are finished along with step three, so none stays on the back stack.
        assertTrue(one.isFinishing() && two.isFinishing());
        JsonObject r = record("2003", "3");
        assertEquals("01", Store.str(r, "auditstatus"));
        assertEquals("顺卡超市", Store.str(r, "merchantname"));
        assertEquals("1", Store.str(r, "clearmode"));
        assertEquals("1", Store.str(r, "accttype"));
        assertEquals("00", Store.str(r, "accttp"));
        assertEquals("6217000010009999", Store.str(r, "acctid"));
        assertEquals("周七", Store.str(r, "branchcontactperson"));
        // Uploaded pictures are stored on the test server under this folder, and their URLs in the
        // record point at it.
        assertTrue(Store.str(r, "licenseUrl").startsWith(server.url() + "files/authentication/shunka/tlAndroid/"));
        assertNotNull(server.file(Store.str(r, "storepic").substring(server.url().length())));
        controller.pause().stop().restart().start().resume();
        await(() -> "(审核中)".equals(status(1)));
        // Leftover starts are cleared, so the null from tap() shows that the reloaded row 1 opens
        // nothing.
        shadowOf(controller.get()).clearNextStartedActivities();
        assertNull(tap(controller.get(), 1));
    }

    /**
     * The details screen fills in after a load. Real-time pay opens a link built from the TL
     * merchant number. The Alipay row shows a dialog with the sub-merchant id.
     */
    @Test
    public void tlMerchantMenu() {
        TLmerchantsDetailActivity menu = open(TLmerchantsDetailActivity.class, tap(list("2001"), 1));
        TLmerchantsDetailsToActivity details = open(TLmerchantsDetailsToActivity.class, click(menu, R.id.merchant_detail_relative));
        await(() -> text(details, R.id.tl_details_to_time).equals("2026-10-15 09:00:00"));
        assertEquals("552222048126A01", text(details, R.id.tl_details_to_merchants_num));
        assertEquals("李四", text(details, R.id.tl_details_to_contact));
        menu.findViewById(R.id.real_timePay_relative).performClick();
        // started() waits because this screen is started only after a request returns.
        assertEquals("https://h5.example.com/tl/realtime/552222048126A01", started(menu).getDataString());
        WxCertificationActivity wx = open(WxCertificationActivity.class, click(menu, R.id.wx_certification_relative));
        assertEquals("微信支付商户认证", text(wx, R.id.title));
        menu.findViewById(R.id.zfb_certification_relative).performClick();
        assertEquals("支付宝子商户:ALI552222048126A01", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zfb_num)).getText().toString());
    }

    /**
     * The repair screen gets record 532's id from the menu and loads its card. A bank picture must
     * be uploaded first. Editing a picked bank's text drops its code. The saved acctid, cnapsno
     * and settlebankpic then belong to record 532.
     */
    @Test
    public void tlSettlementCardRepairTargetsTheLoadedMerchant() throws Exception {
        TLmerchantsDetailActivity menu = open(TLmerchantsDetailActivity.class, tap(list("2004"), 1));
        RepairTongLian repair = open(RepairTongLian.class, click(menu, R.id.repair_relative));
        assertEquals("532", repair.getIntent().getStringExtra("id"));
        await(() -> text(repair, R.id.b_number).equals("6217000010001234567"));
        photo(repair, R.id.id_card_is);
        // bankPic starts out set but empty, so the wait is for a non-empty value, not for
        // non-null.
        await(() -> !ReflectionHelpers.getField(repair, "bankPic").toString().isEmpty());
        type(repair, R.id.bank_code_ed, "建设");
        pick(repair, R.id.bankListView, 0);
        // Editing the picked bank drops its code until a suggestion is picked again.
        type(repair, R.id.bank_code_ed, "中国建设");
        repair.findViewById(R.id.submit_bt).performClick();
        assertEquals("请输入所属银行", ShadowToast.getTextOfLatestToast());
        pick(repair, R.id.bankListView, 0);
        type(repair, R.id.bankSite_tv, "建设银行北京");
        pick(repair, R.id.zhListView, 0);
        type(repair, R.id.b_number, "6217000099998888");
        repair.findViewById(R.id.submit_bt).performClick();
        await(repair::isFinishing);
        JsonObject r = server.store.first("incoming", "id", "532");
        assertEquals("6217000099998888", Store.str(r, "acctid"));
        assertEquals("105100000017", Store.str(r, "cnapsno"));
        String pic = Store.str(r, "settlebankpic");
        assertTrue(pic.startsWith(server.url() + "files/authentication/shunka/tlAndroid/"));
        assertNotNull(server.file(pic.substring(server.url().length())));
    }

    /**
     * A phone shorter than eleven digits is refused. The saved channel "5" record has a
     * merchantCode of "M" and its own id, and after reload row 3 shows "(已完成)" and opens nothing.
     */
    @Test
    public void onlinePosApplicationIsStoredOnce() {
        OnLinePosActivity form = open(OnLinePosActivity.class, tap(list("2003"), 3));
        type(form, R.id.pos_merchant_name_ed, "别家的小店");
        type(form, R.id.pos_card_holder_ed, "钱八");
        type(form, R.id.pos_card_no_ed, "6222020200199998888");
        type(form, R.id.pos_card_phone_ed, "1390000");
        form.findViewById(R.id.submit_bt).performClick();
        assertEquals("请输入正确的开户手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.pos_card_phone_ed, "13900008888");
        form.findViewById(R.id.submit_bt).performClick();
        await(form::isFinishing);
        JsonObject r = record("2003", "5");
        assertEquals("钱八", Store.str(r, "bankCardHolder"));
        assertEquals("M" + Store.str(r, "id"), Store.str(r, "merchantCode"));
        controller.pause().stop().restart().start().resume();
        await(() -> "(已完成)".equals(status(3)));
        assertNull(tap(controller.get(), 3));
    }

    /**
     * Each status text and row control comes from merchant 2004's, 2002's and 2001's records. Row
     * 1 for 2004 hides its arrow and edit button but offers a supplement link. Row 4 shows a
     * signing dialog with a code image that cancel closes. For 2001 the edit button reads "重签" and
     * opens a signing link.
     */
    @Test
    public void statusTextsAndButtonsFollowTheRecords() {
        ChannelListActivity list = list("2004");
        assertEquals("(待审核)", status(0));
        assertEquals("(一审通过)二审待二次补充", status(1));
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.iv_filsh_rhit).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.edit_merchants).getVisibility());
        row(1).findViewById(R.id.bulu).performClick();
        assertEquals("https://h5.example.com/tl/supplement/552222048126D04", started(list).getDataString());
        assertEquals("(待签约)", status(4));
        row(4).findViewById(R.id.wx_sigin).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) sign.findViewById(R.id.sign_code)).getDrawable());
        sign.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(!sign.isShowing());

        list = list("2002");
        assertEquals("(报件失败，重新报件)", status(0));
        assertEquals("(审核失败)", status(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_filsh_rhit).getVisibility());

        list = list("2001");
        assertEquals("(报件已通过)", status(0));
        assertEquals("重签", text(row(1), R.id.edit_merchants));
        row(1).findViewById(R.id.edit_merchants).performClick();
        assertEquals("https://h5.example.com/tl/sign/552222048126A01", started(list).getDataString());
    }

    /**
     * A row tapped right after onRefresh still opens its screen. The wait then checks that the
     * reload ends with five items again and statuses bound.
     */
    @Test
    public void rowTappedWhileTheListReloadsStillOpens() {
        ChannelListActivity list = list("2001");
        list.onRefresh();
        assertEquals(ZFTDetailSelectActivity.class.getName(), tap(list, 0).getComponent().getClassName());
        await(() -> recycler().getAdapter().getItemCount() == 5 && status(0) != null);
    }

    /**
     * The merchant id is stored before the build, and setup() runs the activity through resume.
     * The wait needs five laid-out rows and a status in row 0, so a half-bound list is never
     * returned.
     */
    private ChannelListActivity list(String merchantUserId) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", merchantUserId);
        controller = Robolectric.buildActivity(ChannelListActivity.class).setup();
        await(() -> recycler().getChildCount() == 5 && status(0) != null);
        return controller.get();
    }

    private RecyclerView recycler() {
        return controller.get().findViewById(R.id.channel_recycle_view);
    }

    /**
     * Rows are the laid-out children, so a position counts only rows on screen.
     */
    private View row(int position) {
        return recycler().getChildAt(position);
    }

    /**
     * Answers null while the row or its status view is missing, so await conditions can call it
     * before the list is bound.
     */
    private String status(int position) {
        View row = row(position);
        return row == null || row.findViewById(R.id.status_tv) == null ? null : text(row, R.id.status_tv);
    }

    /** Taps a row and answers the screen it opened (null when none). */
    private Intent tap(ChannelListActivity list, int position) {
        row(position).performClick();
        // getNextStartedActivity removes the Intent it answers, so each tap sees only the start it
        // caused.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Answers the first match; get(0) throws when the merchant has no record on that channel.
     */
    private JsonObject record(String merchantUserId, String channelId) {
        return server.store.find("incoming", r -> channelId.equals(Store.str(r, "channelId"))
                && merchantUserId.equals(Store.str(r, "merchantUserId"))).get(0);
    }

    private static void assertExtras(Intent intent, Class<?> cls, String type, String id) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(id, intent.getStringExtra("id"));
    }

    /**
     * Checks that the Intent targets the expected screen, then builds a new activity from that
     * same Intent, as the system would.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Answers only a start made during the click itself, or null when none was made.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls until the activity starts something; the array lets the lambda hand the Intent out.
     */
    private Intent started(Activity a) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * setText runs the view's text watchers, which is what starts the search lists and drops
     * picked codes.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the search answer in the list and picks its row. */
    private void pick(Activity a, int id, int position) {
        ListView lv = a.findViewById(id);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /**
     * Clicking the field shows a dialog whose NumberPicker sits at android.R.id.input. The index
     * is set as its value, and button1, the positive button, confirms it.
     */
    private static void choose(Activity a, int id, int index) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(android.R.id.input)).setValue(index);
        d.findViewById(android.R.id.button1).performClick();
    }

    /**
     * DatePicker months start at zero, so month 5 is June, and the chosen date reads back as
     * "2030-06-15".
     */
    private static void date(Activity a, int id) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(android.R.id.input)).updateDate(2030, 5, 15);
        d.findViewById(android.R.id.button1).performClick();
    }

    /** Picks a picture file for the slot through the system picker. */
    private static void photo(Activity a, int id) throws Exception {
        File f = File.createTempFile("card", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        a.findViewById(id).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
}
