/*
 * Looks up the stock on one tray and sends the tray's tasks on. A tray code comes from the text
 * field, the query button or a scan. `searchBill` posts the code as JSON, fills `rlvList` and the
 * header fields, and refreshes the shared adapter. `trayTaskSave` reads the task numbers from
 * `rlvList`, sends one request per distinct task, and polls until each request has answered. On
 * full success it clears the list and queries the tray again.
 */
package com.evdevex.mvp_base.activity.currstock;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.CurStockTrayAdapter;
import com.evdevex.mvp_base.beans.CurStockTrayItem;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CurStockByTraycodeActivity extends BaseActivity {

    private RecyclerView  rlv_bill;
    private MaterialEditText   met_code;
    private SuperTextView stv_traycode,stv_total,stv_unitname,stv_locname;
    private ButtonView bv_query,bv_save,btn_scan;
    private TitleBar tb_back;
    private CurStockTrayAdapter curStockAdapter;
    /**
     * Backing list shared with `curStockAdapter`, so it is changed in place and followed by
     * `notifyDataSetChanged()`. It is never replaced, because the adapter keeps this reference.
     */
    private List<CurStockTrayItem> rlvList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curstock_tray_search);
        initView();
        initData();
    }


    /**
     * Runs the query each time the activity returns to the foreground, including right after
     * `onCreate`, using whatever code is in the field at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchBill();
    }

    private void initView(){
        stv_traycode = findViewById(R.id.stv_traycode);
        stv_total = findViewById(R.id.stv_total);
        stv_unitname = findViewById(R.id.stv_unitname);
        stv_locname = findViewById(R.id.stv_locname);
        bv_save = findViewById(R.id.bv_save);
        btn_scan = findViewById(R.id.btn_scan);
        met_code = findViewById(R.id.met_code);
        bv_query = findViewById(R.id.bv_query);
        bv_save.setOnClickListener(this);
        bv_query.setOnClickListener(this);
        btn_scan.setOnClickListener(this);

        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        curStockAdapter = new CurStockTrayAdapter(rlvList);
        rlv_bill.setAdapter(curStockAdapter);
    }

    private void initData(){

    }

    /**
     * A scanned code replaces the field text and triggers the same query as the query button.
     */
    @Override
    protected void handleScanResult(String code) {
        met_code.setText(code);
        searchBill();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_scan:
                // The decoded result comes back through `handleScanResult`, not here;
                // `onDecodeComplete` below is empty.
                scanner.startScan();
                break;
            case R.id.bv_query:
                searchBill();
                break;
            case R.id.bv_save:
                trayTaskSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * 搜索单据
     */
    private void searchBill(){
        String code = met_code.getText().toString();
        // A blank or whitespace-only code stops here with a warning and sends no request.
        if (code == null || "".equals(code.trim())){
            xWarning("请扫码或输入托盘码");
        }else{
            try {
                // The request body is `{"act":"traycode","traycode":<code>}`, posted as
                // `application/json`.
                JSONObject jo = new JSONObject();
                jo.put("act","traycode");
                jo.put("traycode",code);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),jo.toString());
                HttpProxy.request(httpApi.listCurTrayStock(requestBody), new RowObserver<CurStockTrayItem>(mContext) {
                    @Override
                    public void onNext(List<CurStockTrayItem> list) {
                        // Cleared before refilling, so an answer for a new tray fully replaces the
                        // previous rows.
                        rlvList.clear();
                        if (list.size() > 0){
                            for (CurStockTrayItem ii : list){
                                rlvList.add(ii);
                            }
                            // The tray code, unit and location come from the first row only. The
                            // total shows the row count, so three returned rows display "3".
                            stv_traycode.setCenterString(list.get(0).getTraycode());
                            stv_unitname.setCenterString(list.get(0).getUnitname());
                            stv_total.setCenterString(""+list.size());
                            stv_locname.setCenterString(list.get(0).getTargetLocName());
                        }else{
                            // An empty answer blanks every header field and leaves the list empty.
                            stv_traycode.setCenterString("");
                            stv_total.setCenterString("");
                            stv_unitname.setCenterString("");
                            stv_locname.setCenterString("");
                        }
                        curStockAdapter.notifyDataSetChanged();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can only run after a query has filled `rlvList`. It aborts with a warning if the list is
     * empty or any row lacks a task number, and then sends no request.
     */
    private void trayTaskSave(){
        if (rlvList.size() == 0){
            xWarning("托盘没有任务");
            return;
        }
        // The first row's task number is checked here, every later row's in the loop below.
        if (rlvList.get(0).getTaskno() == null){
            xWarning("检查绑定记录是否提交叉车任务");
            return;
        }
        // Rows with the same task number give one request. For example, rows with tasks A, A, B
        // send two requests, for A and B.
        Set<String> tasknos = new HashSet<>();
        for (CurStockTrayItem item : rlvList){
            if (item.getTaskno() == null){
                xWarning("检查绑定记录是否提交叉车任务");
                return;
            }
            tasknos.add(item.getTaskno());
        }
        // One-element arrays let the anonymous observers and the poller change shared counters,
        // since captured locals must be effectively final.
        int[] successCount = {0};
        int[] failCount = {0};
        String[] failMsg = {""};
        for (String taskno : tasknos){
            HttpProxy.request(httpApi.trayTaskSave("prodservice","prodlist",taskno), new BaseObserver<ResponseBean>(mContext){
                @Override
                public void onNext(ResponseBean res) {
                    // Only code 200 counts as success. Any other code is counted as a failure, its
                    // info is added to the combined message, and it is also shown at once.
                    if (res.getCode() == 200){
                        successCount[0] ++;
                    }else{
                        failCount[0] ++;
                        failMsg[0] += res.getInfo()+"\n";
                        xWarning(res.getInfo());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A transport error also counts as an answer, so the poller below can still
                    // reach `tasknos.size()` and stop.
                    failCount[0] ++;
                    failMsg[0] += e.getMessage()+"\n";
                    super.onError(e);
                }
            });
        }
        // Poll until every task request has reported back
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With two tasks, the check repeats every 500 ms until success plus failure counts
                // reach 2.
                if (successCount[0] + failCount[0] < tasknos.size()){
                    getWindow().getDecorView().postDelayed(this,500);
                }else{
                    // One failure is enough to show the collected messages, and the list is then
                    // kept as it is.
                    if (failCount[0] > 0){
                        xWarning("送达失败："+failMsg[0]);
                    }else if (successCount[0] == tasknos.size()){
                        xSuccess("送达成功");
                        rlvList.clear();
                        curStockAdapter.notifyDataSetChanged();
                        searchBill();
                    }
                }
            }
        },500);

    }
}
