/*
 * Binds each SubMas record to a row of R.layout.sub_mas_item, filling its text fields, a computed
 * piece count and a formatted date. Rows whose flage is "N" show a button that sends the record's
 * cdlno and lineno1 through httpApi.jianpei. On a 200 reply the record is flagged "Y", every row
 * is rebound, and a BillSearchActivity host reloads its data. The adapter keeps the caller's list
 * and an optional item listener, which receives the holder's layout position when a row is
 * clicked.
 */
package com.evdevex.mvp_base.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.subtraction.BillSearchActivity;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubMasAdapter extends RecyclerView.Adapter<SubMasAdapter.ViewHolder> {
    /**
     * This is the caller's list object itself, so flage changes made here and list edits made by
     * the caller are both seen on the next bind.
     */
    private List<SubMas> rlvList;
    private OnItemClickListener onItemClickListener;

    /**
     * Each row view is looked up once when a row is inflated, so binding only sets text and
     * listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SuperTextView stv_ccusname;
        SuperTextView stv_cdlnote;
        SuperTextView stv_date;
        SuperTextView stv_cdlno;
        SuperTextView stv_whname;
        SuperTextView stv_sdlwhname;
        SuperTextView stv_locname;
        SuperTextView stv_invname;
        SuperTextView stv_erpcode;
        SuperTextView stv_spec;
        SuperTextView stv_batno;
        SuperTextView stv_planiqty;
        SuperTextView stv_bindiqty;
        SuperTextView stv_note;
        SuperTextView stv_jianshu;
        XUIAlphaLinearLayout ll_item;
        ButtonView btn_jianpei;
        public ViewHolder(View itemView){
            super(itemView);
            stv_jianshu = itemView.findViewById(R.id.stv_jianshu);
            stv_ccusname = itemView.findViewById(R.id.stv_ccusname);
            stv_date = itemView.findViewById(R.id.stv_date);
            btn_jianpei = itemView.findViewById(R.id.btn_jianpei);
            stv_note = itemView.findViewById(R.id.stv_note);
            stv_cdlno = itemView.findViewById(R.id.stv_cdlno);
            stv_cdlnote = itemView.findViewById(R.id.stv_cdlnote);
            stv_sdlwhname = itemView.findViewById(R.id.stv_sdlwhname);
            stv_whname = itemView.findViewById(R.id.stv_whname);
            stv_locname = itemView.findViewById(R.id.stv_locname);
            stv_invname = itemView.findViewById(R.id.stv_invname);
            stv_erpcode = itemView.findViewById(R.id.stv_erpcode);
            stv_spec = itemView.findViewById(R.id.stv_spec);
            stv_batno = itemView.findViewById(R.id.stv_batno);
            stv_planiqty = itemView.findViewById(R.id.stv_planiqty);
            stv_bindiqty = itemView.findViewById(R.id.stv_bindiqty);
            ll_item = itemView.findViewById(R.id.ll_item);

        }
    }

    public SubMasAdapter(List<SubMas> list) {
        rlvList = list;
    }

    /**
     * This takes effect only for rows bound after it is set, because onBindViewHolder attaches the
     * row listener only when this field is non-null.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_mas_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SubMas sm = rlvList.get(position);
        holder.stv_ccusname.setRightTopString(ArrayUtil.getStatesValueByKey(sm.getStatus()));
        holder.stv_ccusname.setRightTopTextColor(Color.RED);
        holder.stv_ccusname.setCenterString(sm.getCcusname());
        holder.stv_cdlno.setCenterString(sm.getCdlno());
        holder.stv_cdlnote.setCenterString("" + sm.getExt01());
        holder.stv_note.setCenterString("" + sm.getRem());
        // The else branch hides the button again because a recycled holder may still show it from
        // an earlier "N" row.
        if (sm.getFlage().equals("N")){
            holder.btn_jianpei.setVisibility(View.VISIBLE);
            holder.btn_jianpei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The hosting Activity must be a BaseActivity, which supplies httpApi and the
                    // xError and xSuccess messages.
                    final BaseActivity act = (BaseActivity) view.getContext();
                    HttpProxy.request(act.httpApi.jianpei(sm.getCdlno(), sm.getLineno1()), new BaseObserver<ResponseBean>(act) {
                        @Override
                        public void onNext(ResponseBean res) {
                            // On a non-200 code the flag is left unchanged, so the button stays
                            // and the request can be sent again.
                            if (res.getCode() != 200) {
                                act.xError(res.getInfo());
                            } else {
                                act.xSuccess("自动检配成功");
                                holder.btn_jianpei.setVisibility(View.GONE);
                                //更新界面数据
                                sm.setFlage("Y");
                                // With flage now "Y", the rebind takes the else branch and keeps
                                // the button hidden for this record.
                                notifyDataSetChanged();
                                // The host list is reloaded only when the Activity is a
                                // BillSearchActivity. Any other BaseActivity throws
                                // ClassCastException here, which is caught and printed, so it
                                // skips the reload.
                                try{
                                    ((BillSearchActivity)act).getSubMass();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }else {
            holder.btn_jianpei.setVisibility(View.GONE);
        }
        // getDdate is read as epoch milliseconds and shown as a yyyy-MM-dd date followed by
        // getDate in full-width parentheses. If it is null or not a number, only getDate is shown.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String d = sdf.format(new Date(Long.parseLong(sm.getDdate())));
            holder.stv_date.setCenterString(d + "（" + sm.getDate() + "）");
        }catch (Exception e){
            holder.stv_date.setCenterString(sm.getDate());
            e.printStackTrace();
        }
        // The piece count is planiqty divided by spec, rounded: planiqty 52 with spec "25" gives
        // 2.08, shown as 2. A result of 0, such as 10 / 25 = 0.4, is shown as 1.
        try {
            double spec = Double.parseDouble(sm.getSpec());
            double weight = sm.getPlaniqty();
            int jianshu = (int)Math.round(weight/spec);
            holder.stv_jianshu.setCenterString(jianshu==0?"1":""+jianshu);
        }catch (Exception e){
            // When spec cannot be parsed as a number, a spec of 1 is used, so the count is
            // planiqty rounded; for example, 52.6 gives 53.
            double spec = 1;
            double weight = sm.getPlaniqty();
            int jianshu = (int)Math.round(weight/spec);
            holder.stv_jianshu.setCenterString(jianshu==0?"1":""+jianshu);
        }
        holder.stv_whname.setCenterString(sm.getWhname());
        holder.stv_sdlwhname.setCenterString(sm.getSdlwhname());
        holder.stv_locname.setCenterString(sm.getLoccode());
        holder.stv_invname.setCenterString(sm.getInvname());
        holder.stv_erpcode.setCenterString(sm.getErpcode());
        holder.stv_spec.setCenterString(sm.getSpec());
        holder.stv_batno.setCenterString(sm.getBatno());
        // Concatenation with "" turns the numeric quantities into display text.
        holder.stv_planiqty.setCenterString("" + sm.getPlaniqty());
        holder.stv_bindiqty.setCenterString("" + sm.getBindiqty());

//        绑定点击事件
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The holder's layout position is read at click time, so the index stays
                    // correct after rows move without a rebind.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rlvList.size();
    }
}
