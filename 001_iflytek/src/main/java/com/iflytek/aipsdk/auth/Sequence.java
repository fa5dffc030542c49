/*
 * Process-wide counter: getInstance returns one lazily created instance, and getNextId increments
 * under a lock, so the first call returns 1.
 */
package com.iflytek.aipsdk.auth;

public class Sequence {

    private final String TAG = Sequence.class.getSimpleName();

    private static class SingletonHolder {
        private static final Sequence INSTANCE = new Sequence();
    }

    private Sequence() {
    }

    public static final Sequence getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private long id = 0L;

    /**
     * Returns the last id handed out without taking the lock.
     */
    public long getId() {
        return id;
    }

    private byte[] lock = new byte[0];

    public long getNextId() {
        synchronized (lock) {
            id++;
            return id;
        }
    }
}
