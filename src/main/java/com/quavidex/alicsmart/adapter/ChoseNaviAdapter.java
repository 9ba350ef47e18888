package com.quavidex.alicsmart.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.ChoseBean;
import com.quavidex.alicsmart.bean.PackageInfo;

import java.util.List;

/**
 * The places found for a spoken destination. A place is chosen by voice (startNavi(position)) or
 * by a tap; the speaker says so, and when it has finished saying it startNavi() hands the place's
 * coordinates to a map app.
 */
public class ChoseNaviAdapter extends ChoseAdapter<ChoseNaviAdapter.ViewHolder> {
    private static final String TAG = ChoseNaviAdapter.class.getSimpleName();

    public ChoseNaviAdapter(Context context) {
        super(context, R.string.navi_start);
    }

    public int getDataSize() {
        return getItemCount();
    }

    /**
     * Chooses the place at the position of the current page (0-based) and says so.
     */
    public void startNavi(int position) {
        choose(position);
    }

    /**
     * Opens a map app on the chosen place (a geo: URI with its coordinates and name): the first
     * installed one of those MainActivity found, else any that takes it. Does nothing unless a
     * place was chosen since the screen opened or the last navigation started.
     */
    public void startNavi() {
        ChoseBean chosen = takeChosen();
        if (chosen == null) {
            return;
        }
        String point = chosen.getLatitude() + "," + chosen.getLongitude();
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(chosen.getResult()) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<PackageInfo> maps = CSmartApplication.getInstance().getListInstall();
        if (!maps.isEmpty()) {
            intent.setPackage(maps.get(0).getPackageName());
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logShow("no map app: " + e);
            AlinkUtils.playTTSText(mContext.getString(R.string.navi_no_map), false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chose_navi, parent, false));
    }

    @Override
    void bindDetails(ViewHolder holder, ChoseBean bean) {
        holder.tvAddress.setText(bean.getAddress());
        if (bean.getDistance() < 1000) {
            holder.tvDistance.setText(mContext.getString(R.string.chose_distance_m, bean.getDistance()));
        } else {
            holder.tvDistance.setText(mContext.getString(R.string.chose_distance_km, bean.getDistance() / 1000f));
        }
    }

    static class ViewHolder extends ChoseAdapter.ViewHolder {
        TextView tvAddress;
        TextView tvDistance;

        ViewHolder(View view) {
            super(view);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
