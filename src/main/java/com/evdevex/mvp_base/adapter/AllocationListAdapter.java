/*
 * Shows allocation detail lines as RecyclerView rows, one per AllocationOutItem, with each
 * outgoing figure next to its incoming one. Each bind writes a caption and value into eight
 * SuperTextView rows: product code, code, spec, batch, out and in quantity, and out and in weight.
 * If they are set, tap and long-press callbacks receive the bound index. The list belongs to the
 * caller; it is held by reference and only read here.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.AllocationOutItem;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class AllocationListAdapter extends RecyclerView.Adapter<AllocationListAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; the caller must notify the adapter after changing it,
     * because getItemCount reads its size directly.
     */
    private List<AllocationOutItem> rlvList;
    /**
     * Set these before binding; a row bound while a listener is null gets no handler for it.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_invcode;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_ppqty;
        SuperTextView stv_inppqty;
        SuperTextView stv_outwqty;
        SuperTextView stv_inwqty;
        XUIAlphaLinearLayout ll_item;


        /**
         * Each view is found once per inflated row. Every id must exist in allocation_list_item,
         * otherwise the field stays null and binding fails.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            stv_invcode = itemView. findViewById(R.id.stv_invcode);
            stv_invname = itemView. findViewById(R.id.stv_invname);
            stv_spec = itemView. findViewById(R.id.stv_spec);
            stv_batno = itemView. findViewById(R.id.stv_batno);
            stv_ppqty = itemView. findViewById(R.id.stv_ppqty);
            stv_inppqty = itemView. findViewById(R.id.stv_inppqty);
            stv_outwqty = itemView. findViewById(R.id.stv_outwqty);
            stv_inwqty = itemView. findViewById(R.id.stv_inwqty);
            ll_item = itemView. findViewById(R.id.ll_item);
        }
    }

    public AllocationListAdapter(List<AllocationOutItem> list){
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allocation_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllocationOutItem sm = rlvList.get(position);
        holder. stv_invcode.setLeftString("产品码:");
        holder. stv_invcode.setCenterString(sm.getInvcode());
        holder. stv_invname.setLeftString("代码:");
        // The view named stv_invname is captioned and filled with the item's code, not its name.
        holder. stv_invname.setCenterString(sm.getCode());
        holder. stv_spec.setLeftString("产品规格:");
        holder. stv_spec.setCenterString(sm.getSpec());
        holder. stv_batno.setLeftString("批次:");
        holder. stv_batno.setCenterString(sm.getBatno());
        holder. stv_ppqty.setLeftString("调出数量:");
        // Quantities pair ppqty (out) with inppqty (in), and weights pair outwqty with inwqty; the
        // "" prefix turns each number into text.
        holder. stv_ppqty.setCenterString("" + sm.getPpqty());
        holder. stv_inppqty.setLeftString("调入数量:");
        holder. stv_inppqty.setCenterString("" + sm.getInppqty());
        holder. stv_outwqty.setLeftString("调出重量:");
        holder. stv_outwqty.setCenterString("" + sm.getOutwqty());
        holder. stv_inwqty.setLeftString("调入重量:");
        holder. stv_inwqty.setCenterString("" + sm.getInwqty());
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    onItemClickListener.onClick(position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Consuming the long press keeps the tap listener from firing after the same
                    // gesture.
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
