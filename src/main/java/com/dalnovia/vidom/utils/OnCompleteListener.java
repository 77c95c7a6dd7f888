/*
 * Callback with a single no-argument method, used for completion events.
 */
package com.dalnovia.vidom.utils;

public interface OnCompleteListener {
    void onComplete();
}
