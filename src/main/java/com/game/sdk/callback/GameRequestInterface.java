package com.game.sdk.callback;

/**
 * Result of an SDK request: the parsed bean, or a readable failure message.
 */
public interface GameRequestInterface {
    void onReqSuccess(Object result);

    void onReqFailed(String errorMsg);
}
