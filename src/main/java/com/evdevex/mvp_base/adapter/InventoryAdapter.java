/*
 * Lists InventoryItem records, one per inventory_sub_item view. It copies the inventory number,
 * date, status and two warehouse names straight into SuperTextView centre texts. The list passed
 * in is kept and read on every bind and count, so the adapter shows the caller's current contents.
 * When a click listener is set before binding, taps on the row container report the row's layout
 * position.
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
import com.evdevex.mvp_base.beans.InventoryItem;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {
    /**
     * Owned by the caller and not copied.
     */
    private List<InventoryItem> rlvList;

    private OnItemClickListener onItemClickListener;

    public InventoryAdapter(List<InventoryItem> rlvList){
        this.rlvList = rlvList;
    }

    /**
     * Rows get a click handler only if this is called before they are bound.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        XUIAlphaLinearLayout ll_item;
        SuperTextView stv_inventoryno;
        SuperTextView stv_ddate;
        SuperTextView stv_status;
        SuperTextView stv_whname;
        SuperTextView stv_erpwhname;

        /**
         * Each child view is looked up once when the holder is created and reused across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_item=  itemView.findViewById(R.id.ll_item);
            stv_inventoryno = itemView.findViewById(R.id.stv_inventoryno);
            stv_ddate = itemView.findViewById(R.id.stv_ddate);
            stv_status = itemView.findViewById(R.id.stv_status);
            stv_whname = itemView.findViewById(R.id.stv_whname);
            stv_erpwhname = itemView.findViewById(R.id.stv_erpwhname);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_sub_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryAdapter.ViewHolder holder, final int position) {
        InventoryItem sm = rlvList.get(position);
        // Values are passed through unchanged. Date and status arrive as text and are not
        // formatted here.
        holder.stv_inventoryno.setCenterString(sm.getInventoryno());
        holder.stv_ddate.setCenterString(sm.getDdate());
        holder.stv_status.setCenterString(sm.getStatus());
        holder.stv_whname.setCenterString(sm.getWhname());
        // whname and erpwhname fill two separate fields.
        holder.stv_erpwhname.setCenterString(sm.getErpwhname());



        //为ItemView设置监听器
        if (onItemClickListener!=null){
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the live layout position when clicked, not the bind-time
                    // parameter, so reordering stays correct.
                    onItemClickListener.onClick(holder.getLayoutPosition());
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return rlvList.size();
    }
}
