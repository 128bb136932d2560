/*
 * Shows allocation transfer bills in a RecyclerView, one row per AllocationItem, and lets a long
 * press delete a bill on the server. Each bind fills the row's SuperTextView values from the item,
 * sets an optional tap callback that reports the holder's layout position, and always sets a
 * long-press handler. That handler ignores bills whose outstatus is "Y". Otherwise it asks for
 * confirmation, posts the bill's masgid to delAllocation through the hosting BaseActivity's
 * httpApi, and on a 200 reply removes the bill from the list. The list given to the constructor is
 * held by reference, so the caller and this adapter share the same entries.
 */
package com.evdevex.mvp_base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.beans.AllocationItem;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AllocationAdapter extends RecyclerView.Adapter<AllocationAdapter.ViewHolder> {

    /**
     * Held by reference and not copied; the delete flow removes entries from it, so the owner's
     * list shrinks as well, and getItemCount reads its size directly.
     */
    private List<AllocationItem> rlvList;
    /**
     * Read at bind time: when it is null no tap handler is set, so setting it later only reaches
     * rows bound afterwards.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Looks up the row's views once per inflated layout so that each bind can reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        XUIAlphaLinearLayout ll_item;
        SuperTextView stv_tranfercode;
        SuperTextView stv_tranferdate;
        SuperTextView stv_outwhname;
        SuperTextView stv_inwhname;
        SuperTextView stv_outerpwhname;
        SuperTextView stv_inerpwhname;
        SuperTextView stv_status;
        public ViewHolder(View itemView) {
            super(itemView);

            ll_item = itemView. findViewById(R.id.ll_item);
            stv_tranfercode = itemView. findViewById(R.id.stv_tranfercode);
            stv_tranferdate = itemView. findViewById(R.id.stv_tranferdate);
            stv_outwhname = itemView. findViewById(R.id.stv_outwhname);
            stv_inwhname = itemView. findViewById(R.id.stv_inwhname);
            stv_outerpwhname = itemView. findViewById(R.id.stv_outerpwhname);
            stv_inerpwhname = itemView. findViewById(R.id.stv_inerpwhname);
            stv_status = itemView. findViewById(R.id.stv_status);
        }
    }

    public AllocationAdapter(List<AllocationItem> list){
        rlvList = list;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allocation_mas_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllocationItem sm = rlvList.get(position);
        holder. stv_tranfercode.setCenterString(sm.getTranfercode().toString());
        holder. stv_tranferdate.setCenterString(sm.getTranferdate());
        holder. stv_status.setCenterString(sm.getOutstatus());
        // Warehouse and location are joined with a slash, e.g. "W1" and "A03" give "W1/A03"; a
        // null part shows as "null" through string concatenation.
        holder. stv_outwhname.setCenterString(sm.getOutwhname() + "/" + sm.getOutlocname());
        holder. stv_inwhname.setCenterString(sm.getInwhname() + "/" + sm.getInlocname());
        holder. stv_outerpwhname.setCenterString(sm.getErpoutwhname());
        holder. stv_inerpwhname.setCenterString(sm.getErpinwhname());
        if (onItemClickListener != null) {
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the bind,
                    // so it matches the row as currently laid out.
                    onItemClickListener.onClick(holder.getLayoutPosition());
                }
            });
        }

        // This looks up the same ll_item view the holder already holds; the long-press handler is
        // set on every bind whether or not a tap listener exists.
        View ll_item = holder.itemView.findViewById(R.id.ll_item);
        ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // transfers with status "Y" cannot be deleted
                if (sm.getOutstatus().equals("Y")) {
                    // Returning true consumes the long press, so no dialog opens for these bills.
                    return true;
                }

                // The row's context must be a BaseActivity, because its httpApi sends the request
                // and its xSuccess and xError show the result.
                BaseActivity act = (BaseActivity)ll_item.getContext();
                new MaterialDialog.Builder(holder.itemView.getContext())
                        .content("是否删除")
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The request body is a single JSON field, e.g. {"masgid": 42} for
                                // a bill whose masgid is 42.
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("masgid",  sm.getMasgid());
                                } catch (JSONException e) {
                                    // A JSONException is rethrown unchecked, so the click handler
                                    // ends without sending any request.
                                    throw new RuntimeException(e);
                                }
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
                                // Only onNext is overridden, so any other outcome of the request
                                // is handled by BaseObserver, which is built with the activity.
                                HttpProxy.request(act.httpApi.delAllocation(requestBody),new BaseObserver<ResponseBean>(act){
                                    @Override
                                    public void onNext(ResponseBean responseBean) {
                                        // Only code 200 counts as success; any other code shows
                                        // the server's info text through xError and leaves the
                                        // list as it is.
                                        if (responseBean.getCode() == 200) {
                                            act.xSuccess(responseBean.getInfo());
                                            // The deleted bill is looked up again when the reply
                                            // arrives, because rows may have moved or the holder
                                            // been rebound to another bill while the request was
                                            // pending.
                                            int removed = rlvList.indexOf(sm);
                                            // -1 means the bill is no longer in the list (it was
                                            // reloaded), so nothing is removed.
                                            if (removed != -1) {
                                                rlvList.remove(removed);
                                                // Notifying the single removed index lets
                                                // RecyclerView drop that row and shift the rows
                                                // below it without rebinding the whole list.
                                                notifyItemRemoved(removed);
                                            }
                                        } else {
                                            act.xError(responseBean.getInfo());
                                        }
                                    }
                                });
                            }
                        })
                        .show();
                // true is returned as soon as the dialog is shown; the deletion runs later, in the
                // positive-button callback.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return rlvList.size();
    }
}
