package com.quavidex.alicsmart.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.listener.OnDeletePlayListConfirmListener;

/**
 * Asks before a stored playlist is deleted. Confirming hands the row's position to the hosting
 * activity, which must implement OnDeletePlayListConfirmListener; it deletes the playlist.
 */
public class DeletePlaylistDialogFragment extends DialogFragment implements View.OnClickListener {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_playlist, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                ((OnDeletePlayListConfirmListener) getActivity()).OnDeleteConfirm(getArguments().getInt(KEY_POSITION));
                dismiss();
                break;
            default:
                break;
        }
    }
}
