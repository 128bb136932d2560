/*
 * Shows current stock entries in a RecyclerView, one row per CurStockItem: warehouse, location,
 * code, spec, quantity, weight, batch, status and expiry date. Each bind sets only the centre
 * value of each SuperTextView and writes no captions. An optional tap callback receives the
 * holder's layout position, read when the click happens.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.CurStockItem;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

public class CurStockAdapter extends RecyclerView.Adapter<CurStockAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference. getItemCount reads its size on every call, so the
     * owner must notify the adapter after changing it.
     */
    private List<CurStockItem> rlvList;
    /**
     * Read at bind time; if it is still null then, the row gets no click handler at all.
     */
    private OnItemClickListener onItemClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        XUIAlphaLinearLayout ll_item;
        SuperTextView stv_whname;
        SuperTextView stv_locname;
        SuperTextView stv_code;
        SuperTextView stv_spec1;
        SuperTextView stv_qty;
        SuperTextView stv_iqty;
        SuperTextView stv_batno;
        SuperTextView stv_status1;
        SuperTextView stv_expdate;
        /**
         * Each view is looked up once when the row is inflated from curstock_mas_item.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            ll_item = itemView. findViewById(R.id.ll_item);
            stv_whname = itemView. findViewById(R.id.stv_whname);
            stv_locname = itemView. findViewById(R.id.stv_locname);
            stv_code = itemView. findViewById(R.id.stv_code);
            stv_spec1 = itemView. findViewById(R.id.stv_spec1);
            stv_qty = itemView. findViewById(R.id.stv_qty);
            stv_iqty = itemView. findViewById(R.id.stv_iqty);
            stv_batno = itemView. findViewById(R.id.stv_batno);
            stv_status1 = itemView. findViewById(R.id.stv_status1);
            stv_expdate = itemView. findViewById(R.id.stv_expdate);
        }
    }

    public CurStockAdapter(List<CurStockItem> list){
        rlvList = list;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.curstock_mas_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CurStockItem sm = rlvList.get(position);
        holder. stv_whname.setCenterString(sm.getWhname());
        holder. stv_locname.setCenterString(sm.getLocname());
        holder. stv_code.setCenterString(sm.getCode());
        holder. stv_spec1.setCenterString(sm.getSpec());
        // Quantity and weight become text by appending "", e.g. 3 gives "3".
        holder. stv_qty.setCenterString(sm.getQty() + "");
        holder. stv_iqty.setCenterString(sm.getIqty() + "");
        holder. stv_batno.setCenterString(sm.getBatno());
        holder. stv_status1.setCenterString(sm.getStatus());
        holder. stv_expdate.setCenterString(sm.getExpdate());
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time keeps the index correct even if
                    // rows have moved since this bind.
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
