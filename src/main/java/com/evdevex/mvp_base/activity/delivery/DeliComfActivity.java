/*
 * Loads a delivery bill by its number and shows its header, its rows and a summary of pieces per
 * spec, and lets the user confirm it. The number, stored in `wbno`, is set either by typing it
 * into a dialog opened from the title bar or by scanning a code holding a JSON array. Either way
 * `list()` fetches the bill and `setDeliComf` renders it. `submit()` sends a "finish" request for
 * the same `wbno` and, on code 200, calls `list()` again so the screen shows the bill's new state.
 */
package com.evdevex.mvp_base.activity.delivery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.DeliComfAdapter;
import com.evdevex.mvp_base.beans.DeliComf;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.MyFormate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DeliComfActivity extends BaseActivity {

    private RecyclerView rcv_list;
    private SuperTextView stv_notes,stv_billno,stv_othbillno,stv_ccusname,stv_voudate,stv_sdmSendcustomername;
    private AppCompatTextView stv_sdmRem1;
    private DeliComfAdapter deliComfAdapter;
    private ButtonView btn_scan,btn_submit;
    private TitleBar tb_back;
    /**
     * Backing list of `deliComfAdapter`, cleared and refilled in place by `setDeliComf`.
     */
    private ArrayList<DeliComf.Rows> list = new ArrayList<>();
    /**
     * Bill number shared by `list()` and `submit()`. Only a dialog entry or a scan that parses
     * fully changes it.
     */
    private String wbno;
    /**
     * Shows the piece summary built at the end of `setDeliComf`.
     */
    private TextView uiTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deli_comf);
        initView();
    }

    private void initView(){
        uiTip = findViewById(R.id.uiTip);
        stv_notes = findViewById(R.id.stv_notes);
        stv_othbillno = findViewById(R.id.stv_othbillno);
        stv_billno = findViewById(R.id.stv_billno);
        stv_ccusname = findViewById(R.id.stv_ccusname);
        stv_voudate = findViewById(R.id.stv_voudate);
        stv_sdmSendcustomername = findViewById(R.id.stv_sdmSendcustomername);
        stv_sdmRem1 = findViewById(R.id.stv_sdmRem1);
        tb_back = findViewById(R.id.tb_back);
        tb_back.setOnClickListener(this);
        // Adds a text action to the title bar. Its dialog hands the typed text, without trimming,
        // straight to `wbno` and reloads.
        tb_back.addAction(new TitleBar.TextAction("单号") {
            @Override
            public void performAction(View view) {
                showDialog(new DataCallBack<String>() {
                    @Override
                    public void onData(String data) {
                        wbno = data;
                        list();
                    }
                });
            }
        });
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        rcv_list = findViewById(R.id.rcv_list);
        rcv_list.setLayoutManager(new LinearLayoutManager(this));
        deliComfAdapter = new DeliComfAdapter(list);
        rcv_list.setAdapter(deliComfAdapter);
    }

    /**
     * Fetches the bill for the current `wbno`. A result goes to `setDeliComf`; a failure is
     * reported through `onError`.
     */
    private void list(){
        HttpProxy.request(httpApi.deliveryComfirmlist("deliveryComfirmlist",wbno), new MasObserver<DeliComf>(mContext){
            @Override
            public void next(DeliComf deliComf) {
                setDeliComf(deliComf);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A missing message, or one containing "Failed to", is shown as a generic network
                // failure; others are shown as they are.
                if (e.getMessage() == null || e.getMessage().contains("Failed to")){
                    xError("网络连接失败，请重试。");
                }else {
                    xError(e.getMessage());
                }
            }
        });
    }

    /**
     * Copies the header fields and then rebuilds the row list. At the same time it builds two
     * per-spec tallies: `mergedQty` holds pieces rounded per row, and `mergedQtyNoHalfUp` holds
     * the 2-decimal values. Each tally has its own running total.
     */
    private void setDeliComf(DeliComf comf){
        stv_notes.setCenterString(comf.getRem());
        stv_billno.setCenterString(comf.getBillno());
        stv_billno.setRightTopString(comf.getMovname());
        stv_othbillno.setCenterString(comf.getOthbillno());
        stv_ccusname.setCenterTopString(comf.getCcusname());
        stv_voudate.setCenterString(MyFormate.date2String(comf.getVoudate()));
        stv_voudate.setRightTopString(comf.getStatus());
        stv_sdmSendcustomername.setCenterString(comf.getSdmSendcustomername());
        stv_sdmRem1.setText(comf.getSdmRem1());
        // Every row is listed, including those later skipped from the totals.
        list.clear();
        Map<String,Double> mergedQty = new HashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        Map<String,Double> mergedQtyNoHalfUp = new HashMap<>();
        BigDecimal totalNoHalfUp = BigDecimal.ZERO;
        // Pieces per row = pqty / iexchrate at 2 decimals half-up, then rounded to a whole number,
        // e.g. 12.5 / 5 = 2.50 gives 3, and 7 / 3 = 2.33 gives 2. The totals use the per-row
        // rounded value, so the spec sum can differ from rounding the unrounded sum. A row without
        // an iexchrate, or with 0, is listed but left out of the totals.
        for (DeliComf.Rows row : comf.getRows()) {
            list.add(row);
            if (row.getIexchrate() == null || row.getIexchrate() == 0) {
                continue;
            }
            //四舍五入后的整数
            if (mergedQty.containsKey(row.getSpec())){
                BigDecimal existMergedValue = BigDecimal.valueOf(mergedQty.get(row.getSpec()));
                BigDecimal existMergedValueNoHalfUp = BigDecimal.valueOf(mergedQtyNoHalfUp.get(row.getSpec()));
                BigDecimal ie = BigDecimal.valueOf(row.getIexchrate());

                BigDecimal weight = BigDecimal.valueOf(row.getPqty());
                BigDecimal num = weight.divide(ie,2,BigDecimal.ROUND_HALF_UP);
                double halfupDouble = Math.round(num.doubleValue());
                // `Math.round` returns a whole number, so building the `BigDecimal` from this
                // double carries no fraction.
                BigDecimal halfUpNum = new BigDecimal(halfupDouble);
                // The rounded total adds up the rounded pieces of each row; the unrounded total
                // keeps the 2-decimal quotients.
                total = total.add(halfUpNum);
                totalNoHalfUp = totalNoHalfUp.add(num);
                mergedQty.put(row.getSpec(),existMergedValue.add(halfUpNum).doubleValue());
                mergedQtyNoHalfUp.put(row.getSpec(),existMergedValueNoHalfUp.add(num).doubleValue());
            }else{
                BigDecimal ie = BigDecimal.valueOf(row.getIexchrate());

                BigDecimal weight = BigDecimal.valueOf(row.getPqty());
                BigDecimal num = weight.divide(ie,2,BigDecimal.ROUND_HALF_UP);
                double halfupDouble = Math.round(num.doubleValue());
                BigDecimal halfUpNum = new BigDecimal(halfupDouble);
                total = total.add(halfUpNum);
                totalNoHalfUp = totalNoHalfUp.add(num);
                mergedQty.put(row.getSpec(),halfUpNum.doubleValue());
                mergedQtyNoHalfUp.put(row.getSpec(),num.doubleValue());
            }
        }
        // The adapter is refreshed before the summary text is built. Every row, including those
        // skipped from the totals, is already in `list`.
        deliComfAdapter.notifyDataSetChanged();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("注意：下面数量是四舍五入取整的结果");
        // If the rounded total is 0, the unrounded figures are shown first. For example, one row
        // with pqty 1 and iexchrate 4 gives 0.25, which rounds to 0, so the summary shows 0.25
        // plus its spec.
        if (total.intValue() == 0){
            stringBuilder.append("，汇总：" + totalNoHalfUp.doubleValue());
            stringBuilder.append("件，");
            for (Map.Entry<String,Double> entry : mergedQtyNoHalfUp.entrySet()) {
                stringBuilder.append("（规格 ");
                stringBuilder.append(entry.getKey());
                stringBuilder.append("：");
                stringBuilder.append(entry.getValue()+"件");
                stringBuilder.append("） , ");
            }
            // Each spec entry ends with "） , ". Cutting two characters drops the trailing comma
            // and space.
            if (stringBuilder.length() > 0) {
                stringBuilder.setLength(stringBuilder.length() - 2);
            }
            stringBuilder.append("\n");
        }else{
            stringBuilder.append("\n");
        }
        // The rounded total is shown as a whole number, followed by each spec's rounded count.
        stringBuilder.append("汇总：" + (int)total.doubleValue() + "件");
        stringBuilder.append("\n");
        // `HashMap` iteration order is unspecified, so the order of specs in the tip can differ
        // from the order of the rows.
        for (Map.Entry<String,Double> entry : mergedQty.entrySet()) {
            stringBuilder.append("（规格 ");
            stringBuilder.append(entry.getKey());
            stringBuilder.append("：");
            stringBuilder.append(entry.getValue().intValue()+"件");
            stringBuilder.append("） , ");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 2);
        }
        uiTip.setText(stringBuilder.toString());
    }

    /**
     * Confirms the bill held in `wbno`. On code 200 it shows the server's info and reloads;
     * otherwise it shows the info as an error.
     */
    private void submit(){
        HttpProxy.request(httpApi.deliveryComfirmSave("finish",wbno), new BaseObserver<ResponseBean>(mContext){
            @Override
            public void onNext(ResponseBean responseBean) {
                if (200 == responseBean.getCode()){
                    xSuccess(responseBean.getInfo());
                    list();
                }else{
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    /**
     * The scanned text must be a JSON array whose first object has a `wbno` field, for example
     * `[{"wbno":"X"}]`. If it is not an array, the array is empty or the key is missing, an error
     * is shown and `wbno` stays as it was.
     */
    @Override
    protected void handleScanResult(String code) {
        try {
            wbno = new JSONArray(code).getJSONObject(0).getString("wbno");
            list();
        } catch (JSONException e) {
            e.printStackTrace();
            xError("二维码格式错误!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tb_back:
                finish();
                break;
            // Any other clicked view with this listener gets an error message instead of being
            // ignored.
            default:
                xError("无法处理点击事件");
                break;
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }


    /**
     * Builds a dialog with a single text field. Only the confirm button calls `cb`; cancel just
     * closes the dialog.
     */
    private void showDialog(final DataCallBack<String> cb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText inputEditText = new EditText(this);
        builder.setView(inputEditText);

        builder.setTitle("输入单号");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The raw text, possibly empty, is logged and passed on as it is.
                String userInput = inputEditText.getText().toString();
                Log.e(">>>>",userInput);
                cb.onData(userInput);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
