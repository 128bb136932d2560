/*
 * Lists the labels of an allocation as RecyclerView rows, one per AllocationLabel. Each bind
 * writes a fixed caption and the matching value into six SuperTextView rows: product code, code,
 * spec, batch, quantity and weight. When the caller has set them, tap and long-press callbacks
 * report the row's index. The adapter only displays items and reports touches; it never changes
 * the list, so edits and refreshes belong to the caller that owns it.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.AllocationLabel;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class AllocationLabelAdapter extends RecyclerView.Adapter<AllocationLabelAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference; this adapter reads it and never modifies it.
     */
    private List<AllocationLabel> rlvList;
    /**
     * Both listeners are read at bind time, so they must be set before rows are bound to reach
     * those rows.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_invcode;
        SuperTextView stv_code;
        SuperTextView stv_invname;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        SuperTextView stv_iqty;
        XUIAlphaLinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
            stv_invcode = itemView. findViewById(R.id.stv_invcode);
            stv_code = itemView. findViewById(R.id.stv_code);
            stv_invname = itemView. findViewById(R.id.stv_invname);
            stv_batno = itemView. findViewById(R.id.stv_batno);
            stv_qty = itemView. findViewById(R.id.stv_qty);
            stv_iqty = itemView. findViewById(R.id.stv_iqty);
            ll_item = itemView. findViewById(R.id.ll_item);
        }
    }

    public AllocationLabelAdapter(List<AllocationLabel> list){
        rlvList = list;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allocation_label_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllocationLabel sm = rlvList.get(position);
        // Each SuperTextView gets its caption on the left and the item's value in the centre, and
        // both are rewritten on every bind.
        holder. stv_invcode.setLeftString("产品码:");
        holder. stv_invcode.setCenterString(sm.getInvcode());
        holder. stv_code.setLeftString("代码:");
        holder. stv_code.setCenterString(sm.getCode());
        holder. stv_invname.setLeftString("规格:");
        holder. stv_invname.setCenterString(sm.getSpec());
        holder. stv_batno.setLeftString("批次:");
        holder. stv_batno.setCenterString(sm.getBatno());
        holder. stv_qty.setLeftString("调拨数量:");
        // Prefixing with "" turns the numeric quantity into text, e.g. 12 becomes "12".
        holder. stv_qty.setCenterString("" + sm.getQty());
        holder. stv_iqty.setLeftString("调拨重量:");
        holder. stv_iqty.setCenterString("" + sm.getIqty());
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed is the position this bind received, which the anonymous
                    // listener has captured.
                    onItemClickListener.onClick(position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true consumes the long press, so a normal tap is not delivered as
                    // well.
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
