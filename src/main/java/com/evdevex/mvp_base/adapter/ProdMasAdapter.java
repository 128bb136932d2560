/*
 * Lists ProdMas records as cards inflated from prod_mas_item. Binding puts the ppcode in the
 * header with a red status tag from ArrayUtil, and adds a red category tag derived from the ppcode
 * suffix on the location row. It then fills the item, batch, warehouse and quantity rows and a
 * date line built from ppdatetime and ppdate. No labels are set here, only center and corner text.
 * A tap on a row reports its current layout position to the listener given through
 * setmOnItemClickListener.
 */
package com.evdevex.mvp_base.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.ProdMas;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProdMasAdapter extends RecyclerView.Adapter<ProdMasAdapter.ViewHolder> {
    private List<ProdMas> rlvList;
    private OnItemClickListener onItemClickListener;

    public ProdMasAdapter(List<ProdMas> list) {
        rlvList = list;
    }


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prod_mas_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProdMas sm = rlvList.get(position);
        holder.stv_ppcode.setCenterString(sm.getPpcode());
        // The top-right status text is whatever ArrayUtil.getStatesValueByKey returns for status1,
        // drawn in red on the next line.
        holder.stv_ppcode.setRightTopString(ArrayUtil.getStatesValueByKey(sm.getStatus1()));
        holder.stv_ppcode.setRightTopTextColor(Color.RED);
        holder.stv_destlocation.setCenterString(sm.getWhname());
        holder.stv_destlocation.setRightTopTextColor(Color.RED);
        // Category by ppcode ending: "-1" gives 低值易耗品 (low-value consumables), "-2" gives 包材
        // (packaging), "-4" gives 成品 (finished goods) and "-5" gives 原材料 (raw materials). Any
        // other ending leaves the tag empty, so "X-3" shows nothing while "X-4" shows 成品. Starting
        // from "" also replaces a tag a recycled holder carried.
        String docketType = "";
        if (sm.getPpcode().endsWith("-1")) {
            docketType = "低值易耗品";
        } else if (sm.getPpcode().endsWith("-2")) {
            docketType = "包材";
        } else if (sm.getPpcode().endsWith("-4")) {
            docketType = "成品";
        } else if (sm.getPpcode().endsWith("-5")) {
            docketType = "原材料";
        }
        holder.stv_destlocation.setRightTopString(docketType);

        holder.stv_mnote.setCenterString(sm.getDnote() + "");

        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_spec.setCenterString(sm.getSpec());

        holder.stv_batchcode.setCenterString(sm.getBatchcode());
        // whname fills both this row and the center of stv_destlocation above.
        holder.stv_whname.setCenterString(sm.getWhname());
        holder.stv_balanceqty.setCenterString(sm.getBalanceqty() + "");

        holder.stv_qty.setCenterString(sm.getQty() + "");
        holder.stv_piqty.setCenterString(sm.getPiqty() + "");
        // sumqty is passed to setCenterString as returned, without the "" conversion used for the
        // other quantities.
        holder.ui已绑定数.setCenterString(sm.getSumqty());
       // ppdatetime is parsed as epoch milliseconds and formatted as yyyy-MM-dd in the device's
       // default time zone, with ppdate appended inside full-width brackets. For example,
       // "86400000" gives 1970-01-02 in a UTC zone. A null or non-numeric ppdatetime throws, and
       // the catch then shows ppdate alone.
       try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
           String formattedDate = sdf.format(new Date(Long.parseLong(sm.getPpdatetime())));
        holder.stv_ppdate.setCenterString(formattedDate + "（" + (sm.getPpdate()) + "）");
        } catch (Exception e) {
            holder.stv_ppdate.setCenterString(sm.getPpdate());
            e.printStackTrace();
        }


        if (onItemClickListener != null) {
            //为ItemView设置监听器
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time through getLayoutPosition, so it follows the
                    // row's current place in the list.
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
     * Caches the twelve text rows and the clickable container once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_ppcode, stv_destlocation, stv_ppdate, stv_mnote, stv_invname, stv_spec, stv_batchcode, stv_whname, stv_qty, stv_piqty, stv_balanceqty, ui已绑定数;
        XUIAlphaLinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            stv_ppcode = itemView.findViewById(R.id.stv_ppcode);
            stv_destlocation = itemView.findViewById(R.id.stv_destlocation);
            stv_ppdate = itemView.findViewById(R.id.stv_ppdate);
            stv_mnote = itemView.findViewById(R.id.stv_mnote);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batchcode = itemView.findViewById(R.id.stv_batchcode);
            stv_whname = itemView.findViewById(R.id.stv_whname);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_piqty = itemView.findViewById(R.id.stv_piqty);
            stv_balanceqty = itemView.findViewById(R.id.stv_balanceqty);
            ui已绑定数 = itemView.findViewById(R.id.ui已绑定数);
        }
    }
}
