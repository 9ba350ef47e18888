/*
 * Shows the recommended-products tab as a static layout, with no listeners or data of its own.
 */
package com.quavidex.alicsmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.alicsmart.R;

/** The recommended-products tab of the intelligent control screen. */
public class IntelligentControlRecommentProductFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_intelligent_control_recommend_product, container, false);
    }
}
