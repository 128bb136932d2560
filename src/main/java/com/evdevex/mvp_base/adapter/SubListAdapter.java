/*
 * Shows SubBill.SubList lines in a RecyclerView, each with location, name, spec, batch, planned
 * quantity and the quantity still to bind. onBindViewHolder derives the remaining quantity from
 * the planned and bound counts. An optional OnItemClickListener receives the row's position when
 * the row is tapped.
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
import com.evdevex.mvp_base.beans.SubBill;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.ViewHolder> {
    /**
     * List from the constructor, only read here. Its size drives getItemCount.
     */
    private List<SubBill.SubList> rlvList;

    private OnItemClickListener onItemClickListener;


    //构造函数.我们将数据源都传入这里进行初始化操作
    public SubListAdapter(List<SubBill.SubList> rlvList) {
        this.rlvList = rlvList;
    }

    //非继承方法:这里暴露了一个方法可以让本类和其他类的其他方法来设置OnItemClickListener接口的成员变量.
    // 传递过来的是接口的实现类.
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    //继承的方法,用于生成ViewHolder实例.
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //关键点,view与holder相互持有
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    //继承的方法,给ItemView的各个元素赋值.他会传入之前实例化好的ViewHolder,取到各个元素的实例对象
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Expects position in 0..size-1, as RecyclerView provides when getItemCount matches the
        // list.
        SubBill.SubList sm = rlvList.get(position);

        holder.stv_locname.setLeftString("库位:");
        holder.stv_locname.setCenterString(sm.getLocname());

        holder.stv_invname.setLeftString("名称");
        holder.stv_invname.setCenterString(sm.getInvname());

        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());

        holder.stv_batno.setLeftString("批次");
        holder.stv_batno.setCenterString(sm.getBatno());

        holder.stv_planiqty.setLeftString("计划数:");
        // getPlaniqty must return a non-null object here, since toString is called on it.
        holder.stv_planiqty.setCenterString(sm.getPlaniqty().toString());

        holder.stv_bindiqty.setLeftString("待绑定数:");
        // Remaining to bind is planned minus bound. For example, a planiqty of 10 and a bindiqty
        // of 4 show "6". The result is not clamped, so a bound count above the plan shows a
        // negative number, and both values must be non-null.
        holder.stv_bindiqty.setCenterString((sm.getPlaniqty() - sm.getBindiqty()) + "");

        // With no listener set, rows are bound without a click handler.
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the holder at click time, so the index stays current
                    // even if rows above were inserted or removed after binding. This local
                    // variable shadows the bind-time position parameter.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onClick(position);
                }
            });
        }

    }

    //继承的方法,告诉RecyclerView我们有多少条数据
    @Override
    public int getItemCount() {
        return rlvList.size();
    }


    //继承的RecyclerView.ViewHolder类，专门用来存放布局里面的元素
    static class ViewHolder extends RecyclerView.ViewHolder {

        SuperTextView stv_locname;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_planiqty;
        SuperTextView stv_bindiqty;

        /**
         * The row's root layout, which receives the click handler.
         */
        XUIAlphaLinearLayout ll_item;

        //ViewHolder类的构造方法,其实就是将各个元素都实例化一下.然后后面再进行赋值操作
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stv_locname = itemView.findViewById(R.id.stv_locname);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_planiqty = itemView.findViewById(R.id.stv_planiqty);
            stv_bindiqty = itemView.findViewById(R.id.stv_bindiqty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

}
