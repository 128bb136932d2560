/*
 * Shows InventoryLabel entries in a RecyclerView with inventory_bind_label_item, writing a Chinese
 * caption and a value into each SuperTextView. Most fields are copied unchanged. The status field
 * is translated from the status1 code into display text, with its own message when status1 is
 * null. Click and long-click listeners are optional and are attached during binding only if set
 * beforehand. Both report the adapter position the row was bound with.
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
import com.evdevex.mvp_base.beans.InventoryLabel;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class InventoryLabelAdapter extends RecyclerView.Adapter<InventoryLabelAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference and read on every bind and count.
     */
    private List<InventoryLabel> rlvList;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public InventoryLabelAdapter(List<InventoryLabel> rlvList) {
        this.rlvList = rlvList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }

    /**
     * Applies only to rows bound after this call.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SuperTextView stv_invcode;
        SuperTextView stv_code;
        SuperTextView stv_labelcode;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_status;
        SuperTextView stv_qty;
        SuperTextView stv_iqty;
        XUIAlphaLinearLayout ll_item;


        public ViewHolder(View itemView) {
            super(itemView);
            stv_invcode = itemView.findViewById(R.id.stv_invcode);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_labelcode = itemView.findViewById(R.id.stv_labelcode);
            stv_spec = itemView.findViewById(R.id.stv_spec);

            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_status = itemView.findViewById(R.id.stv_status);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_iqty = itemView.findViewById(R.id.stv_iqty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_bind_label_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        InventoryLabel sm = rlvList.get(position);
        // Captions are set on every bind: 产品码 is product code, 代码 code, 标签码 label code, 规格 spec
        // and 批次 batch.
        holder.stv_invcode.setLeftString("产品码:");
        holder.stv_invcode.setCenterString(sm.getInvcode());
        holder.stv_code.setLeftString("代码:");
        holder.stv_code.setCenterString(sm.getCode());
        holder.stv_labelcode.setLeftString("标签码:");
        holder.stv_labelcode.setCenterString(sm.getLabelCode());
        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_status.setLeftString("状态:");
        // Every branch of the inner chain assigns this, so it always has a value before it is
        // shown.
        String status;
        if (sm.getStatus1() != null) {
            // Matching is exact and case-sensitive. UL shows 合格 (qualified), QC shows 待检 (awaiting
            // inspection), NUL shows 不合格 (not qualified), and any other value shows 未知 (unknown).
            if (sm.getStatus1().equals("UL")) {
                status = "合格";
            } else if (sm.getStatus1().equals("QC")) {
                status = "待检";
            } else if (sm.getStatus1().equals("NUL")) {
                status = "不合格";
            }else {
                status = "未知";
            }
            holder.stv_status.setCenterString(status);
        }else {
            // A null status1 shows 系统不存在该批次库存, meaning the system has no stock for this batch.
            holder.stv_status.setCenterString("系统不存在该批次库存");
        }
        // Here qty is labelled 数量 (quantity), and iqty below is labelled 重量 (weight).
        holder.stv_qty.setLeftString("数量:");
        holder.stv_qty.setCenterString("" + sm.getQty());
        holder.stv_iqty.setLeftString("重量:");
        holder.stv_iqty.setCenterString("" + sm.getIqty());

        //为ItemView设置监听器
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    onItemClickListener.onClick(position);
                }
            });
        }

        //为ItemView设置监听器
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true consumes the long press, so the view does not also deliver a
                    // click.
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
