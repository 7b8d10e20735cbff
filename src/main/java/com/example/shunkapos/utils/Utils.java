/*
 * Device helpers: whether GPS or network location is on, the device's IPv4 address, and dimming an
 * activity window by its alpha.
 */
package com.example.shunkapos.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** the Wi-Fi address, else the first non-loopback IPv4 address, else "" */
    public static String getLocalIPAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or no Wi-Fi address gives 0, which sends control on to the
        // interface scan.
        int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The Wi-Fi int holds the address low byte first, so each octet is taken by shifting
            // right 8 more bits and masking to one byte.
            return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Interfaces and their addresses are walked in enumeration order and the first
                    // non-loopback IPv4 wins, so the result may belong to a cellular or other
                    // interface.
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setBackgroundAlpha(Context context, float alpha) {
        // Other contexts are ignored, since only an activity has a window to dim.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
