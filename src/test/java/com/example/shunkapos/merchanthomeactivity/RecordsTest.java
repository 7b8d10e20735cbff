/*
 * Robolectric tests cover the collection records list, its detail and refund screens and the
 * cashier list, run against a stub server. The list is reached through MainActivity's button, and
 * each test waits for the first page of 20 rows before acting. Filters are applied through the
 * date dialog, popups and pickers, each checked by reading adapter counts and the totals shown.
 * Refunds request an SMS code and read it back from the server's store, then confirm through a
 * dialog. The server's handlers are swapped to return failures and registered again to show that a
 * failed page can be retried.
 */
package com.example.shunkapos.merchanthomeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.shunkapos.MainActivity;
import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.stub.RecordPaths;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.stub.StubServer;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.wxapi.WxOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The zh-rCN qualifier makes resource strings resolve to the Chinese texts the assertions compare.
 */
@Config(qualifiers = "zh-rCN")
public class RecordsTest extends ServerTest {

    @Before
    public void signIn() {
        // the keys the home screen stores for the chosen merchant
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "parentId", "3001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "mUsername", "13800000000");
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantType", "1");
    }

    @Test
    public void listFiltersByYearAndChannelWithTotals() {
        Activity list = openList().get();
        list.findViewById(R.id.collection_time_liner).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        date.findViewById(R.id.year_radio).performClick();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2025, 0, 1);
        date.findViewById(R.id.confirmTv).performClick();
        // The total shown for the whole year becomes 546.73.
        await(() -> text(list, R.id.pay_amount).equals("546.73"));

        list.findViewById(R.id.collection_screening_liner).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView channels = pop.findViewById(R.id.pay_dangmian_grid);
        // Grid position 3 is the TongLian channel.
        assertEquals("通联", channels.getAdapter().getItem(3).toString());
        channels.performItemClick(null, 3, 3);
        // Once a channel is picked, the determine button reads "重置" and works as a reset.
        assertEquals("重置", ((TextView) pop.findViewById(R.id.terminal_determine_rb)).getText().toString());
        // Here the cancel-id button is the one that applies the chosen channel.
        pop.findViewById(R.id.terminal_cancel_rb).performClick();
        await(() -> rows(list) == 5);
        assertEquals("118.12", text(list, R.id.pay_amount));
        assertEquals("4笔", text(list, R.id.collection_number_tv));

