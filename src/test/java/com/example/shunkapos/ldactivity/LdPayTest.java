/*
 * Covers the LD collection screen: a scanned-code payment, the balance and withdrawal it leads to,
 * and the balance hidden for merchant 2002. It also follows a QR payment through to its result
 * screen. The merchant is chosen by writing merchantUserId into SPUtils before the activity is
 * built. scan runs CaptureActivity and hands its result back by hand, and last returns the newest
 * order in the server store.
 */
package com.example.shunkapos.ldactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.cap.android.CaptureActivity;
import com.example.shunkapos.merchanthomeactivity.TLCollectionStaticActivity;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

public class LdPayTest extends ServerTest {

    @Test
    public void scannedPaymentIsWithdrawn() {
        // Written before the activity is built, so the screen's first load is for merchant 2001.
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2001");
        ActivityController<LDSetamountActivity> c = Robolectric.buildActivity(LDSetamountActivity.class).setup();
        LDSetamountActivity amount = c.get();
        await(() -> text(amount, R.id.ld_balance_tv).startsWith("余额:"));
        // The expected balance is the shown value after the three-character prefix 余额:, plus
        // 25.80. For example, 余额:100.00 gives 125.80.
        BigDecimal balance = new BigDecimal(text(amount, R.id.ld_balance_tv).substring(3)).add(new BigDecimal("25.80"));
        type(amount, R.id.money_edit, "25.8");
        amount.findViewById(R.id.wChart_check).performClick();
        // The order count is kept to show that the invalid code adds no order.
        int orders = server.store.table("orders").size();
        scan(amount, "1234");
        await(() -> "付款码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server.store.table("orders").size());
        scan(amount, "134567890123456789");
        await(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = last();
        assertEquals("4", Store.str(order, "channelId"));
        assertEquals("10000", Store.str(order, "payCode"));
        assertEquals("2", Store.str(order, "payPlatformType"));
        // The full stop and restart cycle is followed by the await below, which sees the balance
        // reloaded with the payment included.
        c.pause().stop().restart().start().resume();
        await(() -> text(amount, R.id.ld_balance_tv).equals("余额:" + balance));
        amount.findViewById(R.id.ld_withdraw_cash_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        await(() -> shadowOf(amount).peekNextStartedActivity() != null);
        assertEquals(LDSubmitStateActivity.class.getName(), shadowOf(amount).getNextStartedActivity().getComponent().getClassName());
        // The withdrawal draws the whole balance.
        assertEquals(balance.toString(), Store.str(server.store.find("ldDraws", o -> true).get(0), "drawAmount"));
        c.pause().stop().restart().start().resume();
        await(() -> text(amount, R.id.ld_balance_tv).equals("余额:0.00"));
        amount.findViewById(R.id.ld_withdraw_cash_tv).performClick();
        // With a zero balance the tap only shows a toast, with no confirm dialog.
        assertEquals("您没有可提现余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noApprovedRecordHidesTheBalance() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2002");
        Activity amount = Robolectric.buildActivity(LDSetamountActivity.class).setup().get();
        // Waits for the loading dialog to close before checking that the balance block is hidden.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, amount.findViewById(R.id.ld_setamount_relative).getVisibility());
    }

    @Test
    public void qrPaymentReachesItsResult() throws IOException {
        SPUtils.put(RuntimeEnvironment.getApplication(), "merchantUserId", "2001");
        Activity amount = Robolectric.buildActivity(LDSetamountActivity.class).setup().get();
        type(amount, R.id.money_edit, "9.9");
        amount.findViewById(R.id.yinlian_check).performClick();
        amount.findViewById(R.id.code_btn).performClick();
        LDQrcodeActivity qr = Robolectric.buildActivity(LDQrcodeActivity.class, shadowOf(amount).getNextStartedActivity()).setup().get();
        // The QR screen polls with a runnable posted on its handler; once it is posted, the order
        // already exists.
        await(() -> qr.handler.hasCallbacks(qr.runnable));
        JsonObject order = last();
        assertEquals("银联", Store.str(order, "payName"));
        // Marks the order paid through the server's stub/pay endpoint, outside the app, and checks
        // that the reply carries code 200.
        try (InputStream in = new URL(server.url() + "stub/pay?id=" + Store.str(order, "id")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"200\""));
        }
        // Advances the main looper two seconds, so the posted poll runs and sees the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(TLCollectionStaticActivity.class, shadowOf(qr).getNextStartedActivity()).setup().get();
        assertEquals("收款成功", text(result, R.id.pay_static));
        assertEquals("联动订单号", text(result, R.id.title_tv2));
        // The typed 9.9 is shown as ￥9.90.
        assertEquals("￥9.90", text(result, R.id.order_price_tv));
        assertEquals(Store.str(order, "outTradeNo"), text(result, R.id.order_num_tv));
    }

    /** Types the code into the scanner stand-in and hands its result back. */
    private void scan(Activity from, String code) {
        from.findViewById(R.id.scan_btn).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private JsonObject last() {
        // Relies on new orders being appended to the end of the orders table.
        return server.store.table("orders").get(server.store.table("orders").size() - 1).getAsJsonObject();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
