package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * The contacts found for a spoken name or number, numbered as they are spoken. A row is chosen
 * by voice (startCall(position)) or by a tap; the speaker says so, and when it has finished saying
 * it CallNumber() places the call.
 */
public class ChosePhoneAdapter extends RecyclerView.Adapter<ChosePhoneAdapter.ViewHolder> {
    private static final String TAG = ChosePhoneAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ChoseBean> mData = new ArrayList<>();
    /** The row chosen last, null before a choice. */
    private ChoseBean chosen;

    public ChosePhoneAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the rows into this adapter's own list. This does not notify the view.
     */
    public void setData(ArrayList<ChoseBean> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Chooses the row at the position of the current page (0-based) and says whom it calls; the
     * task ends here, so that the end of this speech places the call (CallNumber()). A position
     * outside the page is spoken as an invalid operation.
     */
    public void startCall(int position) {
        if (position >= 0 && position < mData.size()) {
            chosen = mData.get(position);
            logShow("chosen: " + chosen);
            CSmartApplication.getInstance().setNaviOrPhoneOnClick(true);
            AlinkUtils.playTTSText(mContext.getString(R.string.phone_start, chosen.getResult()), false);
            CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            notifyDataSetChanged();
        } else {
            AlinkUtils.playTTSText(mContext.getString(R.string.opera_invalid), true);
        }
    }

    /**
     * Calls the chosen row: its phone, or the row itself when it is a bare number. Does nothing
     * unless a row was chosen since the screen opened or the last call started.
     */
    public void CallNumber() {
        if (!CSmartApplication.getInstance().isNaviOrPhoneOnClick() || chosen == null) {
            return;
        }
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
        String number = TextUtils.isEmpty(chosen.getPhone()) ? chosen.getResult() : chosen.getPhone();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chose_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChoseBean bean = mData.get(position);
        holder.tvIndex.setText((position + 1) + ".");
        holder.tvName.setText(bean.getResult());
        holder.tvPhone.setText(bean.getPhone());
        holder.layItem.setSelected(bean == chosen);
        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCall(position);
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
        TextView tvPhone;

        ViewHolder(View view) {
            super(view);
            layItem = (LinearLayout) view.findViewById(R.id.lay_item);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
