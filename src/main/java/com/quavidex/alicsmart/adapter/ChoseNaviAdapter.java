package com.quavidex.alicsmart.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.ChoseBean;
import com.quavidex.alicsmart.utils.Constants;

import java.util.ArrayList;

/**
 * The places found for a spoken destination, numbered as they are spoken. A place is chosen by
 * voice (startNavi(position)) or by a tap; the speaker says so, and when it has finished saying it
 * startNavi() hands the place's coordinates to a map app.
 */
public class ChoseNaviAdapter extends RecyclerView.Adapter<ChoseNaviAdapter.ViewHolder> {
    private static final String TAG = ChoseNaviAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ChoseBean> mData = new ArrayList<>();
    /** The place chosen last, null before a choice. */
    private ChoseBean chosen;

    public ChoseNaviAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the places into this adapter's own list. This does not notify the view.
     */
    public void setData(ArrayList<ChoseBean> data) {
        mData.clear();
        mData.addAll(data);
    }

    public int getDataSize() {
        return mData.size();
    }

    /**
     * Chooses the place at the position of the current page (0-based) and says so; the task ends
     * here, so that the end of this speech starts the navigation (startNavi()). A position outside
     * the page is spoken as an invalid operation.
     */
    public void startNavi(int position) {
        if (position >= 0 && position < mData.size()) {
            chosen = mData.get(position);
            logShow("chosen: " + chosen);
            CSmartApplication.getInstance().setNaviOrPhoneOnClick(true);
            AlinkUtils.playTTSText(mContext.getString(R.string.navi_start, chosen.getResult()), false);
            CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            notifyDataSetChanged();
        } else {
            AlinkUtils.playTTSText(mContext.getString(R.string.opera_invalid), true);
        }
    }

    /**
     * Opens a map app on the chosen place (a geo: URI with its coordinates and name). Does nothing
     * unless a place was chosen since the screen opened or the last navigation started.
     */
    public void startNavi() {
        if (!CSmartApplication.getInstance().isNaviOrPhoneOnClick() || chosen == null) {
            return;
        }
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
        String point = chosen.getLatitude() + "," + chosen.getLongitude();
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(chosen.getResult()) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChoseBean bean = mData.get(position);
        holder.tvIndex.setText((position + 1) + ".");
        holder.tvName.setText(bean.getResult());
        holder.tvAddress.setText(bean.getAddress());
        if (bean.getDistance() < 1000) {
            holder.tvDistance.setText(mContext.getString(R.string.chose_distance_m, bean.getDistance()));
        } else {
            holder.tvDistance.setText(mContext.getString(R.string.chose_distance_km, bean.getDistance() / 1000f));
        }
        holder.layItem.setSelected(bean == chosen);
        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavi(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layItem;
        TextView tvIndex;
        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;

        ViewHolder(View view) {
            super(view);
            layItem = (LinearLayout) view.findViewById(R.id.lay_item);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
