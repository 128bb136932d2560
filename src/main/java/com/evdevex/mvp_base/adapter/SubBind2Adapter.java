/*
 * Lists SubBind2 records in a RecyclerView. Each row shows pallet and item fields plus two
 * editable boxes, a count and a tail, and a weight is recomputed from them as the user types.
 * onBindViewHolder fills the labels and swaps the row's TextWatchers. Each watcher calls
 * updateScanInfo, which writes count, tail and weight back into the record, and then refreshes the
 * weight label. The records are changed in place, so whoever holds the list sees the edited
 * values. Click and long-click listeners are optional and receive the position captured at bind
 * time.
 */
package com.evdevex.mvp_base.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.SubBind2;
import com.evdevex.mvp_base.utill.OnItemClickListener;
import com.evdevex.mvp_base.utill.OnItemLongClickListener;

import java.math.BigDecimal;
import java.util.List;

public class SubBind2Adapter extends RecyclerView.Adapter<SubBind2Adapter.ViewHolder> {
    /**
     * Row source. updateScanInfo changes its elements directly rather than replacing them.
     */
    private List<SubBind2> rlvList;

    /**
     * When null, rows get no click handler, and any handler left from an earlier bind is cleared.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * When null, onBindViewHolder attaches no long-click handler.
     */
    private OnItemLongClickListener onItemLongClickListener;


    //构造函数.我们将数据源都传入这里进行初始化操作
    public SubBind2Adapter(List<SubBind2> rlvList) {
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
                .inflate(R.layout.sub_bind2_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    //根据件数、尾数和换算率计算重量并写回数据项
    public void updateScanInfo(SubBind2 sm, String dNum, String dTail) {
        // Any failure is caught and printed, for example text that is not a number ("-", "." or
        // "1.2.3") or a null iechrate. The setters run only after parsing and arithmetic succeed,
        // so a failure leaves the record's num, tail and qty as they were.
        try {
            // A tail that is empty, null or "0" becomes "0", and an empty or null count becomes
            // "0" either way.
            if (dTail != null && !dTail.isEmpty() && !dTail.equals("0")) {
                if (dNum == null || dNum.isEmpty() || dNum.equals("0")) {
                    dNum = "0";
                }
            } else {
                dTail = "0";
                if (dNum == null || dNum.isEmpty()) dNum = "0";
            }

            // A value such as "2.5" parses here. setNum then keeps only its integer part through
            // intValue, while the weight still uses the full 2.5.
            BigDecimal num = new BigDecimal(dNum);

            BigDecimal tail = new BigDecimal(dTail);

            // Weight is the count times iechrate plus the tail. For example, dNum "3", an iechrate
            // of 25 and dTail "1.5" give 3 × 25 + 1.5 = 76.5, stored as num 3, tail 1.5 and qty
            // 76.5.
            BigDecimal weight = num.multiply(BigDecimal.valueOf(sm.getIechrate().doubleValue())).add(tail);

            sm.setNum(num.intValue());
            sm.setTail(tail.doubleValue());
            sm.setQty(weight.doubleValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //继承的方法,给ItemView的各个元素赋值.他会传入之前实例化好的ViewHolder,取到各个元素的实例对象
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubBind2 sm = rlvList.get(position);

        holder.stv_srcwhcode.setLeftString("源托盘仓库:");
        holder.stv_srcwhcode.setCenterString(sm.getSrcwhcode());

        holder.stv_srcloccode.setLeftString("原托盘库位:");
        holder.stv_srcloccode.setCenterString(sm.getSrcloccode());

        holder.stv_invcode.setLeftString("存货编码:");
        holder.stv_invcode.setCenterString(sm.getInvcode());

        holder.stv_einvcode.setLeftString("ERP存货编码:");
        holder.stv_einvcode.setCenterString(sm.getEinvcode());

        holder.stv_invname.setLeftString("名称:");
        holder.stv_invname.setCenterString(sm.getInvname());

        holder.stv_code.setLeftString("代码:");
        holder.stv_code.setCenterString(sm.getCode());

        holder.stv_batno.setLeftString("批次:");
        holder.stv_batno.setCenterString(sm.getBatno());

        holder.stv_qty.setLeftString("重量:");
        holder.stv_qty.setCenterString(sm.getQty() + "");

        // The watchers of the previous bind are removed before setText, so filling a reused
        // holder neither recomputes its old row nor this one.
        holder.stv_num.removeTextChangedListener(holder.twNum);
        holder.stv_tail.removeTextChangedListener(holder.twTail);
        holder.stv_num.setText(sm.getNum() + "");

        holder.stv_tail.setText(sm.getTail() + "");


        // The new watcher is stored in the holder within the same expression, so the next bind of
        // this holder can find and remove exactly this instance.
        holder.stv_num.addTextChangedListener(holder.twNum = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable numEt) {
                try {
                    // The tail is read from the other box at the moment of typing, so each
                    // recompute uses both current inputs.
                    updateScanInfo(sm, numEt.toString(), holder.stv_tail.getEditValue());
                    // The weight label is read back from the record after updateScanInfo. When the
                    // input fails to parse, the label therefore keeps the previous weight.
                    holder.stv_qty.setCenterString("" + sm.getQty());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the count watcher: typing in the tail box recomputes the weight using the count
        // box's current text.
        holder.stv_tail.addTextChangedListener(holder.twTail = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable tailEt) {
                try {
                    updateScanInfo(sm, holder.stv_num.getEditValue(), tailEt.toString());
                    holder.stv_qty.setCenterString("" + sm.getQty());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rows with a null invcode get no click handler, and a reused holder drops whatever
        // handler an earlier bind set.
        if (onItemClickListener != null && sm.getInvcode() != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the position captured when the row was bound, not the one read at
                    // click time.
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

                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire.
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

        SuperTextView stv_srcwhcode;
        SuperTextView stv_srcloccode;
        SuperTextView stv_invcode;
        SuperTextView stv_einvcode;
        SuperTextView stv_batno;
        SuperTextView stv_qty;
        MaterialEditText stv_num;
        MaterialEditText stv_tail;
        XUIAlphaLinearLayout ll_item;
        SuperTextView stv_code;
        SuperTextView stv_invname;
        /**
         * The watchers attached by the latest bind, kept so the next bind can remove them before
         * it calls setText.
         */
        TextWatcher twNum, twTail;

        //ViewHolder类的构造方法,其实就是将各个元素都实例化一下.然后后面再进行赋值操作
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stv_srcwhcode = itemView.findViewById(R.id.stv_srcwhcode);
            stv_srcloccode = itemView.findViewById(R.id.stv_srcloccode);
            stv_invcode = itemView.findViewById(R.id.stv_invcode);
            stv_einvcode = itemView.findViewById(R.id.stv_einvcode);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_qty = itemView.findViewById(R.id.stv_qty);
            stv_num = itemView.findViewById(R.id.stv_num);
            stv_tail = itemView.findViewById(R.id.stv_tail);
            ll_item = itemView.findViewById(R.id.ll_item);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_invname = itemView.findViewById(R.id.stv_invname);
        }

    }

}
