package com.quavidex.alicsmart.dialog;

import android.os.Bundle;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.listener.OnDeletePlayListConfirmListener;

/**
 * Asks before a stored playlist is deleted. Confirming hands the row's position to the hosting
 * activity, which must implement OnDeletePlayListConfirmListener; it deletes the playlist.
 */
public class DeletePlaylistDialogFragment extends ConfirmDialogFragment {

    private static final String KEY_POSITION = "position";

    /**
     * Used by the system when it restores the dialog; the position is then read from the
     * arguments.
     */
    public DeletePlaylistDialogFragment() {
    }

    public DeletePlaylistDialogFragment(int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, adapterPosition);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_playlist;
    }

    @Override
    protected void onSure() {
        ((OnDeletePlayListConfirmListener) getActivity()).OnDeleteConfirm(getArguments().getInt(KEY_POSITION));
        dismiss();
    }
}
