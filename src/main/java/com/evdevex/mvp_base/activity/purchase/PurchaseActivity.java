/*
 * Scanned labels arrive as a JSONObject through onScanResult; each one is shown in six fields and
 * kept in bill until it is submitted. Submit checks that there is a label and a warehouse source,
 * then asks whether to create a task. It then reads gid and _weight from bill and posts them with
 * the selected warehouse code and a Y/N flag. A 200 reply clears bill and the fields, so a new
 * scan is needed before the next submit. Any other reply leaves them in place for another try.
 */
package com.evdevex.mvp_base.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import org.json.JSONObject;

/**
 * @description: 采购到货
 * Labels go through BaseActivity (buzUseScanCode): it asks for pieces and remainder, gives the
 * weight in "_weight", rejects lowercase batches when "cf采购到货" is on, and a scanned location
 * selects its warehouse in ms_wh. Submit records the arrival of the label's purchase line (gid)
 * into the selected warehouse.
 */
public class PurchaseActivity extends BaseActivity {

    private TitleBar tb_back;
    private ButtonView btn_scan, btn_submit;
    private SuperTextView stv_pocode, stv_invcode, stv_spec, stv_batno, stv_label, stv_total;
    /**
     * Label waiting to be submitted; null when nothing is pending, and submit refuses to run while
     * it is null.
     */
    private JSONObject bill = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so any use of them during BaseActivity's
        // onCreate already sees true.
        uiAutoUseWareHouse = true;
        buzUseScanCode = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        initView();
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.TextAction("历史查询") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(PurchaseActivity.this, purchaseHistoryActivity.class));
            }
        });
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        stv_pocode = findViewById(R.id.stv_pocode);
        stv_invcode = findViewById(R.id.stv_invcode);
        stv_spec = findViewById(R.id.stv_spec);
        stv_batno = findViewById(R.id.stv_batno);
        stv_label = findViewById(R.id.stv_label);
        stv_total = findViewById(R.id.stv_total);
    }

    /**
     * Passing null blanks the fields.
     */
    private void setText(JSONObject jo) {
        // optString returns "" for a missing key, so a label without a field blanks that field
        // instead of throwing.
        stv_pocode.setCenterString(jo == null ? "" : jo.optString("prono"));
        stv_invcode.setCenterString(jo == null ? "" : jo.optString("invcode"));
        stv_spec.setCenterString(jo == null ? "" : jo.optString("spec1"));
        stv_batno.setCenterString(jo == null ? "" : jo.optString("batno"));
        stv_label.setCenterString(jo == null ? "" : jo.optString("label"));
        stv_total.setCenterString(jo == null ? "" : jo.optString("_weight"));
    }

    @Override
    protected void onScanResult(JSONObject jo) {
        setText(jo);
        // Each scan replaces the pending label, so only the latest one is submitted.
        bill = jo;
    }

    // Labels and locations are handled by BaseActivity, which calls onScanResult.
    @Override
    protected void handleScanResult(String code) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                xError("点击产生内部错误!");
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * Both dialog answers submit; the choice only sets the task flag to "Y" or "N".
     */
    private void submit() {
        if (bill == null) {
            xError("请扫描标签");
            return;
        }
        // Checked before the dialog opens, so an empty warehouse source never reaches
        // uiGetSelectedWareHouse below.
        if (uiWareHouseSource.isEmpty()) {
            xError("请选择仓号");
            return;
        }
        new MaterialDialog.Builder(mContext)
                .content("是否生成叉车任务？")
                .positiveText("是")
                .negativeText("否")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submit("N");
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submit("Y");
                    }
                })
                .show();
    }

    /**
     * taskflage is "Y" from the positive button or "N" from the negative one.
     */
    private void submit(String taskflage) {
        String gid;
        Double num;
        try {
            // getString throws JSONException when the key is missing, and parseDouble throws on
            // text such as "" or "abc". Both cases end in the warning below, and nothing is sent.
            gid = bill.getString("gid").trim();
            // Example: a _weight of "12.5" parses to 12.5 and is sent; "0" parses but is stopped
            // by the check below.
            num = Double.parseDouble(bill.getString("_weight"));
        } catch (Exception e) {
            e.printStackTrace();
            xWarning("请扫描标签填写重量再提交");
            return;
        }
        if (num <= 0) {
            xWarning("重量必须大于0");
            return;
        }
        // The warehouse is read at submit time, so a warehouse chosen after scanning is the one
        // used.
        String whcode = uiGetSelectedWareHouse().getWhcode();
        HttpProxy.request(httpApi.scanpurchase("scanpurchase", gid, whcode, taskflage, num),
                new BaseObserver<ResponseBean>(mContext) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if (responseBean.getCode() == 200) {
                            xSuccess(responseBean.getInfo());
                            // Clearing bill makes the next submit ask for a new scan.
                            bill = null;
                            setText(null);
                        } else {
                            xError(responseBean.getInfo());
                        }
                    }
                });
    }
}
