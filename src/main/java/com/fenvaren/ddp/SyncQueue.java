package com.fenvaren.ddp;

public class SyncQueue<T> {
    public SyncQueue(int size) { }
    public void consumerPut(T item) { }
    public void reset() { }
}
