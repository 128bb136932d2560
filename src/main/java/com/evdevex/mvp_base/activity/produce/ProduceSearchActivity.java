/*
 * Queries production lines with up to four filters: the order-number and item-code fields, and two
 * dates. The dates are held in ddate1 and ddate2, picked through DateSelectUtil and shown on their
 * text views. A query runs from the query button or from a scanned label. Its rows refill rlvList
 * in place, and the adapter is then notified. A tapped row's position indexes that same list to
 * build the intent.
 */
package com.evdevex.mvp_base.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evdevex.mvp_base.adapter.ProdSubAdapter;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.DateSelectUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 生产组托查询
 * Lists production lines (getProandsub) by order number, item code and date range; a row opens
 * ProduceBindActivity for that line.
 */
public class ProduceSearchActivity extends BaseActivity {
    private TitleBar tb_back;
    private MaterialEditText met_pcode;
    private MaterialEditText met_invcode;
    private SuperTextView stv_ddate1;
    private SuperTextView stv_ddate2;
    private ButtonView bv_query;
    private RecyclerView rlv_bill;
    private ProdSubAdapter prodSubAdapter;
    /**
     * Filled by getProandsub and read by position in toBind, so positions match the rows of the
     * last query.
     */
    private List<ProdSub> rlvList = new ArrayList<>();

    /**
     * Empty until a date is picked; emptyToNull turns the empty value into null in the request.
     */
    private String ddate1 = "";
    private String ddate2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_search);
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
        met_pcode = findViewById(R.id.met_pcode);
        met_invcode = findViewById(R.id.met_invcode);
        stv_ddate1 = findViewById(R.id.stv_ddate1);
        stv_ddate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateSelectUtil(mContext) {
                    @Override
                    public void onChange(String d) {
                        // The picked date is stored as text and also shown; getProandsub reads the
                        // field, not the view.
                        ddate1 = d;
                        stv_ddate1.setCenterString(ddate1);
                    }
                };
            }
        });
        stv_ddate2 = findViewById(R.id.stv_ddate2);
        stv_ddate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateSelectUtil(mContext) {
                    @Override
                    public void onChange(String d) {
                        ddate2 = d;
                        stv_ddate2.setCenterString(ddate2);
                    }
                };
            }
        });
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);

        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        prodSubAdapter = new ProdSubAdapter(rlvList);
        rlv_bill.setAdapter(prodSubAdapter);
        prodSubAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                toBind(position);
            }
        });
    }

    //内部扫描: a label's item code becomes the item filter and the list is queried.
    @Override
    protected void handleScanResult(String code) {
        // With limit 0, split drops trailing empty fields. For example, "A,B,C,D,E,F,G,," gives 7
        // parts and is rejected as a bad label.
        String[] datas = code.split(",", 0);
        if (datas.length < 8) {
            xWarning("二维码格式错误!");
            return;
        }
        // Only the first field, the item code, becomes a filter; the order number and dates keep
        // their current values.
        met_invcode.setText(datas[0]);
        getProandsub();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bv_query) {
            getProandsub();
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    /**
     * Blank filters are sent as null, which leaves the parameter out of the request.
     */
    private void getProandsub() {
        // The first argument names the query; the three trailing nulls leave the remaining
        // parameters out of the request.
        HttpProxy.request(httpApi.getProandsub("proandsub",
                emptyToNull(met_pcode.getText().toString().trim()),
                emptyToNull(ddate1), emptyToNull(ddate2),
                emptyToNull(met_invcode.getText().toString().trim()),
                null, null, null), new RowObserver<ProdSub>(mContext) {
            @Override
            public void onNext(List<ProdSub> list) {
                // The list is cleared before adding, so rows from an earlier query never mix with
                // the new ones.
                rlvList.clear();
                rlvList.addAll(list);
                prodSubAdapter.notifyDataSetChanged();
            }
        });
    }

    private void toBind(int position) {
        // position comes from the adapter's click callback and indexes rlvList, which holds the
        // rows of the last query shown.
        ProdSub prodSub = rlvList.get(position);
        Intent intent = new Intent(mContext, ProduceBindActivity.class);
        Bundle bundle = new Bundle();
        // id and type go into a nested Bundle stored under the extra key "bundle", not as
        // top-level extras.
        bundle.putLong("id", prodSub.getId());
        bundle.putString("type", prodSub.getType());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * TextUtils.isEmpty is true only for null and "". Text made only of spaces would stay, so
     * callers trim first: "  " becomes "" and then null.
     */
    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }
}
