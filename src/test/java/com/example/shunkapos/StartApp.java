/*
 * Runs the app as a user would see it start. It stores the first merchant of the configured
 * account and launches the manifest's launcher activity against the server. Once the home screen
 * has loaded, it prints every visible text and saves a picture of the window as target/start.png.
 * signIn is shared with HomeTest, which needs the same keys stored before MainActivity is built.
 * The screen qualifiers and native graphics mode on the class make the drawn bitmap hold real
 * pixels at a fixed size.
 */
package com.example.shunkapos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shunkapos.stub.Store;
import com.example.shunkapos.stub.StubServer;
import com.example.shunkapos.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README, "Start"): the stub server, then the launcher activity of the manifest
 * under Robolectric; prints the texts the home screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {

    /** What the sign-in (not part of this program) stores: the account's first merchant. */
    static void signIn(StubServer server) {
        Context context = RuntimeEnvironment.getApplication();
        // The account setting's userId selects which merchants belong to the account; the first
        // match found is used.
        String account = Store.str(server.store.setting("account"), "userId");
        JsonObject m = server.store.find("merchants", o -> account.equals(Store.str(o, "userId"))).get(0);
        // These merchant fields are stored under the same key names, while its userId and username
        // go under mUserId and mUsername.
        for (String key : new String[]{"merchantUserId", "parentId", "merchantName", "merchantType", "level"}) {
            SPUtils.put(context, key, Store.str(m, key));
        }
        SPUtils.put(context, "mUserId", Store.str(m, "userId"));
        SPUtils.put(context, "mUsername", Store.str(m, "username"));
    }

    @Test
    public void start() throws Exception {
        signIn(server);
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity marked as launcher in the manifest rather than naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_merch_layout);
        TextView notice = activity.findViewById(R.id.notice_tv);
        // Same readiness test as HomeTest.start: the refresh has finished and the notice bar is
        // filled.
        await(() -> !swipe.isRefreshing() && notice.length() > 0);
        View decor = activity.getWindow().getDecorView();
        System.out.println("launcher: " + launch.getComponent().getClassName() + ", stub server: " + server.url());
        print(decor);
        // The decor view was laid out by setup, so its size is the window set by the qualifiers;
        // 360x640dp at xhdpi is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not searched further; an empty TextView prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
