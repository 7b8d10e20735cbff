/*
 * Starts every activity the app's manifest declares under Robolectric and fails once, listing
 * every screen that threw. Each intent gets the string extras from EXTRAS rows whose first entry
 * equals the class's simple name. Names starting with LD also get parcelable beans, and names
 * starting with Wx get a bean too. Each start is caught separately, so the loop goes on past a
 * failing activity.
 */
package com.example.shunkapos;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity in the manifest can be created with the extras its callers pass. */
public class ManifestActivitiesTest extends ServerTest {

    /** The string extras the callers pass that a screen cannot start without. */
    private static final String[][] EXTRAS = {
            {"TongLianQuoteActivity02", "comproperty", "1"},
            {"WxCertificationActivity", "type", "1"},
            {"LDReportXWActivity01", "type", "0"}, {"LDReportXWActivity02", "type", "0"},
            {"LDReportXWActivity03", "type", "0"}, {"LDReportQYActivity01", "type", "0"},
            {"QrcodeActivity", "pageType", "zft"}, {"QrcodeActivity", "hbFqNum", ""},
            {"QrcodeActivity", "totalAmount", "1.00"}, {"QrcodeActivity", "meType", "1"},
            {"ComputerCodeActivity", "hbFqNum", ""}, {"ComputerCodeActivity", "totalAmount", "1.00"},
            {"ComputerWebsiteActivity", "hbFqNum", ""}, {"ComputerWebsiteActivity", "totalAmount", "1.00"},
            {"TLQrcodeActivity", "tlPaytype", "W01"}, {"TLQrcodeActivity", "money", "1.00"},
            {"TLCollectionStaticActivity", "pageType", "1"}, {"TLCollectionStaticActivity", "trxstatus", "0000"},
            {"TLCollectionStaticActivity", "fintime", "20261216120000"}, {"TLCollectionStaticActivity", "trxamt", "100"},
            {"CommBankListActivity", "option", "0"},
            {"KdbPieceActivity", "busNature", "1"},
            {"CollectionDetailActivity", "chType", "0"}, {"CollectionDetailActivity", "payCode", "10000"},
            {"WxOrderDetailActivity", "chType", "0"}, {"WxOrderDetailActivity", "payCode", "10000"},
    };

    @Test
    public void everyActivityStarts() throws Exception {
        // GET_ACTIVITIES fills the activities array with every activity entry of the package's
        // manifest.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.example.shunkapos", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            // Takes the text after the last dot, so a name ending in .QrcodeActivity gives
            // QrcodeActivity and picks up four EXTRAS rows. A name with no dot stays whole, since
            // lastIndexOf returns -1.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            // Every matching row is added, so one screen can get several extras.
            for (String[] extra : EXTRAS) {
                if (extra[0].equals(name)) {
                    intent.putExtra(extra[1], extra[2]);
                }
            }
            if (name.startsWith("LD")) {
                intent.putExtra("beans", new LDDataBean());
                // Gson turns "{}" into an instance with every field left at its default, null for
                // objects.
                intent.putExtra("ldBean", new Gson().fromJson("{}", ChannelListBean.ldPosIncomingVO.class));
            } else if (name.startsWith("Wx")) {
                intent.putExtra("ldBean", new Gson().fromJson("{}", ChannelListBean.wxPosIncoming.class));
            }
            // Catching Throwable rather than Exception also collects errors, such as a missing
            // class or resource, instead of ending the loop.
            try {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                assertTrue(info.name, activity.getWindow().getDecorView() != null);
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // The failures, one per line, form the message, so a single run reports every screen that
        // did not start.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
