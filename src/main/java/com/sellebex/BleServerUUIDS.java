/*
 * Holds the fixed UUIDs of one service and two of its characteristics, shared as public constants.
 */
package com.sellebex;

import java.util.UUID;

public class BleServerUUIDS {
    public static final UUID  mServiceUUID  = UUID.fromString("0000FFFF-0000-1000-8000-00805F9B34FB");
    public static final UUID  mCharacteristicAccessUUID = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
    public static final UUID  mCharacteristicSendUUID = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");

}
