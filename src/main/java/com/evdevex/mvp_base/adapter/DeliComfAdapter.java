/*
 * Lists DeliComf.Rows entries in a RecyclerView using deli_comf_list_item. Each SuperTextView gets
 * a fixed Chinese caption on the left and the row's value in the centre. Besides copying fields,
 * binding works out a piece count from pqty and iexchrate and shows pqty itself as the weight.
 * Click and long-click listeners are optional. Each is attached to the row container during
 * binding only if it was set before, and both receive the adapter position the row was bound with.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.DeliComf;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.math.BigDecimal;
import java.util.List;

public class DeliComfAdapter extends RecyclerView.Adapter<DeliComfAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to this list appear on the next bind or
     * count.
     */
    private List<DeliComf.Rows> rlvList;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public DeliComfAdapter(List<DeliComf.Rows> rlvList){
        this.rlvList = rlvList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }

    /**
     * Like the click setter, this takes effect only for rows bound after it is called.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        SuperTextView stv_num;
        XUIAlphaLinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_num = itemView.findViewById(R.id.stv_num);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deli_comf_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DeliComf.Rows sm = rlvList.get(position);
        // The left captions are written again on every bind along with the values: 名称 is name, 规格
        // spec, 批次 batch, 件数 piece count and 重量 weight.
        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_num.setLeftString("件数:");
        // Piece count is pqty / iexchrate, rounded half-up to two places, e.g. 25 / 10 gives
        // "2.50"; a row without an iexchrate, or with 0, shows no piece count.
        if (sm.getIexchrate() == null || sm.getIexchrate() == 0) {
            holder.stv_num.setCenterString("");
        } else {
            // BigDecimal.valueOf goes through the double's shortest decimal string, so a value
            // such as 0.1 stays exactly 0.1 instead of becoming its long binary expansion.
            BigDecimal ie = BigDecimal.valueOf(sm.getIexchrate().doubleValue());
            BigDecimal weight = BigDecimal.valueOf(sm.getPqty().doubleValue());
            // Giving a scale of 2 with half-up rounding stops divide from throwing on results that
            // never end. For example, 10 / 3 shows 3.33.
            holder.stv_num.setCenterString(weight.divide(ie,2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        holder.stv_qty.setLeftString("重量:");
        // Weight shows the raw pqty through string concatenation, without the rounding used for
        // the piece count.
        holder.stv_qty.setCenterString(""+sm.getPqty());
        //为ItemView设置监听器
        if (onItemClickListener!=null){
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound. It is not read again
                    // when the click happens.
                    onItemClickListener.onClick(position);
                }
            });
        }

        //为ItemView设置监听器
        if (onItemLongClickListener!=null){
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true consumes the long press, so the View does not also deliver a
                    // click for it.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return rlvList.size();
    }
}
