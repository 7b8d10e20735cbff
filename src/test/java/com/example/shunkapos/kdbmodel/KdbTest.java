/*
 * Runs the Kdb merchant application screens (new application, edit and bank-card list) end to end
 * against the test server. Small helpers find and fill views, work the pickers and hand photo
 * results back through ShadowActivity. The pickers covered are NumberPicker and DatePicker
 * dialogs, grid dialogs and the area popup. Each refused submit is checked against its toast,
 * which pins the order of the validation steps. fillPersonAndCard holds the steps that the
 * personal and business applications share. The tests then read the stored record from
 * server.store to see how each field was saved.
 */
package com.example.shunkapos.kdbmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.newprojectview.PicImageActivity;
import com.example.shunkapos.newprojectview.bean.ImageGridBean;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class KdbTest extends ServerTest {

    /**
     * Builds and resumes an activity with one string extra; this is how the screens here receive
     * busNature, id or mCode.
     */
    private <T extends Activity> T open(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Every text shown under root, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Depth-first: a TextView adds its own text and a group adds its children in child order.
        // Any other view adds nothing.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Asserts straight after the click, so it only suits checks whose toast appears without
     * waiting. Answers that come from the server go through awaitToast.
     */
    private static void submitSays(Activity a, String toast) {
        a.findViewById(R.id.submit_bt).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void awaitToast(String toast) {
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The area chooser and the photo-source chooser are PopupWindows, reached through the
     * application shadow's latest popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pickOption(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(android.R.id.input)).setValue(index);
        d.findViewById(android.R.id.button1).performClick();
    }

    /**
     * m is 1-based here and converted to DatePicker's 0-based month. For example, (2038, 5, 1)
     * becomes updateDate(2038, 4, 1) and is shown as 20380501.
     */
    private static void pickDate(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(android.R.id.input)).updateDate(y, m - 1, d);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    private void pickRate(Activity a, int index) {
        // The rate dialog has nothing to offer until the activity's rateBeans list, read by
        // reflection, has been loaded.
        await(() -> !((List<?>) ReflectionHelpers.getField(a, "rateBeans")).isEmpty());
        a.findViewById(R.id.kdb_feilv_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.data_bill_dialog_grid);
        // getView builds a fresh row, so performItemClick works on a grid that was never laid out.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        d.findViewById(R.id.data_bill_dialog_btn).performClick();
    }

    /**
     * One list serves every level: picking a province loads its cities into the same list. That is
     * why each name is awaited before it is clicked.
     */
    private void pickArea(Activity a, String... names) {
        a.findViewById(R.id.kdb_province_tv).performClick();
        ListView list = popup().findViewById(R.id.pop_area_list);
        for (String name : names) {
            await(() -> index(list, name) >= 0);
            int i = index(list, name);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    private static int index(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row matches if any text in it equals name. -1 means no row matches yet, which
            // keeps the caller's await polling.
            if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps slot i of a photo grid, takes 拍照/相册 where a popup offers it, hands back a picture and waits for its upload. */
    private void photo(Activity a, int gridId, String listField, int i) throws Exception {
        GridView grid = a.findViewById(gridId);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.simple_iv).performClick();
        // Only the first two slots of the ID grid offer the camera/album popup. Other slots and
        // the other grids start the activity for a result directly.
        if (gridId == R.id.kdb_grid_view && i < 2) {
            popup().findViewById(R.id.tv_photograph).performClick();
        }
        // The recorded request's Intent is passed back with the result, so the activity receives
        // it for the request it made.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        File png = new File(a.getCacheDir(), "pick" + gridId + "_" + i + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40x30 PNG written to the cache dir is the picture handed back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is done once that slot's bean in the named list has a network URL.
        await(() -> ((List<ImageGridBean>) ReflectionHelpers.getField(a, listField)).get(i).getNeturl() != null);
    }

    /** The identity, address and settlement part both application kinds share, checking each step's refusal first. */
    private void fillPersonAndCard(Activity a) throws Exception {
        // The very first refusal asks for the ID front photo, so the three ID slots are filled
        // before any text.
        submitSays(a, "请上传身份证正面照片!");
        for (int i = 0; i < 3; i++) {
            photo(a, R.id.kdb_grid_view, "imageBeanList", i);
        }
        submitSays(a, "请输入姓名");
        type(a, R.id.kdb_idName_ed, "李四");
        submitSays(a, "请输入身份证号码");
        type(a, R.id.kdb_card_number_ed, "440305199202023456");
        submitSays(a, "请选择身份证有效期");
        pickDate(a, R.id.kdb_start_time, 2018, 5, 1);
        pickDate(a, R.id.kdb_end_time, 2038, 5, 1);
        // The end date is shown as yyyyMMdd with no separators.
        assertEquals("20380501", text(a, R.id.kdb_end_time));
        submitSays(a, "请输入手机号码");
        // The phone and card numbers are typed with spaces; the personal test finds the card
        // number stored as 6222000011112222.
        type(a, R.id.kdb_phone_ed, "139 0000 1111");
        submitSays(a, "省市区！");
        // The three levels end up joined with dashes in the field.
        pickArea(a, "广东省", "深圳市", "南山区");
        assertEquals("广东省-深圳市-南山区", text(a, R.id.kdb_province_tv));
        submitSays(a, "详细地址！");
        type(a, R.id.kdb_address_ed, "科技园1号");
        submitSays(a, "请上传银行卡照片照片!");
        photo(a, R.id.kdb_st_grid_view, "imageBeanList2", 0);
        submitSays(a, "银行卡号！");
        type(a, R.id.kdb_bank_num_ed, "6222 0000 1111 2222");
        submitSays(a, "预留手机号！");
        type(a, R.id.kdb_bank_phone_ed, "13900001111");
    }

    @Test
    public void personalApplicationIsCheckedStepByStepAndStored() throws Exception {
        // With busNature 3 the business licence block is hidden and the settlement type is fixed
        // at 对私.
        KdbPieceActivity a = open(KdbPieceActivity.class, "busNature", "3");
        assertEquals(View.GONE, a.findViewById(R.id.kdb_bs_layout).getVisibility());
        assertEquals("对私", text(a, R.id.kdb_settle_type_tv));
        submitSays(a, "请输入SN号");
        type(a, R.id.kdb_pos_num_ed, "SN2026000002");
        submitSays(a, "请输选择费率");
        pickRate(a, 1);
        assertEquals("0.55%", text(a, R.id.kdb_feilv_tv));
        fillPersonAndCard(a);
        a.findViewById(R.id.submit_bt).performClick();
        await(a::isFinishing);
        JsonObject rec = server.store.first("kdbApplications", "posCode", "SN2026000002");
        // The merchant code is assigned on the server side; only its leading K is checked.
        assertTrue(Store.str(rec, "merchantCode").startsWith("K"));
        assertEquals("李四", Store.str(rec, "merchantShortHand"));
        assertEquals("13900001111", Store.str(rec, "phone"));
        assertEquals("N", Store.str(rec, "legalpersonIsSett"));
        // 440305 is the area code the store holds for the district picked in fillPersonAndCard.
        assertEquals("440305", Store.str(rec, "areaNo"));
        assertEquals("20180501", Store.str(rec, "certificateStartDate"));
        // bankCardPic is a full URL on the test server. Cutting off server.url() leaves the path
        // under which the server keeps the uploaded file.
        assertNotNull(server.file(Store.str(rec, "bankCardPic").substring(server.url().length())));
        assertEquals("6222000011112222", rec.getAsJsonArray("cards").get(0).getAsJsonObject().get("bankCardNo").getAsString());
    }

    @Test
    public void businessApplicationIsStored() throws Exception {
        // With busNature 1 the licence block is shown and the settlement detail stays hidden until
        // a settlement type is picked.
        KdbPieceActivity a = open(KdbPieceActivity.class, "busNature", "1");
        assertEquals(View.GONE, a.findViewById(R.id.kdb_settle_detail_constraint).getVisibility());
        type(a, R.id.kdb_pos_num_ed, "SN2026000003");
        pickRate(a, 0);
        submitSays(a, "请输选行业类目");
        // The industry picker exists only after the industry list has loaded, so the tap waits for
        // mccPicker.
        await(() -> ReflectionHelpers.getField(a, "mccPicker") != null);
        a.findViewById(R.id.kdb_mcc_tv).performClick();
        // Option 1 is stored as mccCd 5812.
        pickOption(1);
        submitSays(a, "请上传营业执照照片!");
        // The four licence slots open no popup, so photo goes straight to the picture result.
        for (int i = 0; i < 4; i++) {
            photo(a, R.id.kdb_bs_grid_view, "imageBeanList3", i);
        }
        submitSays(a, "请输入营业执照全称");
        type(a, R.id.kdb_licence_name_ed, "深圳市李四餐饮店");
        submitSays(a, "请输入工商注册号");
        type(a, R.id.kdb_licence_num_ed, "91440300MA5F000000");
        submitSays(a, "请选择营业执照有效期");
        pickDate(a, R.id.kdb_licence_start_time, 2020, 1, 1);
        pickDate(a, R.id.kdb_licence_end_time, 2040, 1, 1);
        submitSays(a, "请输入开户行");
        // The field it asks for is shown before 结算类型 is picked.
        assertTrue(a.findViewById(R.id.kdb_bank_name_ed).isShown());
        type(a, R.id.kdb_bank_name_ed, "招商银行深圳科技园支行");
        a.findViewById(R.id.kdb_settle_type_tv).performClick();
        // Option 0 sets the user type to 法人 and reveals the settlement detail; it is stored as
        // settAccMark "0".
        pickOption(0);
        assertEquals("法人", text(a, R.id.kdb_user_type_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.kdb_settle_detail_constraint).getVisibility());
        fillPersonAndCard(a);
        a.findViewById(R.id.submit_bt).performClick();
        await(a::isFinishing);
        JsonObject rec = server.store.first("kdbApplications", "posCode", "SN2026000003");
        assertEquals("1", Store.str(rec, "busNature"));
        assertEquals("5812", Store.str(rec, "mccCd"));
        assertEquals("深圳市李四餐饮店", Store.str(rec, "merchantShortHand"));
        assertEquals("0", Store.str(rec, "settAccMark"));
        assertEquals("20400101", Store.str(rec, "busRegEndDt"));
        assertNotNull(Store.str(rec, "busiDoorImg"));
    }

    @Test
    public void industryTapBeforeItsListAndSettlementReselect() {
        // Industry requests fail in this test, so the industry field is tapped while no list
        // exists. The steps that follow still have to work.
        server.on("getIndustrykdb", p -> {
            throw new StubServer.HttpError(500, "服务繁忙");
        });
        // Marks the seeded record as a business one, so the edit screen shows the same fields as a
        // new business application.
        server.store.first("kdbApplications", "merchantCode", "M80001").addProperty("busNature", "1");
        KdbEditPieceActivity edit = open(KdbEditPieceActivity.class, "id", "M80001");
        await(() -> "王小明".equals(text(edit, R.id.kdb_idName_ed)));
        // Runs the same sequence on a new business application and on the edit screen.
        for (Activity a : new Activity[]{open(KdbPieceActivity.class, "busNature", "1"), edit}) {
            a.findViewById(R.id.kdb_mcc_tv).performClick();
            // 对私, 非法人, then 对私 again: back to the legal person's one slot
            a.findViewById(R.id.kdb_settle_type_tv).performClick();
            pickOption(1);
            a.findViewById(R.id.kdb_user_type_tv).performClick();
            pickOption(1);
            a.findViewById(R.id.kdb_settle_type_tv).performClick();
            pickOption(1);
            // Going back to 对私 leaves one bank-card slot, user type 法人 and legalpersonIsSett "0".
            assertEquals(1, ((GridView) a.findViewById(R.id.kdb_st_grid_view)).getAdapter().getCount());
            assertEquals("法人", text(a, R.id.kdb_user_type_tv));
            assertEquals("0", ReflectionHelpers.getField(a, "legalpersonIsSett"));
        }
    }

    @Test
    public void takenOrForeignSnIsRefused() throws Exception {
        KdbPieceActivity a = open(KdbPieceActivity.class, "busNature", "3");
        // This SN already belongs to an application in the seeded store, so the server refuses it.
        type(a, R.id.kdb_pos_num_ed, "SN2026000001");
        pickRate(a, 0);
        fillPersonAndCard(a);
        a.findViewById(R.id.submit_bt).performClick();
        awaitToast("此SN已占用");
        // The submit button stays enabled after a refusal, so the SN can be changed and submitted
        // again.
        assertTrue(a.findViewById(R.id.submit_bt).isEnabled());
        type(a, R.id.kdb_pos_num_ed, "SN2099000000");
        a.findViewById(R.id.submit_bt).performClick();
        awaitToast("SN号不存在或不属于当前账户");
        // Neither refused SN adds a row; the single row is the seeded M80001 record.
        assertEquals(1, server.store.table("kdbApplications").size());
    }

    @Test
    public void locationAnswerAndOcrFailureAreShown() {
        KdbPieceActivity a = open(KdbPieceActivity.class, "busNature", "3");
        // AMap answers (without a location permission on the host: an error fix) and 请稍后 closes
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        GridView grid = a.findViewById(R.id.kdb_grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.simple_iv).performClick();
        // tv_photo is the popup's album choice, where photo takes the camera one. The test only
        // waits for the alert dialog that follows.
        popup().findViewById(R.id.tv_photo).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void editLoadsTheRecordSavesAndReadsBack() {
        // The edit screen fills itself from the seeded M80001 record.
        KdbEditPieceActivity a = open(KdbEditPieceActivity.class, "id", "M80001");
        await(() -> "王小明".equals(text(a, R.id.kdb_idName_ed)));
        assertEquals("北京市-北京市-朝阳区", text(a, R.id.kdb_province_tv));
        assertEquals("0.38%", text(a, R.id.kdb_feilv_tv));
        GridView grid = a.findViewById(R.id.kdb_grid_view);
        // In edit mode, tapping a filled slot opens PicImageActivity with the stored image URL
        // instead of a picker.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.simple_iv).performClick();
        Intent pic = shadowOf(a).getNextStartedActivity();
        assertEquals(PicImageActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals(server.url() + "files/seed/M80001/front.png", pic.getStringExtra("pic"));
        type(a, R.id.kdb_address_ed, "建国路99号");
        a.findViewById(R.id.submit_bt).performClick();
        await(a::isFinishing);
        assertEquals("建国路99号", Store.str(server.store.first("kdbApplications", "merchantCode", "M80001"), "address"));
        // A fresh edit screen reads the saved address back from the server.
        KdbEditPieceActivity again = open(KdbEditPieceActivity.class, "id", "M80001");
        await(() -> "建国路99号".equals(text(again, R.id.kdb_address_ed)));
    }

    @Test
    public void cardListShowsTheMerchantsCards() {
        KdbBankListActivity a = open(KdbBankListActivity.class, "mCode", "M80001");
        View list = a.findViewById(R.id.list_ba_view);
        await(() -> texts(list).contains("6217000010009988776"));
        assertEquals("6222020200112233445", texts(list).get(1));
        // a failed refresh keeps the rows the list shows
        server.on("getKdbBankList", p -> {
            throw new StubServer.HttpError(500, "服务繁忙");
        });
        // onRefresh is called directly; after the failure the adapter still holds both rows.
        a.onRefresh();
        awaitToast("服务繁忙");
        assertEquals(2, ((RecyclerView) list).getAdapter().getItemCount());
    }
}
