package com.common;

/**
 * State shared across one BLE exchange: cmd 1 marks an IP-address request made for a file transfer
 * (the dispatcher then starts the transfer), and ipAddress is the speaker's LAN address it reported.
 */
public class BleCommand {
    public static int cmd = 0;
    public static String ipAddress = "";
}
