/*
 * Shows a confirmation dialog with no title bar, built from activity_uploadlog, with cancel and
 * sure buttons. Taps on these buttons go to the one OnClickListenr given through
 * setOnClickListenr. Neither button dismisses the dialog, and a touch outside does not cancel it.
 * If no listener is set, taps do nothing.
 */
package com.quavidex.alicsmart.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavidex.alicsmart.R;

public class UploadLogDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnClickListenr mOnClickListenr;
    /**
     * Set to this fragment in onCreateView and cleared in onDestroyView; nothing else here reads
     * it.
     */
    private UploadLogDialogFragment mContext;

    public UploadLogDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_uploadlog, container, false);
        // The dialog's title bar is removed here, in onCreateView, where getDialog() already
        // returns the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (mOnClickListenr != null) {
                    mOnClickListenr.cancel();
                }
                break;
            case R.id.tv_sure:
                if (mOnClickListenr != null) {
                    mOnClickListenr.sure();
                }
                break;
            default:
                break;
        }
    }

    public interface OnClickListenr {
        void cancel();

        void sure();
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one, and null turns the button
     * callbacks off.
     */
    public void setOnClickListenr(OnClickListenr onClickListenr) {
        this.mOnClickListenr = onClickListenr;
    }
}
