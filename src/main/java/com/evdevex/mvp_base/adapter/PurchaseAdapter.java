/*
 * Shows a list of Purchases records as rows in a RecyclerView, with one purchase_list_item layout
 * inflated per row. onCreateViewHolder inflates a row, and the ViewHolder looks up its six views
 * once; onBindViewHolder then fills those views from the record at the given position. A caller
 * may register an OnItemLongClick4Delete through setmOnItemLongClickListener, and a long press on
 * a row passes that row's current layout position to it. The adapter only reads the list, so the
 * row count and contents follow whatever the list holds when RecyclerView asks.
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
import com.evdevex.mvp_base.beans.Purchases;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {
    /**
     * The list handed to the constructor, kept by reference and never replaced here. Its size is
     * the row count and its index is the adapter position.
     */
    private List<Purchases> rlvList;

    /**
     * Stays null until setmOnItemLongClickListener is called, and while it is null
     * onBindViewHolder attaches no long-click handler.
     */
    private OnItemLongClick4Delete onItemLongClick4Delete;


    //构造函数.我们将数据源都传入这里进行初始化操作
    public PurchaseAdapter(List<Purchases> rlvList) {
        this.rlvList = rlvList;
    }

    //非继承方法:这里暴露了一个方法可以让本类和其他类的其他方法来设置OnItemLongClick4Delete接口的成员变量.
    // 传递过来的是接口的实现类.
    public void setmOnItemLongClickListener(OnItemLongClick4Delete mOnItemLongClickListener) {
        this.onItemLongClick4Delete = mOnItemLongClickListener;
    }

    //继承的方法,用于生成ViewHolder实例.
    //ViewHolder需要自己定义一个这样的类,顾名思义这个类就是用来存放Item布局里面的各个元素.并将数据赋值进去.
    //onCreateViewHolder方法对每个ItemView进行布局填充.同时将ItemView的布局以及实例化结果传入给Holder
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //关键点,view与holder相互持有
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    //继承的方法,给ItemView的各个元素赋值.他会传入之前实例化好的ViewHolder,取到各个元素的实例对象
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Expects position in 0..size-1, which RecyclerView respects as long as getItemCount
        // matches the list.
        Purchases sm = rlvList.get(position);

        holder.stv_taskno.setLeftString("任务号:");
        holder.stv_taskno.setCenterString(sm.getTaskno());

        holder.stv_pocode.setLeftString("单号:");
        holder.stv_pocode.setCenterString(sm.getPocode());

        holder.stv_invname.setLeftString("产品:");
        holder.stv_invname.setCenterString(sm.getInvname());

        // A null tray code hides the row with GONE so it takes no space. The else branch sets
        // VISIBLE again because a recycled holder may still be hidden from an earlier row.
        if (sm.getTraycode() == null) {
            holder.stv_traycode.setVisibility(View.GONE);
        } else {
            holder.stv_traycode.setVisibility(View.VISIBLE);
            holder.stv_traycode.setLeftString("托盘码:");
            holder.stv_traycode.setCenterString(sm.getTraycode());
        }

        holder.stv_sumqty.setLeftString("重量:");
        // getSumqty is shown exactly as returned, with no number formatting here.
        holder.stv_sumqty.setCenterString(sm.getSumqty());


        if (onItemLongClick4Delete != null) {
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getLayoutPosition is read at press time rather than captured at bind time,
                    // so the index matches where the row sits now, even after rows above it have
                    // moved.
                    onItemLongClick4Delete.onClick(holder.getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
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
         * These fields hold the views found once in the constructor, so binding does not repeat
         * findViewById for every row.
         */
        SuperTextView stv_pocode;
        SuperTextView stv_invname;
        SuperTextView stv_sumqty;
        SuperTextView stv_taskno;
        SuperTextView stv_traycode;
        XUIAlphaLinearLayout ll_item;

        //ViewHolder类的构造方法,其实就是将各个元素都实例化一下.然后后面再进行赋值操作
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stv_pocode = itemView.findViewById(R.id.stv_pocode);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_sumqty = itemView.findViewById(R.id.stv_sumqty);
            stv_taskno = itemView.findViewById(R.id.stv_taskno);
            stv_traycode = itemView.findViewById(R.id.stv_traycode);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }


}