        list.findViewById(R.id.collection_screening_liner).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Pressing the reset button on the reopened popup clears the channel, and the full first
        // page of 20 returns.
        pop.findViewById(R.id.terminal_determine_rb).performClick();
        await(() -> rows(list) == 20);
    }

    @Test
    public void filterPopClosedWithBackLoadsItsClearedFilters() {
        Activity list = openList().get();
        list.findViewById(R.id.collection_screening_liner).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) pop.findViewById(R.id.pay_dangmian_grid)).performItemClick(null, 3, 3);
        pop.findViewById(R.id.terminal_cancel_rb).performClick();
        await(() -> rows(list) < 20);
        list.findViewById(R.id.collection_screening_liner).performClick();
        // Dismissing the popup without pressing a button clears the channel too, so the list
        // reloads all 20 rows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        await(() -> rows(list) == 20);
    }

    @Test
    public void cashierTapBeforeTheCashiersArriveDoesNothing() {
        // Holding the store's lock keeps the cashier list from arriving while the screen is built
        // and tapped.
        synchronized (server.store) {
            Activity list = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
            list.findViewById(R.id.cashier_person_liner).performClick();
        }
        // Before the cashiers arrive, the tap opens no picker dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cashierPickerFiltersTheList() {
        Activity list = openList().get();
        // The picker exists once the cashier list has arrived.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(list, "reasonPicker") != null);
        list.findViewById(R.id.cashier_person_liner).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(android.R.id.input)).setValue(0);
        picker.findViewById(android.R.id.button1).performClick();
        await(() -> rows(list) == 9);
        // That cashier's orders come to 536.00.
        assertEquals("536.00", text(list, R.id.pay_amount));
    }

    @Test
    public void merchantPopSwitchesTheListedMerchant() {
        Activity list = openList().get();
        // The pop lists the merchants once postAccountNumbers has answered.
        await(() -> ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(list, "channelId")).size() == 4);
        list.findViewById(R.id.channel_liner).performClick();
        ListView merchants = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.my_list_view);
        assertEquals(4, merchants.getAdapter().getCount());
        merchants.performItemClick(null, 1, 1);
        // Merchant position 1 has two orders, and its name is shown on the first row.
        await(() -> rows(list) == 2 && rowText(list, R.id.pid_tv).equals("顺卡咖啡馆"));
        assertEquals("顺卡咖啡馆", text(list, R.id.channel_title));
    }

    @Test
    public void loadMoreEndsOnAShortPage() {
        Activity list = openList().get();
        RecyclerView rv = list.findViewById(R.id.collection_list_view);
        rv.scrollToPosition(20);
        await(() -> {
            // Scrolling to the last item, the footer, keeps asking for the next page until the
            // loading is done.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            // The first page of 20 plus a short page of 7 gives 27 rows, and the footer then says
            // there is no more data.
            return rows(list) == 27 && footer(rv).equals("没有更多数据了");
        });
    }

    @Test
    public void aPageThatFailedIsAskedAgain() {
        Activity list = openList().get();
        RecyclerView rv = list.findViewById(R.id.collection_list_view);
        // From here on, every page request fails with HTTP 500.
        server.on("PostPaymList", p -> {
            throw new StubServer.HttpError(500, "系统繁忙");
        });
        await(() -> {
            rv.scrollToPosition(20);
            return footer(rv).equals("加载失败，请点我重试");
        });
        // Registering the record paths again restores the normal answers before the footer is
        // tapped to retry.
        new RecordPaths().register(server);
        rv.findViewHolderForAdapterPosition(20).itemView.performClick();
        await(() -> rows(list) == 27);
    }

    @Test
    public void refundWithTheIssuedCodeAfterAWrongOne() {
        // The controller is kept so the list can be stopped and then restarted.
        ActivityController<CollectionListActivity> list = openList();
        Activity detail = openFromList(list.get(), "SK5101");
        // The list is paused and stopped while the detail screen is in front.
        list.pause().stop();
        assertTrue(detail instanceof CollectionDetailActivity);
        await(() -> text(detail, R.id.collection_detail_collection_num).equals("202500005101"));
        String code = requestCode(detail);
        // A code that differs from the issued one is used so that the refund is refused.
        refund(detail, code.equals("111111") ? "222222" : "111111");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code, the order is still not refunded.
        assertEquals("", Store.str(order("5101"), "isRefund"));

        refund(detail, code);
        await(() -> "退款成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful refund closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals("1", Store.str(order("5101"), "isRefund"));
        // Restarting the list reloads it, and the searched row now shows the refunded state.
        list.restart().resume();
        await(() -> rows(list.get()) == 1 && rowText(list.get(), R.id.pay_static).equals("退款成功"));
    }

    @Test
    public void tongLianRefundThenTheOrderShowsRefunded() {
        Activity detail = openFromList(openList().get(), "SK5110");
        assertTrue(detail instanceof TLCollectionDetailActivity);
        await(() -> text(detail, R.id.order_num_tv).equals("SK5110"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.collection_btn).getVisibility());
        refund(detail, requestCode(detail));
        await(() -> "退款成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Store.str(order("5110"), "isRefund"));

        Activity again = Robolectric.buildActivity(TLCollectionDetailActivity.class,
                new Intent().putExtra("id", "5110")).setup().get();
        await(() -> text(again, R.id.pay_static).equals("退款成功"));
        assertEquals(View.GONE, again.findViewById(R.id.collection_btn).getVisibility());
    }

    @Test
    public void wxRefundAndASecondRefundIsRefused() {
        Activity detail = openFromList(openList().get(), "SK5107");
        assertTrue(detail instanceof WxOrderDetailActivity);
        await(() -> text(detail, R.id.collection_detail_collection_num).equals("202500005107"));
        refund(detail, requestCode(detail));
        await(() -> "退款成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Store.str(order("5107"), "isRefund"));

        // the same screen opened before the refund, asking again
        Activity stale = detail(WxOrderDetailActivity.class, "5107", "", "10000");
        await(() -> text(stale, R.id.collection_detail_collection_num).equals("202500005107"));
        refund(stale, requestCode(stale));
        await(() -> "该订单已退款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refundIsOfferedOnlyForAnUnrefundedPaidOrder() {
        // A payCode other than "10000" shows a failed payment with no refund button.
        Activity failed = detail(CollectionDetailActivity.class, "5104", null, "40004");
        assertEquals("支付失败", text(failed, R.id.collection_static_tv));
        assertEquals(View.GONE, failed.findViewById(R.id.collection_btn).getVisibility());
        // A refunded order hides the code entry.
        Activity refunded = detail(WxOrderDetailActivity.class, "5115", "1", "10000");
        assertEquals("退款成功", text(refunded, R.id.collection_static_tv));
        assertEquals(View.GONE, refunded.findViewById(R.id.code_liner).getVisibility());
        Activity paid = detail(CollectionDetailActivity.class, "5109", "", "10000");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.collection_btn).getVisibility());
    }

    @Test
    public void cashierSearchAndDelete() {
        Activity cashiers = fromMain(R.id.main_cashier, CashierListActivity.class).get();
        RecyclerView rv = cashiers.findViewById(R.id.cashier_recycle_view);
        await(() -> rv.getAdapter().getItemCount() == 2);
        search(cashiers, R.id.merchants_searchField_ed, "小李");
        // The visible children are checked against the adapter count right after the search is
        // sent.
        assertEquals(rv.getChildCount(), rv.getAdapter().getItemCount());
        await(() -> rv.getAdapter().getItemCount() == 1 && rowText(cashiers, R.id.cashier_name).equals("昵称：小李"));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        // The deleted cashier leaves the store, while the list keeps one item whose name text is
        // empty.
        await(() -> server.store.first("cashiers", "id", "4002") == null
                && rv.getAdapter().getItemCount() == 1 && rowText(cashiers, R.id.cashier_name).isEmpty());
        // An empty search lists the remaining cashier again.
        search(cashiers, R.id.merchants_searchField_ed, "");
        await(() -> rv.getAdapter().getItemCount() == 1 && rowText(cashiers, R.id.cashier_name).equals("昵称：小王"));
    }

    /** The screen the home's button opens, started with the intent it sends. */
    private <T extends Activity> ActivityController<T> fromMain(int button, Class<T> screen) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the home button targets the expected screen before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private ActivityController<CollectionListActivity> openList() {
        ActivityController<CollectionListActivity> list = fromMain(R.id.Collection_btn, CollectionListActivity.class);
        // The first page of 20 rows must load before a test can act on the list.
        await(() -> rows(list.get()) == 20);
        return list;
    }

    /** Searches the list by trade number and taps the one row; the screen it opens, started. */
    private Activity openFromList(Activity list, String tradeNo) {
        search(list, R.id.ed_search, tradeNo);
        await(() -> rows(list) == 1);
        RecyclerView rv = list.findViewById(R.id.collection_list_view);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // The row's intent picks the detail class. SK5101, SK5110 and SK5107 open three
            // different screens, as the refund tests assert.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity detail(Class<? extends Activity> screen, String id, String isRefund, String payCode) {
        // Builds a detail screen directly, with the extras a row would pass; is_refund may be
        // null, empty or "1".
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", id).putExtra("is_refund", isRefund)
                .putExtra("payCode", payCode).putExtra("chType", "0")).setup().get();
    }

    private String requestCode(Activity detail) {
        detail.findViewById(R.id.code_equt).performClick();
        // The toasts are reset after the code arrives, so a later wait cannot match this old
        // toast.
        await(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The issued code is read from the store by mobile number, which matches the mUsername
        // seeded before each test.
        return Store.str(server.store.first("smsCodes", "mobile", "13800000000"), "code");
    }

    private void refund(Activity detail, String code) {
        // Resets the toasts first, so the caller's wait sees only the answer to this refund.
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.code_num)).setText(code);
        detail.findViewById(R.id.collection_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
    }

    private static void search(Activity screen, int id, String text) {
        EditText ed = screen.findViewById(id);
        ed.setText(text);
        // The search is sent through the IME search action.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private com.google.gson.JsonObject order(String id) {
        return server.store.first("orders", "id", id);
    }

    /** Rows shown, not counting the load-more footer. */
    private static int rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.collection_list_view);
        return rv.getAdapter().getItemCount() - 1;
    }

    private static String footer(RecyclerView rv) {
        // The footer is the last adapter position. It reads as empty while not bound or when it is
        // not a TextView.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        return h == null || !(h.itemView instanceof TextView) ? "" : ((TextView) h.itemView).getText().toString();
    }

    private static String rowText(Activity screen, int id) {
        // cashier_name rows live in the cashier list, and every other id is looked up in the
        // collection list.
        RecyclerView rv = screen.findViewById(id == R.id.cashier_name ? R.id.cashier_recycle_view : R.id.collection_list_view);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        // Empty when the first row is not bound or lacks that view.
        return h == null || h.itemView.findViewById(id) == null ? "" : text(h.itemView, id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
