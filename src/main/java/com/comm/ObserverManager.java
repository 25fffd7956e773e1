/*
 * Keeps one process-wide list of Observer instances and broadcasts events to them. A disconnect
 * goes out through the Observable notifyObserver method, and each of the three response beans has
 * its own notify method that calls the matching callback on every listed observer.
 */
package com.comm;

import com.bean.BleReceiver.BleRespondAppSignIsOkBean;
import com.bean.BleReceiver.BleRespondDevicePublicKeyBean;
import com.bean.BleReceiver.BleRespondDeviceSignKeyBean;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager implements Observable {
    public static ObserverManager getInstance(){
        return ObserverManagerHolder.sObserverManager;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    private static class ObserverManagerHolder{
        private static final ObserverManager sObserverManager = new ObserverManager();
    }

    private List<Observer> observers = new ArrayList<Observer>();
    @Override
    public void addObserver(Observer observer) {
        // There is no duplicate check, so an observer added twice is notified twice for each
        // event.
        observers.add(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        // indexOf and remove both match by equals, and remove drops only the first match, so one
        // of two duplicate entries stays registered.
        if(observers.indexOf(observer) >= 0){
            observers.remove(observer);
        }
    }
    @Override
    public void notifyObserver(BleDevice bleDevice) {
        // The loop runs by index and rereads size on each pass instead of using an iterator, so
        // callbacks run in registration order.
        for(int i = 0; i < observers.size(); i++){
            Observer observer = observers.get(i);
            observer.disConnected(bleDevice);
        }
    }

    public void notifyObserverDeivePublicKey(BleRespondDevicePublicKeyBean bleRespondDevicePublicKeyBean){
        for(int i = 0; i < observers.size(); i++){
            Observer observer = observers.get(i);
            observer.getDeivePublicKey(bleRespondDevicePublicKeyBean);
        }
    }

    public void notifyObserverDeviceSignKey(BleRespondDeviceSignKeyBean bleRespondDeviceSignKeyBean){
        for(int i = 0; i < observers.size(); i++){
            Observer observer = observers.get(i);
            observer.getDeviceSignKey(bleRespondDeviceSignKeyBean);
        }
    }

    public void notifyObserverisDeviceCheckOk(BleRespondAppSignIsOkBean bleRespondAppSignIsOkBean){
        for(int i = 0; i < observers.size(); i++){
            Observer observer = observers.get(i);
            observer.isDeviceCheckOk(bleRespondAppSignIsOkBean);
        }
    }
}
