/*
 * Submits the activity's stocktake list to the server. postData turns each item into a JSON object
 * with loccode and iqty, in list order. The array string goes to httpApi.curstockcheck with the
 * action "savecurstock", together with the activity's store, batch, product and spec. BaseObserver
 * receives the reply. Code 200 shows the server's info as a success toast and calls
 * cb.onSuccess(null). Any other code shows it as an error toast and leaves the list untouched.
 */
package com.evdevex.mvp_base.activity.stocktake;

import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.ServerCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStocktake {

    public static void postData(HttpApi httpApi, StocktakeActivity act, ServerCallBack<Void> cb) {
        JSONArray items = new JSONArray();
        for(int index = 0; index < act.mData.size(); index++){
            ModelStocktakeItem item = act.mData.get(index);
            JSONObject jo = new JSONObject();
            try {
                jo.put("loccode", item.getStoreName());
                // The quantity is sent as the text the user typed, so two items give, for example,
                // [{"loccode":"A","iqty":"3"},{"loccode":"B","iqty":"5"}].
                jo.put("iqty", item.getQuantity());
                // Stored by index. org.json's JSONArray pads any skipped index with null.
                items.put(index, jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpProxy.request(httpApi.curstockcheck("savecurstock", act.mStore, act.mBatch, act.mProd, items.toString(), act.mSpec),
                new BaseObserver<ResponseBean>(act) {

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only code 200 counts as success; the callback is never called for other
                        // codes.
                        if(200 == responseBean.getCode()){
                            XToast.success(act, responseBean.getInfo()).show();
                            cb.onSuccess(null);
                        }else{
                            XToast.error(act, responseBean.getInfo()).show();
                        }
                    }
                });
    }

    public static void getScanInfo(StocktakeActivity act, String qrcode, ServerCallBack<ModelScanInfo> cb) {
    }

    class ModelScanInfo extends RowRes<ModelScanItem>{}
    class ModelScanItem{
        private String invcode;
        private String batno;
        private String spec1;

        public String getInvcode() {
            return invcode;
        }

        public void setInvcode(String invcode) {
            this.invcode = invcode;
        }

        public String getBatno() {
            return batno;
        }

        public void setBatno(String batno) {
            this.batno = batno;
        }

        public String getSpec1() {
            return spec1;
        }

        public void setSpec1(String spec1) {
            this.spec1 = spec1;
        }
    }
}
