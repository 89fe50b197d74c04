/*
 * Polls the Wi-Fi connection info on its own thread for a MAC address, then writes it into
 * StatisticsHelper's shared static field and persists it.
 */
package com.ralreno.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

final class MacAddressRetriever implements Runnable {

    final WifiManager wifiManager;

    MacAddressRetriever(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        // Up to 10 attempts 300 ms apart, so about 3 seconds at most; if none succeeds, the shared
        // field is left unchanged.
        for (int retry = 0; retry < 10; retry++) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                // The field is set before syncMacAddress because that call persists the field only
                // when it is non-null.
                StatisticsHelper.macAddress = wifiInfo.getMacAddress();
                StatisticsHelper.syncMacAddress();
                break;
            } else {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
