package com.quavidex.alicsmart.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavidex.alicsmart.R;

/**
 * A dialog without a title whose layout holds a cancel button (tv_cancel), which closes it, and a
 * confirm button (tv_sure), which calls onSure.
 */
public abstract class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The dialog's layout, holding tv_cancel and tv_sure.
     */
    protected abstract int getLayoutId();

    protected abstract void onSure();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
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
                onSure();
                break;
            default:
                break;
        }
    }
}
