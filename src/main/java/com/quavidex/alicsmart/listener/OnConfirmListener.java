/*
 * Callback that passes a confirmation result as an untyped Object.
 */
package com.quavidex.alicsmart.listener;

public interface OnConfirmListener {
    void OnConfirm(Object result);
}
