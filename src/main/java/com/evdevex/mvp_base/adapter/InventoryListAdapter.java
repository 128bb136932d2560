/*
 * Shows inventory-count records as a RecyclerView list, one card per InventoryList item in the
 * caller's list. onCreateViewHolder inflates inventory_bind_list_item, and the ViewHolder caches
 * that row's child views. onBindViewHolder then puts a fixed label on the left of each
 * SuperTextView and the record's value in its center. Click and long-click listeners passed
 * through the two setters are attached to the row layout only while binding, so they take effect
 * on rows bound after they are set.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.InventoryList;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class InventoryListAdapter extends RecyclerView.Adapter<InventoryListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: binding reads whatever the caller's list holds at that
     * moment, and getItemCount reports its current size.
     */
    private List<InventoryList> rlvList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public InventoryListAdapter(List<InventoryList> list) {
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
                .inflate(R.layout.inventory_bind_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView within 0 to getItemCount() - 1, so it always indexes
        // rlvList directly.
        InventoryList sm = rlvList.get(position);
        holder.stv_invcode.setLeftString("产品码:");
        holder.stv_invcode.setCenterString(sm.getInvcode());

        holder.stv_code.setLeftString("代码:");
        holder.stv_code.setCenterString(sm.getCode());

        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());

        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());

        holder.stv_status.setLeftString("状态:");
        // Maps the status1 code to a label: "UL" gives 合格 (qualified), "QC" gives 待检 (awaiting
        // inspection), "NUL" gives 不合格 (not qualified), and any other code gives 未知 (unknown). For
        // example, "QC" fails the first test, matches the second and shows 待检.
        holder.stv_status.setCenterString(sm.getStatus1().equals("UL") ? "合格" : (sm.getStatus1().equals("QC") ? "待检" : (sm.getStatus1().equals("NUL") ? "不合格" : "未知")));

        holder.stv_realqty.setLeftString("盘点数量:");
        // Appending "" turns each numeric quantity into text. These three rows show the counted,
        // book and adjustment quantities, and the wqty rows below show the same trio for the
        // second set of quantity fields.
        holder.stv_realqty.setCenterString(sm.getRealqty() + "");

        holder.stv_bookqty.setLeftString("账面数量:");
        holder.stv_bookqty.setCenterString(sm.getBookqty() + "");

        holder.stv_adjustmentqty.setLeftString("调整数量:");
        holder.stv_adjustmentqty.setCenterString(sm.getAdjustmentqty() + "");

        holder.stv_realwqty.setLeftString("盘点:");
        holder.stv_realwqty.setCenterString(sm.getRealwqty() + "");

        holder.stv_bookwqty.setLeftString("账面:");
        holder.stv_bookwqty.setCenterString(sm.getBookwqty() + "");

        holder.stv_adjustmentwqty.setLeftString("调整:");
        holder.stv_adjustmentwqty.setCenterString(sm.getAdjustmentwqty() + "");



        // A handler is attached only when a listener is set. It captures the position of this
        // bind, so it reports the index the holder had when it was last bound.
        if (onItemClickListener != null) {
            //为ItemView设置监听器
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(position);
                }
            });
        }
        if (onItemLongClickListener != null) {

            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press goes to the long-click listener's onClick with the same bound
                    // position.
                    onItemLongClickListener.onClick(position);
                    // Returning true marks the long press as consumed, so Android does not also
                    // deliver a click for it.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return rlvList.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated, so that each bind only sets
     * text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_invcode, stv_code, stv_spec, stv_batno, stv_status, stv_realqty, stv_bookqty, stv_adjustmentqty, stv_realwqty, stv_bookwqty, stv_adjustmentwqty;
        XUIAlphaLinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            stv_invcode = itemView.findViewById(R.id.stv_invcode);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_status = itemView.findViewById(R.id.stv_status);
            stv_realqty = itemView.findViewById(R.id.stv_realqty);
            stv_bookqty = itemView.findViewById(R.id.stv_bookqty);
            stv_adjustmentqty = itemView.findViewById(R.id.stv_adjustmentqty);
            stv_realwqty = itemView.findViewById(R.id.stv_realwqty);
            stv_bookwqty = itemView.findViewById(R.id.stv_bookwqty);
            stv_adjustmentwqty = itemView.findViewById(R.id.stv_adjustmentwqty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
