/*
 * Lists ProdList lines from the caller's list as cards inflated from prod_list_item. Each card
 * shows name, spec, batch, planned quantity and quantity still to bind, with a fixed left label
 * beside each value. When a click listener has been set before binding, a tap on the row reports
 * that row's current layout position to it.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.ProdList;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class ProdListAdapter extends RecyclerView.Adapter<ProdListAdapter.ViewHolder> {
    /**
     * Held by reference, so the adapter reads the caller's list at the time of each bind and
     * count.
     */
    private List<ProdList> rlvList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ProdListAdapter(List<ProdList> list) {
        rlvList = list;
    }


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prod_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProdList pl = rlvList.get(position);

        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(pl.getInvname());
        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(pl.getSpec());
        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(pl.getBatchcode());
        holder.stv_planiqty.setLeftString("计划数:");
        // Quantities become text by appending "". 计划数 labels the planned quantity (qty), and 待绑定数
        // labels the quantity still to bind (piqty).
        holder.stv_planiqty.setCenterString(pl.getQty()+"");
        holder.stv_bindiqty.setLeftString("待绑定数:");
        holder.stv_bindiqty.setCenterString(pl.getPiqty()+"");

        // A handler is attached only when a listener exists at bind time.
        if (onItemClickListener != null) {
            //为ItemView设置监听器
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens, so the index reflects the
                    // row's current place in the laid-out list rather than the position passed at
                    // bind time.
                    onItemClickListener.onClick(holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rlvList.size();
    }

    /**
     * Caches the five text rows and the clickable container, so that binds only set text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView  stv_invname, stv_spec, stv_batno, stv_planiqty, stv_bindiqty;
        XUIAlphaLinearLayout ll_item;
        public ViewHolder(View itemView) {
            super(itemView);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_planiqty = itemView.findViewById(R.id.stv_planiqty);
            stv_bindiqty = itemView.findViewById(R.id.stv_bindiqty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
