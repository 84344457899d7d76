package com.game.sdk.callback;

/**
 * Taps on the custom buttons of the one-key login page.
 */
public interface SyInterface {
    void syOtherCallback();

    void sySelectAccountCallback();
}
