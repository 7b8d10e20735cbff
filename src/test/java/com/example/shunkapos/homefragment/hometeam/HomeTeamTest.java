/*
 * Drives the team screen and its rate editor against the shared test server. It checks three
 * things: the partner list's totals and paging, how failed loads are retried, and how a rate
 * change reaches the server's store. Each test builds HomeTeamActivity with Robolectric and polls
 * with await until the asynchronous loads reach the RecyclerView. Rows are read through row, which
 * forces a layout first so that child views exist. The rate test carries the started Intent from
 * the team screen into HomeTeamRateActivity, then brings the stopped team screen back through its
 * controller to read the reloaded list.
 */
package com.example.shunkapos.homefragment.hometeam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.ServerTest;
import com.example.shunkapos.datafragment.datapersonalresults.fragment.DataTotalPartnerFragment;
import com.example.shunkapos.stub.Store;
import com.example.shunkapos.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeTeamTest extends ServerTest {

    /**
     * The partner list sits in the hosted fragment's layout but is found by id through the
     * activity.
     */
    private RecyclerView list(HomeTeamActivity team) {
        return team.findViewById(R.id.data_month_results_list_view);
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out in a
     * 1080x1920 frame before reading. Without that the RecyclerView has no children and getChildAt
     * returns null. position is a child index, which equals the adapter position only while the
     * list is unscrolled, as it is here.
     */
    private String row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void partnerTotalsPageAndLoadMore() {
        // A partner's total counts its merchants' paid orders, not the refunded ones.
        server.store.table("merchants").add(json("{merchantUserId:'2990',userId:'9002'}"));
        server.store.table("orders").add(json("{merchantUserId:'2990',totalAmount:'12.50',payCode:'10000',isRefund:''}"));
        server.store.table("orders").add(json("{merchantUserId:'2990',totalAmount:'5.00',payCode:'10000',isRefund:'1'}"));
        // setup runs create, start and resume, so the first page load starts without any further
        // call.
        HomeTeamActivity team = Robolectric.buildActivity(HomeTeamActivity.class).setup().get();
        RecyclerView list = list(team);
        // pageSize 2: the first page, then the footer's load-more brings the third partner.
        await(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals("李四", row(list, 0, R.id.data_name_tv));
        assertEquals("王五", row(list, 1, R.id.data_name_tv));
        assertEquals("赵六", row(list, 2, R.id.data_name_tv));
        // Only the paid 12.50 order counts, so the first partner shows ￥12.50 rather than 17.50.
        assertEquals("￥12.50", row(list, 0, R.id.data_amount_tv));
    }

    @Test
    public void failedLoadsStopTheSpinnerAndAskForTheSamePageAgain() {
        // The handler already registered for getTotalAmount is read out of the server's private
        // handlers map by reflection, so the wrapper below can pass requests on to it.
        StubServer.Handler real = ReflectionHelpers.<Map<String, StubServer.Handler>>getField(server, "handlers").get("getTotalAmount");
        // A thread-safe list, because the handler appends to it while the test thread later reads
        // it.
        List<String> asked = new CopyOnWriteArrayList<>();
        // A one-element array lets the lambda see the flag that is flipped further down.
        boolean[] down = {false};
        // the load-more of page 2 fails once, as does everything while down
        server.on("getTotalAmount", p -> {
            asked.add(p.get("pageNo"));
            // asked.size() is checked after the add, so the second request, page 2's first try, is
            // the one that fails. The pages asked for are then 1 (served), 2 (failed) and 2 again
            // (served), which is the list asserted below.
            if (down[0] || asked.size() == 2) {
                throw new StubServer.HttpError(500, "服务繁忙");
            }
            return real.handle(p);
        });
        HomeTeamActivity team = Robolectric.buildActivity(HomeTeamActivity.class).setup().get();
        RecyclerView list = list(team);
        // Three children means two partner rows plus the footer, and the footer's text has
        // switched to the retry prompt after the failed page.
        await(() -> list.getChildCount() == 3 && "加载失败，请点我重试".equals(((TextView) list.getChildAt(2)).getText().toString()));
        // Clicking the footer asks for the failed page again instead of moving on to page 3.
        list.getChildAt(2).performClick();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[1, 2, 2]", asked.toString());
        assertEquals("赵六", row(list, 2, R.id.data_name_tv));

        // From here on every getTotalAmount request fails.
        down[0] = true;
        SwipeRefreshLayout swipe = team.findViewById(R.id.data_month_results_swipe);
        ((DataTotalPartnerFragment) team.getFragmentManager().findFragmentById(R.id.team_fragment)).onRefresh();
        // The spinner has to stop on a failed refresh too, and the server's error message is shown
        // as a toast.
        await(() -> !swipe.isRefreshing());
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateChangeIsSavedAndTheTeamReloads() {
        // The controller is kept so the team screen can be paused, stopped and later restarted
        // around the rate screen's lifetime.
        ActivityController<HomeTeamActivity> controller = Robolectric.buildActivity(HomeTeamActivity.class).setup();
        HomeTeamActivity team = controller.get();
        RecyclerView list = list(team);
        await(() -> list.getAdapter().getItemCount() >= 2);
        // Called only for its measure and layout, so that child 0 exists to be clicked.
        row(list, 0, R.id.data_name_tv);
        list.getChildAt(0).performClick();
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // rate screen from it itself.
        Intent intent = shadowOf(team).getNextStartedActivity();
        // Under the rate screen the team screen is stopped with its state saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertEquals("9002", intent.getStringExtra("parnterId"));
        HomeTeamRateActivity rate = Robolectric.buildActivity(HomeTeamRateActivity.class, intent).setup().get();
        TextView xyk = rate.findViewById(R.id.js_flt1_tv);
        EditText ninetyNine = rate.findViewById(R.id.serverNinetyNineEd);
        // Both the partner's current fee and its allowed range are filled in from the server, so
        // the test waits for both before using the form.
        await(() -> "20".equals(ninetyNine.getText().toString())
                && "(0~50)".equals(((TextView) rate.findViewById(R.id.serverNinetyNine_mine)).getText().toString()));
        assertEquals("0.60%+3元", xyk.getText().toString());

        // Submitting needs a fresh pick of both settlements.
        rate.findViewById(R.id.submit_btn).performClick();
        // The submit refuses for credit-card settlement first and then for scan settlement, so
        // both picks are needed before the fee is checked at all.
        assertEquals("选择信用卡结算", ShadowToast.getTextOfLatestToast());
        pick(rate, R.id.js_flt1_relative, 1);
        rate.findViewById(R.id.submit_btn).performClick();
        assertEquals("选择扫码结算", ShadowToast.getTextOfLatestToast());
        pick(rate, R.id.js_flt0_relative, 0);

        // A fee over its ceiling is refused on its field.
        ninetyNine.setText("51");
        rate.findViewById(R.id.submit_btn).performClick();
        // 51 is above the ceiling of 50 shown as (0~50), so the error is set on the field itself.
        assertEquals("不能大于基本值", ninetyNine.getError());
        ninetyNine.setText("");
        rate.findViewById(R.id.submit_btn).performClick();
        // An empty field gets a different error than one over the ceiling.
        assertEquals("请输入整数", ninetyNine.getError());
        ninetyNine.setText("50");
        ninetyNine.setError(null);
        rate.findViewById(R.id.submit_btn).performClick();
        // A successful save finishes the rate screen.
        await(rate::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The stored partner now holds the entered fee and the values of the two settlement
        // options that were picked.
        JsonObject partner = server.store.first("partners", "userId", "9002");
        assertEquals("50", Store.str(partner, "serverNinetyNine"));
        assertEquals("2", Store.str(partner, "rateT0"));
        assertEquals("11", Store.str(partner, "qrsettleRate"));
        // The event made the team screen load its list again, with the new label.
        controller.restart().resume();
        RecyclerView reloaded = list(team);
        // The adapter is checked for null because the reload may not have set one yet.
        await(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() >= 2);
        reloaded.measure(0, 0);
        reloaded.layout(0, 0, 1080, 1920);
        reloaded.getChildAt(0).performClick();
        // Picking option 1 for credit-card settlement changed the label handed on from 0.60%+3元 to
        // 0.63%+3元.
        assertEquals("0.63%+3元", shadowOf(team).getNextStartedActivity().getStringExtra("xyk"));
    }

    /**
     * Gson's parseString is lenient, so the seed rows can use unquoted keys and single quotes.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Opens a settlement picker, selects the grid item at position and confirms it. getView builds
     * a fresh item view, so the click works even though the dialog's grid was never laid out.
     */
    private void pick(HomeTeamRateActivity rate, int relative, int position) {
        rate.findViewById(relative).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.data_bill_dialog_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        dialog.findViewById(R.id.data_bill_dialog_btn).performClick();
    }
}
