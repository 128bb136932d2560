/*
 * Shows SubBind records as read-only rows in a RecyclerView, each labelled with code, name, spec,
 * batch and weight. onBindViewHolder decides whether the code row reads as a product code or a
 * tray code. It attaches click and long-click handlers only when the matching listener has been
 * set. Both handlers report the position captured when the row was bound.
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
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.util.List;

public class SubBindAdapter extends RecyclerView.Adapter<SubBindAdapter.ViewHolder> {
    /**
     * List from the constructor. It is only read, and its size is the row count.
     */
    private List<SubBind> rlvList;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;


    //构造函数.我们将数据源都传入这里进行初始化操作
    public SubBindAdapter(List<SubBind> rlvList) {
        this.rlvList = rlvList;
    }

    //非继承方法:这里暴露了一个方法可以让本类和其他类的其他方法来设置OnItemClickListener接口的成员变量.
    // 传递过来的是接口的实现类.
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    //继承的方法,用于生成ViewHolder实例.
    //ViewHolder需要自己定义一个这样的类,顾名思义这个类就是用来存放Item布局里面的各个元素.并将数据赋值进去.
    //onCreateViewHolder方法对每个ItemView进行布局填充.同时将ItemView的布局以及实例化结果传入给Holder
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //关键点,view与holder相互持有
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_bind_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    //继承的方法,给ItemView的各个元素赋值.他会传入之前实例化好的ViewHolder,取到各个元素的实例对象
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubBind sm = rlvList.get(position);


        // When invcode is non-null and equal to code, the row shows invcode under the product
        // label. Otherwise, including when invcode is null, it shows code under the tray label.
        // For example, invcode "A1" with code "A1" gives the product label, while invcode "A1"
        // with code "T9" shows "T9" as a tray code. The null check must come first because equals
        // is called on invcode.
        if (sm.getInvcode() != null && sm.getInvcode().equals(sm.getCode())) {
            holder.stv_code.setLeftString("产品码:");
            holder.stv_code.setCenterString(sm.getInvcode());
        } else {
            holder.stv_code.setLeftString("托盘码:");
            holder.stv_code.setCenterString(sm.getCode());
        }

        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(sm.getInvname());

        holder.stv_spec.setLeftString("规格:");
        holder.stv_spec.setCenterString(sm.getSpec());

        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());

        holder.stv_qty.setLeftString("重量:");
        // Appending "" turns the weight value into text without any formatting.
        holder.stv_qty.setCenterString(sm.getQty() + "");


        // Rows without invcode cannot be clicked; a recycled holder drops the handler of its
        // last bind.
        if (onItemClickListener != null && sm.getInvcode() != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, so if rows move without a rebind, this
                    // reports the index the row had when it was bound.
                    onItemClickListener.onClick(position);
                }
            });
        } else {
            holder.ll_item.setOnClickListener(null);
        }

        // When no long-click listener is set, nothing is attached here.
        if (onItemLongClickListener != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onClick(position);

                    // Returning true consumes the long press, so the click handler set above is
                    // not triggered as well.
                    return true;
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

        /**
         * Views found once per holder in the constructor and reused on every bind.
         */
        SuperTextView stv_code;
        SuperTextView stv_invname;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        XUIAlphaLinearLayout ll_item;

        //ViewHolder类的构造方法,其实就是将各个元素都实例化一下.然后后面再进行赋值操作
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
}
