/*
 * Lists binding history records in a RecyclerView, one row per BindHistory. The first row shows a
 * pallet code when the record has a code that differs from its product code, and the product code
 * otherwise. The other rows show name, spec, batch and weight. Tap and long-press callbacks, if
 * set before binding, receive the bound index.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.BindHistory;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class BindHistoryAdapter extends RecyclerView.Adapter<BindHistoryAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and only read here.
     */
    private List<BindHistory> rlvList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_code;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        XUIAlphaLinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    public BindHistoryAdapter(List<BindHistory> list){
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_bind_history_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BindHistory sm = rlvList.get(position);
        // The code counts as a pallet code only when it is non-null and differs from invcode. For
        // example, invcode "P1" with code "T9" shows "T9" as a pallet code, while code null or
        // "P1" shows "P1" as a product code. invcode must be non-null whenever code is set,
        // because equals is called on it.
        if (sm.getCode() != null && !sm.getInvcode().equals(sm.getCode())){
            holder. stv_code.setLeftString("托盘码:");
            holder. stv_code.setCenterString(sm.getCode());
        }else {
            holder. stv_code.setLeftString("产品码:");
            holder. stv_code.setCenterString(sm.getInvcode());
        }
        holder. stv_invname.setLeftString("名称:");
        holder. stv_invname.setCenterString(sm.getInvname());
        holder. stv_spec.setLeftString("规格:");
        holder. stv_spec.setCenterString(sm.getSpec());
        holder. stv_batno.setLeftString("批次:");
        holder. stv_batno.setCenterString(sm.getBatno());
        // The weight row is filled from getIqty(), and the "" prefix turns the number into text.
        holder. stv_qty.setLeftString("重量:");
        holder. stv_qty.setCenterString("" + sm.getIqty());
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is the position captured at bind time.
                    onItemClickListener.onClick(position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true ends the gesture here, so no tap follows the long press.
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
