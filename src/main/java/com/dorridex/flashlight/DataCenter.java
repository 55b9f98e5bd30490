/*
 * Keeps one process-wide list of DataObservable observers and passes each event (type, subType,
 * data) to them. All members are static, so every caller shares the same list. register and
 * unregister skip null and avoid duplicate entries.
 */
package com.dorridex.flashlight;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataCenter {
    public static final int AD_LOADED = 1;
    public static final int AD_CLOSE = 2;
    public static final int AD_LOADVIEW = 3;
    public static final int AD_FACEBOOK_LOADED = 4;
    private static ConcurrentLinkedQueue<DataObservable> mObservableList = new ConcurrentLinkedQueue<>();

    public static void registerObserver(DataObservable observer) {
        if (observer != null) {
            synchronized (mObservableList) {
                if (!mObservableList.contains(observer)) {
                    mObservableList.add(observer);
                }
            }
        }
    }

    public static void unregisterObserver(DataObservable observer) {
        if (observer != null) {
            synchronized (mObservableList) {
                if (mObservableList.contains(observer)) {
                    mObservableList.remove(observer);
                }
            }
        }
    }

    /**
     * Calls onDataChange on each registered observer in turn, on the caller's thread, while
     * holding the list lock; an exception thrown by one observer stops delivery to the observers
     * after it.
     */
    public static void notifyData(int type, long subType, Object data) {
        if (mObservableList != null) {
            synchronized (mObservableList) {
                if (!mObservableList.isEmpty()) {
                    Iterator<DataObservable> iterator = mObservableList.iterator();
                    while (iterator.hasNext()) {
                        DataObservable searchObservable = iterator.next();
                        searchObservable.onDataChange(type, subType, data);
                    }
                }
            }
        }
    }
}
