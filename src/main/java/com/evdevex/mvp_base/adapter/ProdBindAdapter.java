/*
 * Lists items being bound, one card per ProdBind in the caller's list, inflated from
 * prod_bind_list_item. A row shows either a pallet code or a product code, then the item name,
 * spec, batch, source warehouse and location names, and the quantity. It also shows a figure
 * computed as quantity divided by spec. Only the code row gets a label here; the others receive
 * only center text. A click listener is attached only to rows that have an invcode, while a
 * long-click listener, once set, goes on every row.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.ProdBind;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class ProdBindAdapter extends RecyclerView.Adapter<ProdBindAdapter.ViewHolder> {
    private List<ProdBind> rlvList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ProdBindAdapter(List<ProdBind> list) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prod_bind_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProdBind sm = rlvList.get(position);
        // Picks the code row. If invcode is null or differs from code, the label is 托盘码 (pallet
        // code) and code is shown; otherwise the label is 产品码 (product code) and invcode is shown.
        // For example, invcode "A1" with code "A1" shows the product code, and a null invcode
        // shows the pallet code. The null test comes first so equals is never called on null.
        if (sm.getInvcode() == null||!sm.getInvcode().equals(sm.getCode())) {
            holder.stv_code.setLeftString("托盘码:");
            holder.stv_code.setCenterString(sm.getCode());
        } else {
            holder.stv_code.setLeftString("产品码:");
            holder.stv_code.setCenterString(sm.getInvcode());
        }
        holder.stv_invname.setCenterString(sm.getInvname());

        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setCenterString(sm.getBatno());
        holder.stv_srcwhcode.setCenterString(sm.getSrcwhname());
        holder.stv_srcloccode.setCenterString(sm.getSrclocname());
        holder.stv_qty.setCenterString(sm.getIqty()+"");

        // stv_per is iqty divided by spec read as a number. For example, iqty 10 with spec "4"
        // gives 2.5, shown as "2.500". A null or non-numeric spec blanks the field, which also
        // clears text a recycled holder still held.
        if (sm.getSpec()!=null){
            try {
                double iechrate = Double.parseDouble(sm.getSpec());
                holder.stv_per.setCenterString(sm.getIqty() / iechrate + "");
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                holder.stv_per.setCenterString(String.format("%.3f", sm.getIqty() / iechrate));
            }
            catch (NumberFormatException e){
                holder.stv_per.setCenterString("");
            }
        }else {
            holder.stv_per.setCenterString("");
        }

       // Rows without an invcode get no click listener; one a recycled holder carried from an
       // earlier row is removed.
       if (onItemClickListener != null&& sm.getInvcode() != null) {
            //为ItemView设置监听器
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not the holder's position when
                    // the click happens.
                    onItemClickListener.onClick(position);
                }
            });
        } else {
            holder.ll_item.setOnClickListener(null);
        }
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);
                    // true consumes the long press so that no click follows it.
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
     * Row views are looked up once per inflated row and reused on every later bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_code, stv_invname, stv_spec, stv_batno, stv_per, stv_qty, stv_srcwhcode, stv_srcloccode;
        XUIAlphaLinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_per = itemView.findViewById(R.id.stv_per);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_srcwhcode = itemView.findViewById(R.id.stv_srcwhcode);
            stv_srcloccode = itemView.findViewById(R.id.stv_srcloccode);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
