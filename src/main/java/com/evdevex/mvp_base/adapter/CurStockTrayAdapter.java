/*
 * Shows a list of CurStockTrayItem rows in a RecyclerView, with one curstock_tray_item view per
 * row. The adapter keeps the caller's list itself rather than a copy, so onBindViewHolder and
 * getItemCount read whatever the list holds when RecyclerView asks. Each bind fills six
 * SuperTextView centre texts from the item. If a click listener was set beforehand, a click on the
 * row container reports the row's current layout position.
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
import com.evdevex.mvp_base.beans.CurStockTrayItem;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

public class CurStockTrayAdapter extends RecyclerView.Adapter<CurStockTrayAdapter.ViewHolder> {


    /**
     * Owned by the caller. Index order here is display order, and the list's size is the item
     * count.
     */
    private List<CurStockTrayItem> rlvList;

    private OnItemClickListener onItemClickListener;

    public CurStockTrayAdapter(List<CurStockTrayItem> rlvList){
        this.rlvList = rlvList;
    }

    /**
     * Only rows bound after this call get the click handler. Rows already on screen keep what they
     * had until they are bound again.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        XUIAlphaLinearLayout ll_item;
        SuperTextView stv_code;
        SuperTextView stv_spec1;
        SuperTextView stv_iqty;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        SuperTextView stv_dnote;

        /**
         * Each child view is found once per holder, so each later bind only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_item=  itemView.findViewById(R.id.ll_item);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_spec1 = itemView.findViewById(R.id.stv_spec1);
            stv_iqty = itemView.findViewById(R.id.stv_iqty);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_dnote = itemView.findViewById(R.id.stv_dnote);
            stv_qty = itemView.findViewById(R.id.stv_qty);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.curstock_tray_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position lies in 0..size-1, as limited by getItemCount on the same list.
        CurStockTrayItem sm = rlvList.get(position);
        holder.stv_code.setCenterString(sm.getCode());
        holder.stv_spec1.setCenterString(sm.getSpec());
        // The numeric quantities are turned into text by concatenating them with an empty string.
        holder.stv_iqty.setCenterString(""+sm.getIqty());
        holder.stv_qty.setCenterString(""+sm.getQty());
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_dnote.setCenterString(sm.getDnote());


        //为ItemView设置监听器
        if (onItemClickListener!=null){
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read when the click happens rather than taken from the bind
                    // call, so it still matches the list if rows have moved since this holder was
                    // bound.
                    onItemClickListener.onClick(holder.getLayoutPosition());
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return rlvList.size();
    }
}
