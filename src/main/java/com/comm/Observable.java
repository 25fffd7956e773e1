package com.comm;

import com.clj.fastble.data.BleDevice;

/**
 * Subject side of Observer: registers observers and tells them a connection dropped.
 */
public interface Observable {
    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    void notifyObserver(BleDevice bleDevice);
}
