package com.quavidex.alicsmart.listener;

/**
 * Callback that reports the list position a delete was confirmed for.
 */
public interface OnDeletePlayListConfirmListener {
    void OnDeleteConfirm(int position);
}
