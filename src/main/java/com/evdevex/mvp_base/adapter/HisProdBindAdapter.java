/*
 * Renders ProdBind records in a RecyclerView with prod_bind_list_item. Each row's main code is
 * labelled as a product code or a tray code depending on whether invcode matches code. The other
 * fields (name, spec, batch, source warehouse name and iqty) go into centre texts. A click handler
 * is attached only to rows that have an invcode, and only when a click listener is set; otherwise
 * any handler a recycled holder still carries is removed. Long clicks are reported whenever a
 * long-click listener was set before binding.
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
import com.evdevex.mvp_base.beans.ProdBind;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class HisProdBindAdapter extends RecyclerView.Adapter<HisProdBindAdapter.ViewHolder> {

    /**
     * The caller's list, read directly on every bind and count.
     */
    private List<ProdBind> rlvList;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public HisProdBindAdapter(List<ProdBind> rlvList){
        this.rlvList = rlvList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SuperTextView stv_code;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_srcwhcode;
        SuperTextView stv_srcloccode;
        SuperTextView stv_qty;
        XUIAlphaLinearLayout ll_item;



        public ViewHolder(View itemView) {
            super(itemView);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_srcwhcode = itemView.findViewById(R.id.stv_srcwhcode);
            stv_srcloccode = itemView.findViewById(R.id.stv_srcloccode);

            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Rows bound before this call keep whatever click handler they had until they are bound again.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prod_bind_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ProdBind sm = rlvList.get(position);
        // An invcode that is non-null and equal to code marks a product. For example, invcode P1
        // with code P1 shows 产品码 (product code) P1. Invcode P1 with code T9, or a null invcode,
        // shows 托盘码 (tray code) with the code value.
        if(sm.getInvcode()!=null&&sm.getInvcode().equals(sm.getCode())) {
            holder.stv_code.setLeftString("产品码:");
            holder.stv_code.setCenterString(sm.getInvcode());
        }else {
            holder.stv_code.setLeftString("托盘码:");
            holder.stv_code.setCenterString(sm.getCode());
        }
        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setCenterString(sm.getBatno());
        // The source warehouse field shows the warehouse name, not a code.
        holder.stv_srcwhcode.setCenterString(sm.getSrcwhname());
        holder.stv_qty.setCenterString(""+ sm.getIqty());
        //为ItemView设置监听器
        if (onItemClickListener!=null&&sm.getInvcode()!=null ){
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onClick(position);
                }
            });
        }else {
            holder.ll_item.setOnClickListener(null);
        }
        //为ItemView设置监听器
        if (onItemLongClickListener!=null){
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true consumes the long press, so no click is delivered after it.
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
