package com.quavidex.alicsmart.dialog;

import com.quavidex.alicsmart.R;

/**
 * Asks whether to log out. Confirming closes the dialog and calls onLoginOutComplete of the
 * activity that shows it, which must implement LoginOutListener; cancelling only closes it.
 */
public class LoginOutDialogFragment extends ConfirmDialogFragment {

    public interface LoginOutListener {
        void onLoginOutComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_out;
    }

    @Override
    protected void onSure() {
        dismiss();
        ((LoginOutListener) getActivity()).onLoginOutComplete();
    }
}
