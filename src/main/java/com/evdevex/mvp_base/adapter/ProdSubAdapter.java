/*
 * Lists ProdSub records from the caller's list as cards inflated from prod_sub_item. Each card
 * shows pcode, type, date, item name, spec, batch and two quantities. Values go only into center
 * text, and no labels are set here. When a listener has been set before binding, a tap on a row
 * passes its layout position at tap time to that listener.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

public class ProdSubAdapter extends RecyclerView.Adapter<ProdSubAdapter.ViewHolder> {
    /**
     * Held by reference; bind and count read the caller's list as it is at that moment.
     */
    private List<ProdSub> rlvList;
    private OnItemClickListener onItemClickListener;

    public ProdSubAdapter(List<ProdSub> list) {
        rlvList = list;
    }


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prod_sub_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProdSub sm = rlvList.get(position);
        holder.stv_pcode.setCenterString(sm.getPcode());
        holder.stv_type.setCenterString(sm.getType());
        holder.stv_date.setCenterString(sm.getDate());
        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batchcode.setCenterString(sm.getBatchcode());
        // Appending "" turns the qty and piqty values into text.
        holder.stv_qty.setCenterString(sm.getQty()+"");
        holder.stv_piqty.setCenterString(sm.getPiqty()+"");
        // Without a listener at bind time, this bind attaches no click handler.
        if (onItemClickListener != null) {
            //为ItemView设置监听器
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is taken when the tap happens, not when the row was bound.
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
     * Holds the row's views, found once at inflation, so that binds only set text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView  stv_pcode, stv_type, stv_date,  stv_invname, stv_spec, stv_batchcode, stv_qty, stv_piqty;
        XUIAlphaLinearLayout ll_item;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            stv_pcode = itemView.findViewById(R.id.stv_pcode);
            stv_type = itemView.findViewById(R.id.stv_type);
            stv_date = itemView.findViewById(R.id.stv_date);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batchcode = itemView.findViewById(R.id.stv_batchcode);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_piqty = itemView.findViewById(R.id.stv_piqty);
        }
    }
}
