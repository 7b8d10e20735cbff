/*
 * Walks the LD merchant onboarding flow against the test server: the select screen, three report
 * steps and the submit state. It also covers the detail screen, resubmitting a returned record and
 * the input checks of the first and third steps. next clicks a view until an activity start is
 * recorded, then builds that activity from the recorded Intent. Each step therefore runs as its
 * own Robolectric activity with the previous step's extras. photo, area, bank and row fill in
 * pictures, the area popup and the bank lists. record fetches a merchant's record straight from
 * getIncomingInfo, so tests can open screens with it as the ldBean extra.
 */
package com.example.shunkapos.ldactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.merchanthomeactivity.SubmitStateActivity;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

public class LdTest extends ServerTest {

    @Test
    public void newXwApplicationIsStoredAndListed() throws IOException {
        // The new record is found by this id in the incoming table afterwards.
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2003");
        Activity select = Robolectric.buildActivity(LDSelectActivity.class).setup().get();
        Activity one = next(select, R.id.individual_tv, LDReportXWActivity01.class);
        type(one, R.id.id_name, "刘一");
        type(one, R.id.id_number, "110105199202021234");
        type(one, R.id.phone, "13500000001");
        one.findViewById(R.id.ld_credit_year_start_tv).performClick();
        // Confirms the date dialog with the date it opens on.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Ticking year_checkBox takes the place of an end date; the stored deadLineIdCard then
        // ends in -9999-12-31.
        one.findViewById(R.id.year_checkBox).performClick();
        // First- and second-step pictures go to the ldAndroid upload folder, while the bank card
        // on step three goes to tlAndroid.
        photo(one, R.id.id_card_is, "ldAndroid");
        photo(one, R.id.id_card_on, "ldAndroid");
        Activity two = next(one, R.id.nextOne, LDReportXWActivity02.class);
        type(two, R.id.short_name_ed, "刘记小吃");
        type(two, R.id.address_ed, "建国路1号");
        two.findViewById(R.id.area_tv).performClick();
        area("广东省");
        area("深圳市");
        area("南山区");
        assertEquals("广东省-深圳市-南山区", text(two, R.id.area_tv));
        two.findViewById(R.id.industry_tv).performClick();
        // The industry dialog appears only after its list has loaded.
        await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.input) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(android.R.id.input)).setValue(1);
        picker.findViewById(android.R.id.button1).performClick();
        photo(two, R.id.store_head_is, "ldAndroid");
        photo(two, R.id.store_cash_is, "ldAndroid");
        photo(two, R.id.store_in_is, "ldAndroid");
        Activity three = next(two, R.id.nextTwo, LDReportXWActivity03.class);
        photo(three, R.id.id_card_is, "tlAndroid");
        type(three, R.id.union_alias_name_ed, "刘记");
        type(three, R.id.ban_num_ed, "6222020200112239999");
        bank(three);
        Activity done = next(three, R.id.subMint_btn, SubmitStateActivity.class);
        // Submitting finishes all three step screens.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
        JsonObject r = server.store.find("incoming", o -> "2003".equals(Store.str(o, "merchantUserId"))).get(0);
        assertEquals("2", Store.str(r, "status"));
        assertEquals("4", Store.str(r, "channelId"));
        assertEquals("1", Store.str(r, "merchantType"));
        assertEquals("440305", Store.str(r, "areaCode"));
        assertEquals("广东省-深圳市-南山区", Store.str(r, "procieaName"));
        assertEquals("5812", Store.str(r, "businessCategory"));
        // interBankNo is the number of the branch that bank picks in the branch list.
        assertEquals("102100099996", Store.str(r, "interBankNo"));
        assertTrue(Store.str(r, "deadLineIdCard").endsWith("-9999-12-31"));
        // Pictures are stored as URLs under the test server's files/ path.
        assertTrue(Store.str(r, "storeInPic").startsWith(server.url() + "files/"));
        assertEquals("2", record("2003").getStatus());
    }

    @Test
    public void rejectedRecordIsResubmitted() throws IOException {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2004");
        // Opened with type "1" and the merchant's record, the first step shows that record's
        // fields, including its ID dates.
        Activity one = open(LDReportQYActivity01.class, "1", record("2004"));
        assertTrue(((RadioButton) one.findViewById(R.id.ld_type_individual)).isChecked());
        assertEquals("王五", text(one, R.id.id_name));
        assertEquals("2016-03-01", text(one, R.id.ld_credit_year_start_tv));
        assertEquals("2036-03-01", text(one, R.id.ld_credit_year_end_tv));
        // Switching to company changes the merchant type, which is stored as "3" and shown on step
        // two as 企业商户.
        one.findViewById(R.id.ld_type_company).performClick();
        type(one, R.id.phone, "13700009999");
        Activity two = next(one, R.id.nextOne, LDReportXWActivity02.class);
        assertEquals("兰迪小店", text(two, R.id.short_name_ed));
        assertEquals("企业商户", text(two, R.id.merchant_type_tv));
        Activity three = next(two, R.id.nextTwo, LDReportXWActivity03.class);
        assertEquals("6228480010001112223", text(three, R.id.ban_num_ed));
        type(three, R.id.union_alias_name_ed, "兰迪");
        bank(three);
        next(three, R.id.subMint_btn, SubmitStateActivity.class);
        assertTrue(one.isFinishing() && two.isFinishing());
        List<JsonObject> ld = server.store.find("incoming", o -> "2004".equals(Store.str(o, "merchantUserId")) && "4".equals(Store.str(o, "channelId")));
        // Only one LD record exists for 2004 afterwards, so the resubmission updated the old
        // record instead of adding one.
        assertEquals(1, ld.size());
        assertEquals("2", Store.str(ld.get(0), "status"));
        assertEquals("3", Store.str(ld.get(0), "merchantType"));
        assertEquals("13700009999", Store.str(ld.get(0), "merchantPhone"));
        // With two picked dates the stored value joins start and end with a dash, instead of the
        // -9999-12-31 ending of the ticked year box.
        assertEquals("2016-03-01-2036-03-01", Store.str(ld.get(0), "deadLineIdCard"));
    }

    @Test
    public void qyFirstStepHandsOnTheMerchantType() throws IOException {
        // No merchantUserId is set here; the test only checks what step one hands on to step two.
        Activity select = Robolectric.buildActivity(LDSelectActivity.class).setup().get();
        Activity one = next(select, R.id.self_employed_tv, LDReportQYActivity01.class);
        type(one, R.id.id_name, "陈二");
        type(one, R.id.id_number, "110105198803031234");
        type(one, R.id.phone, "13500000002");
        one.findViewById(R.id.ld_credit_year_start_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        one.findViewById(R.id.ld_credit_year_end_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        photo(one, R.id.id_card_is, "ldAndroid");
        photo(one, R.id.id_card_on, "ldAndroid");
        Activity two = next(one, R.id.nextOne, LDReportXWActivity02.class);
        // Step one passes its collected data on as a serializable LDDataBean under "beans".
        // Choosing self-employed gives merchantType "2", shown as 个体工商户.
        LDDataBean bean = (LDDataBean) two.getIntent().getSerializableExtra("beans");
        assertEquals("2", bean.getMerchantType());
        assertEquals("陈二", bean.getLegal());
        assertEquals("个体工商户", text(two, R.id.merchant_type_tv));
    }

    @Test
    public void detailScreenOffersTheEdit() throws IOException {
        Activity detail = open(LDMerchantsDetailActivity.class, null, record("2001"));
        assertTrue(text(detail, R.id.ld_detail_tv).contains("商户简称：兰迪小店"));
        Activity one = next(detail, R.id.edit_tv, LDReportXWActivity01.class);
        // Editing from the detail screen passes type "2" and the record's ID number.
        assertEquals("2", one.getIntent().getStringExtra("type"));
        assertEquals("110105199001011234", text(one, R.id.id_number));
    }

    @Test
    public void xw01ChecksItsInput() {
        // With type "0" and no record the form starts empty.
        Activity one = open(LDReportXWActivity01.class, "0", null);
        String[] toasts = {"请输入身份证姓名", "请输入身份证号", "请输入手机号", "请选择有效期开始时间"};
        int[] fields = {R.id.id_name, R.id.id_number, R.id.phone};
        // Each click reveals the next missing field. The first three fields are then filled with
        // "1" so the following check is reached; the fourth, the start date, is picked after the
        // loop.
        for (int i = 0; i < toasts.length; i++) {
            one.findViewById(R.id.nextOne).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(one, fields[i], "1");
            }
        }
        one.findViewById(R.id.ld_credit_year_start_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // With the year box ticked the end date is not required, so the check moves on to the
        // picture. Unticking it brings the end-date check back.
        one.findViewById(R.id.year_checkBox).performClick();
        one.findViewById(R.id.nextOne).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.year_checkBox).performClick();
        one.findViewById(R.id.nextOne).performClick();
        assertEquals("请选择有效期结束时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xw03ChecksItsInput() throws IOException {
        // Step three opened on its own with an empty LDDataBean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LDReportXWActivity03.class)
                .putExtra("type", "0").putExtra("beans", new LDDataBean());
        Activity three = Robolectric.buildActivity(LDReportXWActivity03.class, intent).setup().get();
        type(three, R.id.bank_type, "朝阳");
        // The branch field takes no typing before a bank is chosen.
        assertEquals("", text(three, R.id.bank_type));
        String[] toasts = {"请上传银行卡照片", "请输入银联商户简称", "请输入银行卡卡号", "请选择开户省市"};
        for (int i = 0; i < toasts.length; i++) {
            three.findViewById(R.id.subMint_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                // An upload that fails asks for the picture again, and the next one is uploaded.
                System.setProperty("shunkapos.baseUrl", "http://127.0.0.1:1/");
                pick(three, R.id.id_card_is);
                await(() -> "图片上传失败！请重新选择图片".equals(ShadowToast.getTextOfLatestToast()));
                System.setProperty("shunkapos.baseUrl", server.url());
                photo(three, R.id.id_card_is, "tlAndroid");
            } else if (i < 3) {
                // i == 1 fills the alias and i == 2 the card number. The province and city for i
                // == 3 are picked after the loop.
                type(three, i == 1 ? R.id.union_alias_name_ed : R.id.ban_num_ed, "1");
            }
        }
        three.findViewById(R.id.bank_address_tv).performClick();
        area("北京市");
        // The second 北京市 is the city level under the province.
        area("北京市");
        type(three, R.id.bank_name_ed, "中国工商银行");
        three.findViewById(R.id.subMint_btn).performClick();
        assertEquals("请输入所属支行", ShadowToast.getTextOfLatestToast());
        // Choosing a bank row lets the branch field accept 朝阳 and fill payListView.
        row(three, R.id.bankListView, 0);
        type(three, R.id.bank_type, "朝阳");
        row(three, R.id.payListView, 0);
        // Another bank drops the branch picked for the first one.
        type(three, R.id.bank_name_ed, "中国农业银行");
        row(three, R.id.bankListView, 0);
        // The branch text is cleared as well.
        assertEquals("", text(three, R.id.bank_type));
        three.findViewById(R.id.subMint_btn).performClick();
        assertEquals("请输入所属支行", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the view, waits for the screen it opens and starts it. */
    private <T extends Activity> T next(Activity from, int id, Class<T> cls) {
        // Clicks only while no start is recorded, because clicking again after one would record a
        // second start.
        await(() -> {
            if (shadowOf(from).peekNextStartedActivity() == null) {
                from.findViewById(id).performClick();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks a new picture with the view and waits until the stub server holds its upload. */
    private void photo(Activity a, int id, String folder) throws IOException {
        File f = pick(a, id);
        // The expected server path is the folder, today's date as TimeUtils.getNowTime("day")
        // gives it, and the file name. The wait also needs the progress dialog closed.
        String path = "files/authentication/shunka/" + folder + "/" + TimeUtils.getNowTime("day") + "/" + f.getName();
        await(() -> server.file(path) != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks a new picture file with the view. */
    private static File pick(Activity a, int id) throws IOException {
        // createTempFile gives each pick a unique name, so the path check in photo matches only
        // this upload.
        File f = File.createTempFile("pic", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(id).performClick();
        // Hands the picture back as the result of the request that the click recorded.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        return f;
    }

    /** Taps the named row of the area popup once the level has loaded. */
    private void area(String name) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_area_list);
        int[] at = {-1};
        await(() -> {
            // The adapter is null until the level loads. The loop scans every row and keeps the
            // last match.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // No row view is passed; the list's click listener gets only the position.
        list.performItemClick(null, at[0], at[0]);
    }

    /** The merchant's LD record as 报件查询 (getIncomingInfo) hands it to the screens. */
    private ChannelListBean.ldPosIncomingVO record(String merchantUserId) throws IOException {
        // Reads the server's JSON over HTTP and returns the row with channelId "4", or null when
        // there is none.
        try (InputStream in = new URL(server.url() + "getIncomingInfo?merchantUserId=" + merchantUserId).openStream()) {
            ChannelListBean[] rows = new Gson().fromJson(new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject().get("data"), ChannelListBean[].class);
            for (ChannelListBean row : rows) {
                if ("4".equals(row.getChannelId())) {
                    return row.getLdPosIncomingVO();
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> cls, String type, ChannelListBean.ldPosIncomingVO ldBean) {
        // A null type or ldBean is still put as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", type).putExtra("ldBean", ldBean);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks the account's province and city, bank and branch on LDReportXWActivity03. */
    private void bank(Activity three) {
        three.findViewById(R.id.bank_address_tv).performClick();
        area("北京市");
        area("北京市");
        type(three, R.id.bank_name_ed, "中国工商银行");
        row(three, R.id.bankListView, 0);
        type(three, R.id.bank_type, "朝阳");
        row(three, R.id.payListView, 0);
    }

    private void row(Activity a, int id, int position) {
        ListView list = a.findViewById(id);
        // Waits for at least position + 1 rows; for example, position 0 needs one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
