/*
 * Displays HisTray records in a RecyclerView using sub_bind_list_item. Each bind first decides
 * whether the top line shows a tray code or a product code. It then writes fixed Chinese captions
 * (name, code, spec, batch, weight) and the record's values into the SuperTextView left and centre
 * texts. Optional click and long-click listeners are wired to the row container at bind time, and
 * only if they were set before that bind. Each receives the position the row was bound at.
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
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class HisTrayAdapter extends RecyclerView.Adapter<HisTrayAdapter.ViewHolder> {

    /**
     * Held by reference. Its size is the row count, and its order is the display order.
     */
    private List<HisTray> rlvList;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public HisTrayAdapter(List<HisTray> rlvList){
        this.rlvList = rlvList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SuperTextView stv_code;
        SuperTextView stv_erpcode;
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
            stv_erpcode = itemView.findViewById(R.id.stv_erpcode);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_bind_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HisTray sm = rlvList.get(position);
        // A non-null traycode that differs from invcode is shown as a tray code; otherwise invcode
        // is shown as the product code. A null invcode with a non-null traycode shows the tray code.
        if( sm.getTraycode()!=null&&!sm.getTraycode().equals(sm.getInvcode())){
            // For example, traycode T1 with invcode P1 shows 托盘码 (tray code) T1. Traycode P1 with
            // invcode P1, or a null traycode, shows 产品码 (product code) with the invcode.
            holder.stv_code.setLeftString("托盘码:");
            holder.stv_code.setCenterString(sm.getTraycode());
        }else{
            holder.stv_code.setLeftString("产品码:");
            holder.stv_code.setCenterString(sm.getInvcode());
        }
        // Captions are reset on every bind along with the values: 名称 is name, 代码 code, 规格 spec, 批次
        // batch and 重量 weight.
        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_erpcode.setLeftString("代码:");
        // String concatenation turns a null code into the text "null" instead of leaving the field
        // empty.
        holder.stv_erpcode.setCenterString(""+sm.getCode());
        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_qty.setLeftString("重量:");
        // The weight caption shows the qty value.
        holder.stv_qty.setCenterString(""+sm.getQty());
        //为ItemView设置监听器
        if (onItemClickListener!=null){
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position from bind time, not the holder's current position.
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
                    // Returning true consumes the press, so no click follows it.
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
