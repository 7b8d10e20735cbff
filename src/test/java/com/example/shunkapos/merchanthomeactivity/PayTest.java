/*
 * Robolectric tests drive the payment screens end to end against a stub server. Each test builds
 * an amount or account screen, types into its fields and clicks a button, then uses the intent
 * that click started to build the next screen. The test then reads the server's store to check the
 * order that was written. A payment is completed by calling the stub's pay endpoint once a screen
 * has posted its polling runnable, then advancing the main looper so the next poll finds the paid
 * order and starts a result screen. Some helpers hold the store's lock while the looper advances,
 * so a query sent in that window waits for its answer until the lock is released.
 */
package com.example.shunkapos.merchanthomeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.stub.PayPaths;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.stub.StubServer;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

public class PayTest extends ServerTest {

    /**
     * Runs before each test and seeds the merchant and user ids in SPUtils. The "2001" stored here
     * is the merchantUserId later checked on the recorded order.
     */
    @Before
    public void signIn() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "parentId", "3001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "mUserId", "9001");
    }

    @Test
    public void zftQrPaymentIsPaidAndShown() throws Exception {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "12.5");
        Intent intent = click(amount, R.id.code_btn);
        // No instalment plan was chosen, so the intent carries the "zft" page type and an empty
        // hbFqNum.
        assertEquals("zft", intent.getStringExtra("pageType"));
        assertEquals("", intent.getStringExtra("hbFqNum"));
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
        // The plain QR flow polls with handler and runnable, while the face-payment QR flow polls
        // with handler1 and runnable1 (see faceQrPaymentIsPaidAndShown).
        Activity result = payAndAwait(qr, qr.handler, qr.runnable);
        assertTrue(qrText(qr).startsWith("https://"));
        assertEquals("收款成功", text(result, R.id.pay_static));
        // The typed "12.5" comes back on the result screen with two decimals, as ￥12.50.
        assertEquals("￥12.50", text(result, R.id.order_price_tv));
        // The result screen's order number is the outTradeNo, so it is used to look up the stored
        // order.
        JsonObject order = order(text(result, R.id.order_num_tv));
        assertEquals("10000", Store.str(order, "payCode"));
        assertEquals("1", Store.str(order, "channelId"));
        assertEquals("2001", Store.str(order, "merchantUserId"));
    }

    @Test
    public void pcPageAndWebsiteReachTheirResult() throws Exception {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "30");
        ComputerCodeActivity page = Robolectric.buildActivity(ComputerCodeActivity.class,
                click(amount, R.id.computer_code_btn)).setup().get();
        // The web view's URL is checked only after a load has been recorded, because the page is
        // loaded after setup returns.
        await(() -> shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().contains("computerPay.html?id="));
        assertEquals("收款成功", text(payAndAwait(page, page.handler, page.runnable), R.id.pay_static));
        // The code page finishes itself once it has started the result screen.
        assertTrue(page.isFinishing());
        // The website screen is opened from the same amount screen, so it reuses the typed 30 and
        // shows ￥30.00.
        ComputerWebsiteActivity site = Robolectric.buildActivity(ComputerWebsiteActivity.class,
                click(amount, R.id.computer_website_btn)).setup().get();
        assertEquals("￥30.00", text(payAndAwait(site, site.handler, site.runnable), R.id.order_price_tv));
    }

    @Test
    public void instalmentFiguresFollowTheAmount() {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "100");
        // Ticking the huabei box shows the instalment grid with three choices; position 1 is the
        // six-period plan.
        amount.findViewById(R.id.huabei_check).performClick();
        GridView grid = amount.findViewById(R.id.setamount_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        View six = grid.getAdapter().getView(1, null, grid);
        // For an amount of 100, 100 / 6 = 16.666… is expected as 16.66, cut off rather than
        // rounded up to 16.67.
        assertEquals("￥16.66x6期", ((TextView) six.findViewById(R.id.item_top_view)).getText().toString());
        // 4.5% of 100 is 4.50, and spread over 6 periods that gives 0.75 a period.
        assertEquals("手续费0.75/期,费率4.5%", ((TextView) six.findViewById(R.id.item_bot_view)).getText().toString());
        // Selecting position 1 is what makes the next intent carry hbFqNum "6".
        grid.performItemClick(six, 1, 1);
        Intent intent = click(amount, R.id.code_btn);
        assertEquals("6", intent.getStringExtra("hbFqNum"));
        assertEquals("2", intent.getStringExtra("meType"));
    }

    @Test
    public void amountIsChecked() {
        Activity amount = setamount();
        // With no amount typed, the QR button only shows a toast.
        amount.findViewById(R.id.code_btn).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // An amount of "0" is refused by the computer-code button too.
        type(amount, R.id.money_edit, "0");
        amount.findViewById(R.id.computer_code_btn).performClick();
        assertEquals("输入金额不能小于0", ShadowToast.getTextOfLatestToast());
        // Neither refused click started a screen.
        assertNull(shadowOf(amount).getNextStartedActivity());
    }

    @Test
    public void zftPollingStopsWhenTheOrderCloses() throws Exception {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "8");
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, click(amount, R.id.code_btn)).setup().get();
        // The first poll has been scheduled, which means the screen's order now exists in the
        // store.
        await(() -> qr.handler.hasCallbacks(qr.runnable));
        // Marks that order closed, keyed by its outTradeNo.
        stub("outTradeNo=" + Store.str(last(), "outTradeNo") + "&status=closed");
        // Advancing 10 s runs the poll that is due, and that poll sees the closed status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> !qr.handler.hasCallbacks(qr.runnable));
        // A further 60 s with no callback pending shows the polling never posts itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(!qr.handler.hasCallbacks(qr.runnable));
        assertNull(shadowOf(qr).getNextStartedActivity());
        assertEquals("2", Store.str(last(), "payCode"));
    }

    @Test
    public void faceAccountIsAddedListedAndDeleted() {
        // The controller is kept so the list can later be cycled through restart.
        ActivityController<FacePayListActivity> list = Robolectric.buildActivity(FacePayListActivity.class).setup();
        RecyclerView recycler = list.get().findViewById(R.id.face_pay_recycler);
        // The store is seeded with one face account.
        await(() -> rows(recycler) == 1);
        FacePayQuoteActivity add = Robolectric.buildActivity(FacePayQuoteActivity.class,
                click(list.get(), R.id.floatbutton)).setup().get();
        type(add, R.id.zfb_account_edit, "cafe@example.com");
        type(add, R.id.zfb_name_edit, "李四");
        type(add, R.id.goods_name_edit, "咖啡");
        // The first submit, made without a note, is refused with a toast.
        add.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        type(add, R.id.goods_note_edit, "外带");
        add.findViewById(R.id.submit_btn).performClick();
        await(add::isFinishing);
        // Cycling the list through restart makes it load again, which brings in the new account.
        list.pause().stop().restart().start().resume();
        await(() -> rows(recycler) == 2);
        // onRestart asks for the list twice: let the second answer land before the search is sent
        awaitAnswers();
        EditText search = list.get().findViewById(R.id.serch_edit);
        search.setText("cafe");
        // The search is sent through the IME search action, not through a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the new account matches "cafe".
        await(() -> rows(recycler) == 1);
        assertEquals("cafe@example.com", ((TextView) recycler.getChildAt(0).findViewById(R.id.item_zfb_num)).getText().toString());
        recycler.getChildAt(0).findViewById(R.id.delete_tv).performClick();
        // Deleting takes a confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        await(() -> rows(recycler) == 0);
        // Only the seeded account is left in the store.
        assertEquals(1, server.store.table("faceAccounts").size());
        // With level "2" stored, a freshly built list hides its add button.
        SPUtils.put(RuntimeEnvironment.getApplication(), "level", "2");
        FacePayListActivity level2 = Robolectric.buildActivity(FacePayListActivity.class).setup().get();
        assertEquals(View.GONE, level2.findViewById(R.id.floatbutton).getVisibility());
    }

    @Test
    public void scannedFacePaymentIsRecorded() {
        DangmianfuActivity dmf = dangmianfu("25.8");
        // The order count is taken before scanning, so the refused code can be shown to add no
        // order.
        int orders = server.store.table("orders").size();
        // This scanned code is refused: the loading dialog closes, a toast shows, and no order is
        // written.
        scan(dmf, R.id.scan_btn, "2012345678901234");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("付款码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.store.table("orders").size());
        // This code is accepted, and the screen goes on to the result screen.
        scan(dmf, R.id.scan_btn, "284112345678901234");
        await(() -> shadowOf(dmf).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(CollectionStaticActivity.class, shadowOf(dmf).getNextStartedActivity()).setup().get();
        assertEquals("收款成功", text(result, R.id.pay_static));
        JsonObject order = order(text(result, R.id.order_num_tv));
        assertEquals("2", Store.str(order, "channelId"));
        // The typed "25.8" is stored with two decimals, as "25.80".
        assertEquals("25.80", Store.str(order, "totalAmount"));
        assertEquals("2088000000000011", Store.str(order, "authUserId"));
    }

    @Test
    public void faceQrPaymentIsPaidAndShown() throws Exception {
        DangmianfuActivity dmf = dangmianfu("9.9");
        // From the face-payment form, the QR button sets the page type to "dmf".
        Intent intent = click(dmf, R.id.code_btn);
        assertEquals("dmf", intent.getStringExtra("pageType"));
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
        // This flow polls with the second handler and runnable pair.
        Activity result = payAndAwait(qr, qr.handler1, qr.runnable1);
        assertEquals("￥9.90", text(result, R.id.order_price_tv));
        assertEquals("10000", Store.str(order(text(result, R.id.order_num_tv)), "payCode"));
    }

    @Test
    public void tongLianQrPaymentIsPaidAndShown() throws Exception {
        // TongLian amount screen with no pay-type box ticked; the intent carries tlPaytype "A01".
        Activity amount = tlSetamount("66");
        Intent intent = click(amount, R.id.code_btn);
        assertEquals("A01", intent.getStringExtra("tlPaytype"));
        // TongLian QR screens open TLCollectionStaticActivity, which payAndAwait chooses by the
        // screen's class.
        TLQrcodeActivity qr = Robolectric.buildActivity(TLQrcodeActivity.class, intent).setup().get();
        Activity result = payAndAwait(qr, qr.handler, qr.runnable);
        assertTrue(qrText(qr).startsWith("https://"));
        assertEquals("收款成功", text(result, R.id.pay_static));
        assertEquals("￥66.00", text(result, R.id.order_price_tv));
        JsonObject order = order(text(result, R.id.order_num_tv));
        assertEquals("3", Store.str(order, "channelId"));
        assertEquals("560581048160001", Store.str(order, "cusid"));
    }

    @Test
    public void tongLianUnionPayClosedShowsFailure() throws Exception {
        Activity amount = tlSetamount("5");
        // Ticking the yinlian box stores payName "银联" on the order.
        amount.findViewById(R.id.yinlian_check).performClick();
        TLQrcodeActivity qr = Robolectric.buildActivity(TLQrcodeActivity.class, click(amount, R.id.code_btn)).setup().get();
        await(() -> qr.handler.hasCallbacks(qr.runnable));
        assertEquals("银联", Store.str(last(), "payName"));
        // TongLian orders are closed by their id, not by outTradeNo.
        stub("id=" + Store.str(last(), "id") + "&status=closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(TLCollectionStaticActivity.class, shadowOf(qr).getNextStartedActivity()).setup().get();
        // A closed order still reaches the result screen, which shows a failure.
        assertEquals("收款失败", text(result, R.id.pay_static));
    }

    @Test
    public void tongLianScannedPaymentIsRecorded() {
        Activity amount = tlSetamount("18");
        // Ticking the wChart box gives tlPaytype "W01" on the scanned order.
        amount.findViewById(R.id.wChart_check).performClick();
        scan(amount, R.id.scan_btn, "134567890123456789");
        await(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("W01", Store.str(last(), "tlPaytype"));
        assertEquals("10000", Store.str(last(), "payCode"));
        // A four-digit code is refused with the same toast as other invalid codes.
        scan(amount, R.id.scan_btn, "1234");
        await(() -> "付款码无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pollingStaysStoppedOnceTheScreenIsGone() throws Exception {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "8");
        // Every polling screen type is checked in turn. A controller is returned so the screen can
        // be destroyed while its query is pending.
        ActivityController<QrcodeActivity> qr = open(QrcodeActivity.class, amount, R.id.code_btn);
        noPollAfterDestroy(qr, qr.get().handler, qr.get().runnable);
        // The face-payment QR screen is reached through a new dangmianfu form and polls with
        // handler1 and runnable1.
        qr = open(QrcodeActivity.class, dangmianfu("9"), R.id.code_btn);
        noPollAfterDestroy(qr, qr.get().handler1, qr.get().runnable1);
        ActivityController<ComputerCodeActivity> pc = open(ComputerCodeActivity.class, amount, R.id.computer_code_btn);
        noPollAfterDestroy(pc, pc.get().handler, pc.get().runnable);
        ActivityController<ComputerWebsiteActivity> site = open(ComputerWebsiteActivity.class, amount, R.id.computer_website_btn);
        noPollAfterDestroy(site, site.get().handler, site.get().runnable);
        ActivityController<TLQrcodeActivity> tl = open(TLQrcodeActivity.class, tlSetamount("5"), R.id.code_btn);
        noPollAfterDestroy(tl, tl.get().handler, tl.get().runnable);
    }

    @Test
    public void aSlowQueryIsNotOverlappedSoTheResultOpensOnce() throws Exception {
        Activity amount = setamount();
        type(amount, R.id.money_edit, "8");
        // The same amount screen opens both the QR page and the computer-code page; TongLian gets
        // its own amount screen.
        QrcodeActivity qr = open(QrcodeActivity.class, amount, R.id.code_btn).get();
        oneResult(qr, qr.handler, qr.runnable);
        ComputerCodeActivity pc = open(ComputerCodeActivity.class, amount, R.id.computer_code_btn).get();
        oneResult(pc, pc.handler, pc.runnable);
        TLQrcodeActivity tl = open(TLQrcodeActivity.class, tlSetamount("5"), R.id.code_btn).get();
        oneResult(tl, tl.handler, tl.runnable);
    }

    @Test
    public void faceListAsksAgainForAPageThatFailed() {
        // Adds 24 copies of the seeded account with ids 700 to 7023, giving 25 accounts in all.
        for (int i = 0; i < 24; i++) {
            JsonObject a = server.store.table("faceAccounts").get(0).getAsJsonObject().deepCopy();
            a.addProperty("id", "70" + i);
            server.store.table("faceAccounts").add(a);
        }
        FacePayListActivity list = Robolectric.buildActivity(FacePayListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.face_pay_recycler);
        // The first page shows 20 rows plus the footer at position 20, so the adapter holds 21
        // items.
        await(() -> recycler.getAdapter().getItemCount() == 21);
        // From here on, every list request fails with HTTP 500.
        server.on("getDMFList", p -> {
            throw new StubServer.HttpError(500, "系统繁忙");
        });
        await(() -> {
            // Scrolling to the footer makes the list request the next page and binds the footer so
            // its text can be read.
            recycler.scrollToPosition(20);
            View footer = recycler.getLayoutManager().findViewByPosition(20);
            return footer != null && "加载失败，请点我重试".equals(((TextView) footer).getText().toString());
        });
        // Registering the pay paths again restores the normal list answers.
        new PayPaths().register(server);
        recycler.findViewHolderForAdapterPosition(20).itemView.performClick();
        // After the retry there are 25 rows plus the footer, so the adapter holds 26 items.
        await(() -> recycler.getAdapter().getItemCount() == 26);
    }

    private Activity setamount() {
        // The amount screen is started with a merchant's smid and alias name as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetamountActivity.class)
                .putExtra("smid", "2088000000000001").putExtra("aliasName", "顺卡便利店");
        return Robolectric.buildActivity(SetamountActivity.class, intent).setup().get();
    }

    private Activity tlSetamount(String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLSetamountActivity.class)
                .putExtra("smid", "560581048160001");
        // The amount is typed only after setup, once the view exists.
        Activity amount = Robolectric.buildActivity(TLSetamountActivity.class, intent).setup().get();
        type(amount, R.id.money_edit, money);
        return amount;
    }

    /** The seeded account's row in FacePayListActivity opens the form. */
    private DangmianfuActivity dangmianfu(String money) {
        FacePayListActivity list = Robolectric.buildActivity(FacePayListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.face_pay_recycler);
        await(() -> rows(recycler) == 1);
        // Tapping the seeded row starts the form, and the intent it started is used to build
        // DangmianfuActivity.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        DangmianfuActivity dmf = Robolectric.buildActivity(DangmianfuActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The form opens with "商品" already in the goods name.
        assertEquals("商品", ((EditText) dmf.findViewById(R.id.goods_name_edit)).getText().toString());
        type(dmf, R.id.money_edit, money);
        return dmf;
    }

    /** Types the code into the scanner stand-in and hands its result back. */
    private void scan(Activity from, int button, String code) {
        // The scan button starts the capture screen, and the intent it started is also the request
        // that receiveResult matches.
        Intent intent = click(from, button);
        Activity capture = Robolectric.buildActivity(com.example.shunkapos.cap.android.CaptureActivity.class, intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        // The confirm button sets the capture screen's result code and intent.
        capture.findViewById(android.R.id.button1).performClick();
        // Hands the capture result to the starting screen's onActivityResult, as if the scanner
        // had returned.
        shadowOf(from).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Once the first query found the order waiting, the customer pays; the next poll opens the result. */
    private Activity payAndAwait(Activity qr, Handler handler, Runnable poll) throws Exception {
        // Once the poll is scheduled, the first query has answered and found the order waiting.
        await(() -> handler.hasCallbacks(poll));
        // The newest order is the one this screen created.
        JsonObject order = last();
        stub("outTradeNo=" + Store.str(order, "outTradeNo"));
        // 10 s of looper time runs the scheduled poll, which now sees the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Intent next = shadowOf(qr).getNextStartedActivity();
        // TongLian screens go to their own result class; every other screen goes to
        // CollectionStaticActivity.
        Class<? extends Activity> cls = qr instanceof TLQrcodeActivity ? TLCollectionStaticActivity.class : CollectionStaticActivity.class;
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next query is unanswered (the store is held) when the screen closes; its answer posts no new one. */
    private void noPollAfterDestroy(ActivityController<? extends Activity> screen, Handler handler, Runnable poll) throws Exception {
        await(() -> handler.hasCallbacks(poll));
        // While the lock is held, the query that the 10 s advance fires cannot be answered, so the
        // screen is destroyed with it still pending.
        synchronized (server.store) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            screen.pause().stop().destroy();
        }
        // After the lock is released, the pending answer arrives. It must not schedule a new poll
        // on the destroyed screen.
        awaitAnswers();
        assertFalse(handler.hasCallbacks(poll));
    }

    /** The customer pays; the next query is still unanswered 2 s later; the result opens once. */
    private void oneResult(Activity screen, Handler handler, Runnable poll) throws Exception {
        await(() -> handler.hasCallbacks(poll));
        stub("outTradeNo=" + Store.str(last(), "outTradeNo"));
        // The 12 s advance covers the poll that is due at 10 s plus 2 s more while its answer is
        // held back. A second result screen would show up here if queries overlapped.
        synchronized (server.store) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        }
        awaitAnswers();
        // Exactly one result screen was started: the first read finds it and the second finds
        // nothing.
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** What the 400 px QR code says. */
    private static String qrText(Activity qr) throws Exception {
        // Reads a 400 by 400 pixel block from the QR image, with a row stride of 400.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.src_code)).getDrawable()).getBitmap();
        int[] px = new int[400 * 400];
        code.getPixels(px, 0, 400, 0, 0, 400, 400);
        // ZXing binarizes the pixels and decodes them as a QR code, returning its text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Activity from, int button) {
        // Returns the controller, not the activity, so callers can drive its lifecycle.
        return Robolectric.buildActivity(screen, click(from, button)).setup();
    }

    private void stub(String query) throws Exception {
        // Calls the stub's pay endpoint with the given query. The "\\A" delimiter reads the whole
        // body as one token.
        try (InputStream in = new URL(server.url() + "stub/pay?" + query).openStream()) {
            // The stub must answer with code "200", or the test fails here.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"200\""));
        }
    }

    private JsonObject last() {
        // The match-everything predicate lists all orders. The last one is the newest, and the
        // call throws if there is none.
        List<JsonObject> orders = server.store.find("orders", o -> true);
        return orders.get(orders.size() - 1);
    }

    private JsonObject order(String outTradeNo) {
        return server.store.first("orders", "outTradeNo", outTradeNo);
    }

    private int rows(RecyclerView recycler) {
        // An explicit 1080 by 1920 measure and layout binds the children, since nothing has laid
        // the list out yet.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        int rows = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Only rows that have a delete button are counted, so a footer or other row without
            // delete_tv is left out. Only laid-out children are counted.
            rows += recycler.getChildAt(i).findViewById(R.id.delete_tv) == null ? 0 : 1;
        }
        return rows;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
