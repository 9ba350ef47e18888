package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.ChoseBean;

/**
 * The contacts found for a spoken name or number. A row is chosen by voice (startCall(position))
 * or by a tap; the speaker says whom it calls, and when it has finished saying it CallNumber()
 * places the call.
 */
public class ChosePhoneAdapter extends ChoseAdapter<ChosePhoneAdapter.ViewHolder> {

    public ChosePhoneAdapter(Context context) {
        super(context, R.string.phone_start);
    }

    /**
     * Chooses the row at the position of the current page (0-based) and says whom it calls.
     */
    public void startCall(int position) {
        choose(position);
    }

    /**
     * Calls the chosen row: its phone, or the row itself when it is a bare number. Does nothing
     * unless a row was chosen since the screen opened or the last call started.
     */
    public void CallNumber() {
        ChoseBean chosen = takeChosen();
        if (chosen == null) {
            return;
        }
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
    void bindDetails(ViewHolder holder, ChoseBean bean) {
        holder.tvPhone.setText(bean.getPhone());
    }

    static class ViewHolder extends ChoseAdapter.ViewHolder {
        TextView tvPhone;

        ViewHolder(View view) {
            super(view);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
