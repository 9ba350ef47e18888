package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.ChoseBean;
import com.quavidex.alicsmart.utils.Constants;

import java.util.ArrayList;

/**
 * What the choice lists of the voice tasks share: the rows of the current page, numbered as they
 * are spoken, and the row chosen by voice or by a tap. Choosing says so and ends the task; when the
 * speaker has finished saying it, the subclass acts on the row that takeChosen() hands over.
 */
public abstract class ChoseAdapter<VH extends ChoseAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = ChoseAdapter.class.getSimpleName();
    protected Context mContext;
    private ArrayList<ChoseBean> mData = new ArrayList<>();
    /** The row chosen last, null before a choice. */
    private ChoseBean chosen;
    /** What is said on a choice, with the row's name. */
    private final int startText;

    ChoseAdapter(Context context, int startText) {
        this.mContext = context;
        this.startText = startText;
    }

    /**
     * Copies the rows into this adapter's own list. This does not notify the view.
     */
    public void setData(ArrayList<ChoseBean> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Chooses the row at the position of the current page (0-based) and says so; the task ends
     * here, so that the end of this speech lets the subclass act on it. A position outside the
     * page is spoken as an invalid operation.
     */
    void choose(int position) {
        if (position >= 0 && position < mData.size()) {
            chosen = mData.get(position);
            logShow("chosen: " + chosen);
            CSmartApplication.getInstance().setNaviOrPhoneOnClick(true);
            AlinkUtils.playTTSText(mContext.getString(startText, chosen.getResult()), false);
            CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            notifyDataSetChanged();
        } else {
            AlinkUtils.playTTSText(mContext.getString(R.string.opera_invalid), true);
        }
    }

    /**
     * The chosen row, handed over once: null unless a row was chosen since the screen opened or
     * the last hand-over.
     */
    ChoseBean takeChosen() {
        if (!CSmartApplication.getInstance().isNaviOrPhoneOnClick() || chosen == null) {
            return null;
        }
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
        return chosen;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ChoseBean bean = mData.get(position);
        holder.tvIndex.setText((position + 1) + ".");
        holder.tvName.setText(bean.getResult());
        holder.layItem.setSelected(bean == chosen);
        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(position);
            }
        });
        bindDetails(holder, bean);
    }

    /**
     * Shows what the row holds besides its number and name.
     */
    abstract void bindDetails(VH holder, ChoseBean bean);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layItem;
        TextView tvIndex;
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            layItem = (LinearLayout) view.findViewById(R.id.lay_item);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
