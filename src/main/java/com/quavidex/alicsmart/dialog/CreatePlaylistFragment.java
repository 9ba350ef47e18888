package com.quavidex.alicsmart.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.listener.OnConfirmListener;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.quavidex.alicsmart.utils.ToastUI;

/**
 * Asks for a playlist name and stores it with SqlUtil.insertPlaylist. On success the hosting
 * activity, which must implement OnConfirmListener, gets the new name and the dialog closes; a
 * blank or already stored name keeps the dialog open.
 */
public class CreatePlaylistFragment extends ConfirmDialogFragment {

    private EditText etName;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_playlist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        etName = (EditText) view.findViewById(R.id.et_name);
        return view;
    }

    @Override
    protected void onSure() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUI.showShort(R.string.local_playlist_name_empty);
        } else if (SqlUtil.insertPlaylist(name)) {
            ((OnConfirmListener) getActivity()).OnConfirm(name);
            dismiss();
        } else {
            ToastUI.showShort(R.string.local_playlist_exist);
        }
    }
}
