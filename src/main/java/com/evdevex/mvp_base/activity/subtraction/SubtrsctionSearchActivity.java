/*
 * Lets the user search slitting records by state, time option and customer abbreviation, then pick
 * one to return to the caller. initView wires the spinners and the list, and initData then fills
 * the spinners from ArrayUtil. The query button sends the current selections through getSubMass,
 * which replaces the list rows. Tapping a row calls toPlan, which adds that record's gid to the
 * launching intent's extras and finishes with RESULT_OK for SubtractionActivity's onActivityResult
 * to read.
 */
package com.evdevex.mvp_base.activity.subtraction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.SubMasAdapter;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SubtrsctionSearchActivity extends BaseActivity {
    private TitleBar tb_back;
    private RecyclerView rlv_bill;

    private SubMasAdapter subMasAdapter;
    private ArrayList<String> timeArrays = new ArrayList<>();
    private ArrayList<String> stateArrays = new ArrayList<>();
    private MaterialSpinnerAdapter timesAdapter;
    private MaterialSpinnerAdapter statesAdapter;
    private List<SubMas> rlvList = new ArrayList<>();

    private MaterialSpinner ms_times;
    private MaterialSpinner ms_states;
    private MaterialEditText met_ccusabbname;
    private ButtonView bv_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtrsction_search);
        initView();
        // initData must follow initView because it sets items on spinners that initView looks up.
        initData();
    }

    private void initView() {
        met_ccusabbname = findViewById(R.id.met_ccusabbname);
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);

        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.TextAction("扫描") {
            @Override
            public void performAction(View view) {
                // This title bar action only shows a toast.
                XToast.success(mContext, "开启扫描").show();
            }
        });
        ms_times = findViewById(R.id.ms_times);
        timesAdapter = new MaterialSpinnerAdapter<>(mContext, timeArrays);
        ms_times.setAdapter(timesAdapter);
        ms_states = findViewById(R.id.ms_states);
        statesAdapter = new MaterialSpinnerAdapter<>(mContext, stateArrays);
        ms_states.setAdapter(statesAdapter);
        rlv_bill = findViewById(R.id.rlv_bill);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlv_bill.setLayoutManager(linearLayoutManager);
        subMasAdapter = new SubMasAdapter(rlvList);
        rlv_bill.setAdapter(subMasAdapter);
        // Row taps report a position in rlvList, which toPlan uses to pick the record.
        subMasAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                toPlan(position);
            }
        });
    }

    private void initData() {
        ms_states.setItems(ArrayUtil.getAllStates());
        ms_times.setItems(ArrayUtil.getAllTimes());
    }

    @Override
    protected void handleScanResult(String code) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bv_query:
                getSubMass();
                break;
        }
    }

    /**
     * 获取列表值
     */
    private void getSubMass() {
        // The state label shown in the spinner is mapped back to its key by ArrayUtil. The time
        // label and customer text are sent as they are, with an empty gid.
        Integer states = ArrayUtil.getStatesKeyByValue(ms_states.getSelectedItem().toString());
        String time = ms_times.getSelectedItem().toString();
        String ccusabbname = met_ccusabbname.getText().toString();
        HttpProxy.request(httpApi.getSubMass("newsubmas", states, time, ccusabbname, ""), new RowObserver<SubMas>(mContext) {
            @Override
            public void onNext(List<SubMas> list) {
                // The results replace the previous rows rather than being added to them, and the
                // adapter is then notified.
                rlvList.clear();
                for (SubMas data : list) {
                    rlvList.add(data);
                }
                subMasAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 返回所选分切计划的gid
     *
     * @param position 当前列表的位置
     */
    private void toPlan(int position) {
        SubMas subMas = rlvList.get(position);
        // The gid is added to the extras of the intent that launched this screen, which
        // SubtractionActivity filled with an empty Bundle, and that same intent goes back as the
        // result.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putLong("gid", subMas.getGid());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
    }
}
