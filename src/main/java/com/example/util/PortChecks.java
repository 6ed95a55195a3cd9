/*
 * Small predicates over port numbers taken from codes, roster entries and rooms, plus a check of
 * the configured mode.
 */
package com.example.util;

import android.support.annotation.NonNull;

import com.example.app.AppConfig;
import com.example.bean.CodeInfo;
import com.example.bean.Room;
import com.example.bean.Roster;

public class PortChecks {

    public static boolean isSafeCodePort(@NonNull CodeInfo info) {
        // Each of the three port checks takes the port from its bean and delegates to
        // isLegacyPort.
        return isLegacyPort(info.getUser().getServerInfo().getP5222());
    }

    public static boolean isSafeRosterPort(@NonNull Roster roster) {
        return isLegacyPort(roster.getPort());
    }

    public static boolean isSafeRoomPort(@NonNull Room room) {
        return isLegacyPort(room.getP5222());
    }

    public static boolean isPrimaryServer() {
        // True only when the configured mode is 0.
        return AppConfig.getInstance().getConfig().getMode() == 0;
    }

    public static boolean isLegacyPort(int port) {
        // Ports below 30000 count as legacy; 5222 is legacy and 30000 is not.
        return port < 30000;
    }

    public static boolean isReservedPort(int port) {
        // Starts at 30051, so 30000 through 30050 are neither legacy nor reserved.
        return port >= 30051;
    }
}
