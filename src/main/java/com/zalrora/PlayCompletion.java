package com.zalrora;

/**
 * Called by ZalroRa only when a received message, status "2", finishes playing.
 */
public abstract class PlayCompletion {
    public abstract void onCompletion();
}
