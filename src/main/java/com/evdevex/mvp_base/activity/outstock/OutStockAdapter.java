/*
 * Binds each scanned-label JSONObject to a row and lets the user edit its piece count and tail,
 * recomputing the weight into the same object. onBindViewHolder fills the labels from keys such as
 * invcode, spec1, _num, _tail, _weight and batno, then attaches fresh text watchers to the two
 * edit boxes. Each edit calls updateScanInfo, which stores weight = num × iechrate + tail under
 * _weight, iqty and qty. OutStockActivity builds its save request from the same list it passes in
 * here, so these edits go out with the save.
 */
package com.evdevex.mvp_base.activity.outstock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutStockAdapter extends RecyclerView.Adapter<OutStockAdapter.ViewHolder> {
    /**
     * The list given by the caller; the adapter reads it and writes into its objects but never
     * adds or removes rows.
     */
    private List<JSONObject> rlvList;
    private OnItemClickListener onItemClickListener;

    public OutStockAdapter(List<JSONObject> rlvList) {
        this.rlvList = rlvList;
    }

    /**
     * Must be set before rows are bound, because the click listener is attached only at bind time
     * and only when this is non-null.
     */
    public void setmOnItemClickListener (OnItemClickListener mOnItemClickListener){
        onItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.outstock_tray_item, parent, false);
        return new OutStockAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject sm = rlvList.get(position);
        try {
            // Copies _weight into iqty as text on every bind.
            sm.put("iqty",sm.getString("_weight"));
            holder.stv_code.setCenterString(sm.getString("invcode"));
            holder.stv_spec1.setCenterString(sm.getString("spec1"));
            holder.stv_num.setCenterString(sm.getString("_num"));
            holder.stv_tail.setCenterString(sm.getString("_tail"));
            holder.stv_iqty.setCenterString(sm.getString("_weight"));
            holder.stv_batno.setCenterString(sm.getString("batno"));
            if (onItemClickListener != null){
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition is read at click time, so the index stays correct
                        // after rows shift.
                        onItemClickListener.onClick(holder.getLayoutPosition());
                    }
                });
            }

            // invname and code appear only after the lookup in OutStockActivity returns, so until
            // then they show blank rather than an earlier row's values.
            if(sm.has("invname")){
                holder.stv_invname.setCenterString(sm.getString("invname"));
                holder.stv_erpcode.setCenterString(sm.getString("code"));
            }else{
                holder.stv_invname.setCenterString("");
                holder.stv_erpcode.setCenterString("");
            }

            // The old watcher is removed before setText, so filling in this row's value does not
            // run a watcher tied to a previously shown row and overwrite that row's numbers. The
            // new watcher is added only after the text is set.
            holder.ed_num.removeTextChangedListener(holder.twNum);
            holder.ed_num.setText(sm.getString("_num"));  // 填充初始值
            // The watcher holds this row's sm, and each edit recomputes using the current tail
            // box. Only the weight label refreshes here; stv_num and stv_tail keep their bind-time
            // text until the row is bound again.
            holder.ed_num.addTextChangedListener(holder.twNum=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable numEt) {
                    try {
                        updateScanInfo(sm,numEt.toString(),holder.ed_tail.getEditValue());
                        holder.stv_iqty.setCenterString(sm.getString("_weight"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same remove, fill and add order as the number box.
            holder.ed_tail.removeTextChangedListener(holder.twTail);
            holder.ed_tail.setText(sm.getString("_tail"));  // 填充初始值
            holder.ed_tail.addTextChangedListener(holder.twTail=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable tailEt) {
                    try {
                        // Pairs the edited tail with whatever the number box currently holds.
                        updateScanInfo(sm,holder.ed_num.getEditValue(),tailEt.toString());
                        holder.stv_iqty.setCenterString(sm.getString("_weight"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Worked example: num "3", tail "1.5" and iechrate 25 give weight 3 × 25 + 1.5 = 76.5. That is
     * stored as _num 3 and _tail 1.5, with 76.5 under _weight, iqty and qty.
     */
    public void updateScanInfo(JSONObject sm, String num, String tail){
        try {
            //数量尾数校正
            if(tail==null|| tail.isEmpty() || tail.equals("0")){
                tail = "0";
            }

            if(num==null || num.isEmpty() || num.equals("0")){
                num = "0";
            }

            // Text that is not a number, or a missing iechrate, throws here; the catch below
            // prints it and sm keeps its earlier values.
            BigDecimal v = new BigDecimal(num);
            BigDecimal t = new BigDecimal(tail);

            BigDecimal weight = v.multiply(BigDecimal.valueOf(sm.getDouble("iechrate"))).add(t);

            // _num keeps only the whole part, so "2.7" stores 2, while the weight above uses 2.7 ×
            // iechrate.
            sm.put("_num", v.longValue());
            sm.put("_tail", t.doubleValue());
            sm.put("_weight", weight.doubleValue());
            sm.put("iqty", weight.doubleValue());
            sm.put("qty", weight.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rlvList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_invname,stv_erpcode;
        MaterialEditText ed_num,ed_tail;
        SuperTextView stv_code,stv_spec1,stv_num,stv_tail,stv_iqty,stv_batno;
        XUIAlphaLinearLayout ll_item;
        /**
         * The watchers currently attached to the two boxes, kept so the next bind can detach them.
         */
        TextWatcher twNum,twTail;

        public ViewHolder(View itemView) {
            super(itemView);

            ed_num = itemView.findViewById(R.id.ed_num);
            ed_tail = itemView.findViewById(R.id.ed_tail);

            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_erpcode = itemView.findViewById(R.id.stv_erpcode);
            ll_item = itemView.findViewById(R.id.ll_item);
            stv_code = itemView.findViewById(R.id.stv_code);
            stv_spec1 = itemView.findViewById(R.id.stv_spec1);
            stv_num = itemView.findViewById(R.id.stv_num);
            stv_tail = itemView.findViewById(R.id.stv_tail);
            stv_iqty = itemView.findViewById(R.id.stv_iqty);
            stv_batno = itemView.findViewById(R.id.stv_batno);
        }
    }
}
