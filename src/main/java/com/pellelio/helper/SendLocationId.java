package com.pellelio.helper;

/**
 * Callback that passes on a location id as a string.
 */
public interface SendLocationId {

    void sendId(String id);
}
