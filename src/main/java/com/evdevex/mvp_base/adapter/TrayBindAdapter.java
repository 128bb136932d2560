/*
 * Shows each SubBind record as a row of R.layout.tray_bind_list_item with labelled code, name,
 * spec, batch and weight fields. Optional click and long-click listeners, registered on the
 * adapter, receive the row's position. The adapter holds the caller's list without copying it.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class TrayBindAdapter extends RecyclerView.Adapter<TrayBindAdapter.ViewHolder> {
    private List<SubBind> rlvList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Row views are looked up once per inflated row and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_invcode;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        XUIAlphaLinearLayout ll_item;
        public ViewHolder(View itemView){
            super(itemView);
            stv_invcode = itemView.findViewById(R.id.stv_invcode);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            ll_item = itemView.findViewById(R.id.ll_item);

        }
    }

    public TrayBindAdapter(List<SubBind> list) {
        rlvList = list;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    /**
     * Like the click listener, it is attached only to rows bound after it is set.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tray_bind_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SubBind sm = rlvList.get(position);
        // Label strings are set on every bind together with the values.
        holder.stv_invcode.setLeftString("产品码:");
        holder.stv_invcode.setCenterString(sm.getInvcode());
        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(sm.getInvname());
        // A null name hides the name row. The else branch is needed because a recycled holder may
        // have been hidden by an earlier record.
        if (sm.getInvname()==null){
            holder.stv_invname.setVisibility(View.GONE);
        } else {
            holder.stv_invname.setVisibility(View.VISIBLE);
        }
        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_qty.setLeftString("重量:");
        // Prefixing "" turns the numeric quantity into display text.
        holder.stv_qty.setCenterString(""+sm.getQty());

//        绑定点击事件
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // This reports the position captured when the row was bound, not the holder's
                    // current layout position.
                    onItemClickListener.onClick(position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the shared list, so callers must notify the adapter after
        // changing it.
        return rlvList.size();
    }
}
