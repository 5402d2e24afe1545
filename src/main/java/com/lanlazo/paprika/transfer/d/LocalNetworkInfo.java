/*
 * Takes a snapshot of the device's active network. detect records the network type, the Wi-Fi
 * BSSID and the listen port, and it lists IPv4 addresses of all non-loopback interfaces with the
 * Wi-Fi address first. writeJson writes those fields after the base class fields. A
 * LocalNetworkInfo built when there is no active network keeps its defaults.
 */
package com.lanlazo.paprika.transfer.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanlazo.paprika.transfer.a.TransferDefaults;
import com.lanlazo.paprika.transfer.e.IpConverter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalNetworkInfo extends TransferInfoBase {
    public String networkType;
    /**
     * Stays 8080 when detect finds no active network, as the port is only read from
     * TransferDefaults when one exists.
     */
    public int listenPort = 8080;
    /**
     * Left null when there is no active network; writeJson then omits device_ip.
     */
    public String[] hostAddresses;
    public String bssid;

    public static LocalNetworkInfo detect(Context context) {
        LocalNetworkInfo ret = new LocalNetworkInfo();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // Interface addresses are gathered for every network type, not only Wi-Fi.
                List<String> addrs = getIpv4Addresses();
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    ret.networkType = "wifi";
                    ret.bssid = wifiInfo.getBSSID(); // may be null
                    InetAddress addr = IpConverter.toInetAddress(wifiInfo.getIpAddress());
                    String wifiAddr = addr.getHostAddress();
                    if (wifiAddr != null && !addrs.contains(wifiAddr)) addrs.add(0, wifiAddr);
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    ret.networkType = "mobile";
                } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    ret.networkType = "ethernet";
                }

                // Any other connection type leaves networkType null but still records addresses
                // and port.
                ret.hostAddresses = new String[addrs.size()];
                addrs.toArray(ret.hostAddresses);

                ret.listenPort = TransferDefaults.getListenPort();
            }
        }

        return ret;
    }

    private static List<String> getIpv4Addresses() {
        List<String> ret = new ArrayList<String>();
        try {
            // Any exception while enumerating ends the scan and returns the addresses found so
            // far.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        if (!inetAddress.isLoopbackAddress()) {
                            ret.add(inetAddress.getHostAddress());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    @Override
    public final void writeJson(JSONObject dest) throws JSONException {
        // org.json removes a key put with a null value, so network_type and bssid are absent when
        // unknown.
        super.writeJson(dest);
        dest.put("network_type", networkType);
        dest.put("bssid", bssid);
        dest.put("listen_port", listenPort);
        if (hostAddresses != null && hostAddresses.length > 0) {
            JSONArray addressArray = new JSONArray();
            for (String address : hostAddresses) addressArray.put(address);
            dest.put("device_ip", addressArray);
        }
    }
}
