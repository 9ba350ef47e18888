/*
 * Dialog fragment that shows the text passed in its arguments under Constants.INTENT_TOAST, with
 * no title bar, and closes itself 2000 ms later.
 */
package com.quavidex.alicsmart.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.Constants;

public class ToastDialogFragment extends DialogFragment {
	private ToastDialogFragment mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_toast, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		TextView tvToast = (TextView) view.findViewById(R.id.tv_toast);
		tvToast.setText(getArguments().getString(Constants.INTENT_TOAST));
		// The delayed close first checks mContext, which onDestroyView clears. It uses
		// dismissAllowingStateLoss so that a close coming after the state was saved does not
		// throw.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mContext != null) {
					dismissAllowingStateLoss();
				}
			}
		}, 2000);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContext = null;
	}

}
