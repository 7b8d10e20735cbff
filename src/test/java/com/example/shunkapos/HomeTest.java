/*
 * Drives the merchant home screen of MainActivity against the server that ServerTest starts, after
 * StartApp.signIn has stored the first merchant's keys. Each test calls start, then clicks views
 * or turns picker dialogs and waits through await for the answers to be shown. Screen changes are
 * checked through the intents the activity queues. A merchant switch goes either through the
 * picker dialog or by writing merchantUserId into SPUtils directly. The expected totals, names and
 * codes are those in the server's stored data.
 */
package com.example.shunkapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.shunkapos.commercial.activity.CommMerchantsActivity;
import com.example.shunkapos.homefragment.hometeam.HomeTeamActivity;
import com.example.shunkapos.kdbmodel.KdbBankListActivity;
import com.example.shunkapos.kdbmodel.KdbEditPieceActivity;
import com.example.shunkapos.kdbmodel.KdbPieceActivity;
import com.example.shunkapos.merchantfragment.MerchantHomeFragment;
import com.example.shunkapos.merchanthomeactivity.CashierListActivity;
import com.example.shunkapos.merchanthomeactivity.ChannelListActivity;
import com.example.shunkapos.merchanthomeactivity.NewsActivity;
import com.example.shunkapos.merchanthomeactivity.TLSetamountActivity;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class HomeTest extends ServerTest {

    private MainActivity activity;
    /**
     * Holds the intent awaitStarted finds; it is a field because the lambda passed to await cannot
     * assign a local.
     */
    private Intent started;

    /**
     * The merchant keys must be stored before MainActivity is built because its first load reads
     * them. The wait ends only once the refresh spinner is off and the notice bar has text.
     */
    private void start() {
        StartApp.signIn(server);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_merch_layout);
        await(() -> !swipe.isRefreshing() && text(R.id.notice_tv).length() > 0);
        // initView and onResume both ask for the totals: the later answer must not land after a test's own request
        awaitAnswers();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the value as text, with "" for a missing key, so an unset key compares equal to "".
     */
    private String sp(String key) {
        return SPUtils.get(activity, key, "").toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start and a
     * later assertNull only sees starts made after it.
     */
    private Intent awaitStarted(Class<?> screen) {
        await(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Turns the picker's wheel to the option and confirms. */
    private void pick(int option) {
        // The wheel is the dialog's NumberPicker and button1 its positive button; option is the
        // zero-based index into the wheel's values.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(android.R.id.input)).setValue(option);
        picker.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void startShowsTheHomeTabWithTodaysTotalsNoticesAndName() {
        start();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frame) instanceof MerchantHomeFragment);
        // Three payments today, summing to 170.50, for the first merchant.
        assertEquals("今日收款3笔", text(R.id.today_earnings_tv));
        assertEquals("170.50", text(R.id.money_tv));
        assertEquals("【公告】元旦期间结算照常进行。【提醒】请及时完善结算卡信息。", text(R.id.notice_tv));
        assertEquals("顺卡便利店", text(R.id.company_na_tv));
    }

    @Test
    public void switchingMerchantStoresItsKeysAndReloadsTheTotals() {
        start();
        // Each pass clicks again until a click has opened the dialog, so the test does not depend
        // on the first click opening it.
        await(() -> {
            click(R.id.switch_merchants);
            return ShadowDialog.getLatestDialog() != null;
        });
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(android.R.id.input);
        assertEquals(Arrays.asList("顺卡便利店", "顺卡咖啡馆", "顺卡烟酒行", "顺卡面包房"), Arrays.asList(wheel.getDisplayedValues()));
        // Index 1 is 顺卡咖啡馆. Its keys and name are set at once and checked straight away, while the
        // totals come with a later answer and need await.
        pick(1);
        assertEquals("2002", sp("merchantUserId"));
        assertEquals("3002", sp("parentId"));
        assertEquals("2", sp("level"));
        assertEquals("顺卡咖啡馆", text(R.id.company_na_tv));
        await(() -> text(R.id.money_tv).equals("66.00"));
        assertEquals("今日收款1笔", text(R.id.today_earnings_tv));
    }

    @Test
    public void pullToRefreshShowsANewPayment() throws Exception {
        start();
        // A copy of order 5001 with a new id, 9.50 and today's date counts as a fourth payment
        // today: 170.50 + 9.50 = 180.00.
        JsonObject order = server.store.first("orders", "id", "5001").deepCopy();
        order.addProperty("id", "5100");
        order.addProperty("totalAmount", "9.50");
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 12:00:00");
        server.store.table("orders").add(order);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_merch_layout);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called in place of a pull gesture. The spinner check right after shows that the app's
        // listener turns the spinner on itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        await(() -> !swipe.isRefreshing() && text(R.id.money_tv).equals("180.00"));
        assertEquals("今日收款4笔", text(R.id.today_earnings_tv));
    }

    @Test
    public void noticeBarOpensTheNoticeList() {
        start();
        click(R.id.news_relative);
        // The queued intent is handed to NewsActivity, so the screen runs with the extras
        // MainActivity passed.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, awaitStarted(NewsActivity.class)).setup().get();
        ListView list = news.findViewById(R.id.news_list_view);
        await(() -> list.getAdapter().getCount() == 2);
        // Item 1 is the second notice, the last one joined into the notice bar.
        assertEquals("【提醒】请及时完善结算卡信息。", list.getAdapter().getItem(1));
    }

    @Test
    public void channelButtonAsksForAuthorityThenOpensItsScreen() {
        start();
        click(R.id.tonglian_btn);
        // Right after the click, the latest dialog is the loading dialog of the authority request.
        // It must be closed by the time TLSetamountActivity is started.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("552222048126A01", awaitStarted(TLSetamountActivity.class).getStringExtra("smid"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void channelNotOpenedForTheMerchantOpensNothing() {
        start();
        // Writing merchantUserId switches merchant without the picker; merchant 2002 gets the
        // refusal for this channel.
        SPUtils.put(activity, "merchantUserId", "2002");
        click(R.id.wx_pay);
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("该商户未开通此支付通道", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quoteQueryOpensTheChannelListButNotForACashier() {
        start();
        click(R.id.quote_btn);
        awaitStarted(ChannelListActivity.class);
        // The same button with merchantType "2" is refused by a toast. The first start was already
        // consumed, so no start is queued.
        SPUtils.put(activity, "merchantType", "2");
        click(R.id.quote_btn);
        assertEquals("您没有权限查看此模块！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ldAuthorityStoresTheOnlinePosKeysOrShowsTheRefusal() {
        start();
        // On success the answer's khbUserId and merchantCode are stored before
        // CommMerchantsActivity opens.
        click(R.id.ld_test);
        awaitStarted(CommMerchantsActivity.class);
        assertEquals("7001", sp("khbUserId"));
        assertEquals("M80001", sp("merchantCode"));
        SPUtils.put(activity, "merchantUserId", "2002");
        click(R.id.ld_test);
        // The refusal arrives with the answer, so the toast is awaited rather than read at once.
        await(() -> "该商户暂未开通线上收款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bottomBarOpensCashiersTeamAndThePiecePicker() {
        start();
        click(R.id.main_cashier);
        awaitStarted(CashierListActivity.class);
        click(R.id.main_team);
        awaitStarted(HomeTeamActivity.class);
        click(R.id.main_piece);
        // Options 0 and 2 both open KdbPieceActivity, with busNature "3" and "2" respectively.
        pick(0);
        assertEquals("3", awaitStarted(KdbPieceActivity.class).getStringExtra("busNature"));
        click(R.id.main_piece);
        pick(2);
        assertEquals("2", awaitStarted(KdbPieceActivity.class).getStringExtra("busNature"));
        // 修改报件 on a fresh start: the code comes from getIsCan for the current merchant.
        assertEquals("", sp("merchantCode"));
        click(R.id.main_piece);
        // Option 3 obtains the merchant code, stores it and passes it as the id extra. Option 4
        // then passes the same code as mCode.
        pick(3);
        assertEquals("M80001", awaitStarted(KdbEditPieceActivity.class).getStringExtra("id"));
        assertEquals("M80001", sp("merchantCode"));
        click(R.id.main_piece);
        pick(4);
        assertEquals("M80001", awaitStarted(KdbBankListActivity.class).getStringExtra("mCode"));
        // A merchant without online POS gets the refusal and no screen.
        SPUtils.put(activity, "merchantUserId", "2002");
        click(R.id.main_piece);
        pick(3);
        await(() -> "该商户暂未开通线上收款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
