package com.dorridex.flashlight;

/**
 * Observer that DataCenter notifies; type is one of DataCenter's AD_ codes.
 */
public interface DataObservable {
    void onDataChange(int type, long subType, Object data);
}
