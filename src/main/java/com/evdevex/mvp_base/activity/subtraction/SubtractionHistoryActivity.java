/*
 * Lists the tray bindings recorded for one slitting task. The task gid comes from the Bundle that
 * the opening screen stores under "bundle". list() posts the gid as a one-element JSON array and
 * replaces the RecyclerView's rows with what comes back, and a scan reloads the same gid.
 */
package com.evdevex.mvp_base.activity.subtraction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.HisTrayAdapter;
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtractionHistoryActivity extends BaseActivity {
    private TitleBar tb_back;
    private RecyclerView rlv_his;
    /**
     * 分切任务gid
     */
    private Long gid;

    private ArrayList<HisTray> hisbinds = new ArrayList<>();
    private HisTrayAdapter hisBindAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_subtraction_history);
        Bundle bundle = intent.getBundleExtra("bundle");
        // The intent must carry a Bundle under "bundle" holding a "gid" long, as
        // SubtractionActivity supplies.
        gid = bundle.getLong("gid");
        list();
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
        rlv_his = findViewById(R.id.rlv_his);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlv_his.setLayoutManager(linearLayoutManager);
        hisBindAdapter = new HisTrayAdapter(hisbinds);
        rlv_his.setAdapter(hisBindAdapter);
    }


    @Override
    protected void handleScanResult(String code) {
        try {
            // Any scan reloads the history for the stored gid, and an exception during handling is
            // shown as a bad label.
            String[] codes = code.split(",");
            list();
        } catch (Exception e) {//错误数据处理
            xError("错误标签码");
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
    }

    /**
     * 获取列表值
     */
    private void list() {
        // A JSONException from put is only printed, which leaves the object without a gid.
        JSONObject jo = new JSONObject();
        try {
            jo.put("gid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray ja = new JSONArray();
        ja.put(jo);
        HttpProxy.request(httpApi.listSubtractionHistory("bindlist", ja.toString()), new RowObserver<HisTray>(mContext) {
            @Override
            public void onNext(List<HisTray> list) {
                // The returned rows replace the previous ones rather than being appended, and the
                // adapter is then told to redraw.
                hisbinds.clear();
                hisbinds.addAll(list);
                hisBindAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The scan button starts the scanner; this is the only id handled here, and every
            // other click is reported as an internal error.
            case R.id.btn_scan:
                //打开扫描
                scanner.startScan();
                break;
            default:
                xError("点击产生内部错误!");
                break;
        }
    }
}
