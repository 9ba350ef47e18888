/*
 * Inflates the add-device tab and wires its search button: each tap sends the ACTION_BLE_START
 * broadcast through the hosting activity and shows a short searching toast.
 */
package com.quavidex.alicsmart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.ToastUI;

/**
 * The add-device tab of the intelligent control screen: its button starts the speaker search,
 * which MainActivity performs on ACTION_BLE_START.
 */
public class IntelligentControlAddDeviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_intelligent_control_add_device, container, false);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent(Constants.ACTION_BLE_START));
                // The toast shows at once, before any search has reported a result.
                ToastUI.showShort(R.string.intelligentcontrol_searching);
            }
        });
        return view;
    }
}
