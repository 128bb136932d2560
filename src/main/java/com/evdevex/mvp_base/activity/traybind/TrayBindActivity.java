/*
 * Builds a tray's contents on the device and saves them in one request. Short codes load a tray,
 * and labels look up a product, ask for a quantity and merge it into tray.getRows(). setTray
 * copies those rows into subBinds, which the detail adapter shows, so each change to the rows is
 * followed by setTray. Submit sends the tray as JSON. After a 200 reply the tray is reloaded from
 * the server, which replaces the local object. The second tab switches the list to the history
 * adapter and loads the tray's bindings.
 */
package com.evdevex.mvp_base.activity.traybind;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.BindHistoryAdapter;
import com.evdevex.mvp_base.adapter.TrayBindAdapter;
import com.evdevex.mvp_base.base.GetTray;
import com.evdevex.mvp_base.base.Queryinvcode;
import com.evdevex.mvp_base.beans.BindHistory;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CheckUnion;
import com.evdevex.mvp_base.utill.GsonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.MaterialSetQty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 组托
 * Scan a tray, then scan labels into it (the weight of each label is asked for), and save the
 * tray; the server records what it gained. The "绑定记录" tab lists the bindings of the tray.
 */
public class TrayBindActivity extends BaseActivity {

    private TitleBar tb_back;
    private ButtonView btn_scan;
    private ButtonView btn_submit;
    private TabControlView tcv_select;
    private SuperTextView stv_code;
    private RecyclerView rcv_list;
    private TrayBindAdapter trayBindAdapter;
    private BindHistoryAdapter bindHistoryAdapter;
    /**
     * Until a tray is loaded, getTraycode() is null, and both labels and submit are refused.
     */
    private Tray tray = new Tray();
    /**
     * Display copy of the tray's rows, rebuilt whole by setTray; submit sends tray, not this list.
     */
    private ArrayList<SubBind> subBinds = new ArrayList<>();
    private ArrayList<BindHistory> histories = new ArrayList<>();
    private String[] tabList = {"组托明细", "绑定记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tray_bind);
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
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        stv_code = findViewById(R.id.stv_code);
        rcv_list = findViewById(R.id.rcv_list);
        rcv_list.setLayoutManager(new LinearLayoutManager(this));
        trayBindAdapter = new TrayBindAdapter(subBinds);
        rcv_list.setAdapter(trayBindAdapter);
        // Built now but attached to the RecyclerView only when the second tab is chosen.
        bindHistoryAdapter = new BindHistoryAdapter(histories);

        tcv_select = findViewById(R.id.tcv_select);
        // Any exception from setItems is only logged, and creation carries on.
        try {
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String title, String value) {
                // Tabs are told apart by title: any title other than the first shows the history
                // and reloads it.
                if (tabList[0].equals(title)) {
                    rcv_list.setAdapter(trayBindAdapter);
                } else {
                    rcv_list.setAdapter(bindHistoryAdapter);
                    getHistory();
                }
            }
        });
    }

    @Override
    protected void handleScanResult(String code) {
        // A label has at least eight comma-separated fields (invcode,invname,spec,batno,...);
        // anything else is taken as a tray code.
        String[] datas = code.split(",", 0);
        // Example: "T0001" splits into one part and is looked up as a tray; a label with eight or
        // more parts passes datas[0] as invcode and datas[3] as batno.
        if (datas.length < 8) {
            getTray(code);
            return;
        }
        if (tray.getTraycode() == null) {
            xError("请先扫描托盘");
            return;
        }
        queryinvcode(datas[0], datas[3]);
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
                xError("无法处理点击事件");
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    private void getTray(String traycode) {
        new GetTray(httpApi, mContext) {
            @Override
            public void toNext(Tray t) {
                // The looked-up tray replaces the whole object, so rows added here but not yet
                // submitted are dropped.
                tray = t;
                setTray();
                // History is reloaded only while its tab is showing; otherwise it loads on the
                // next switch to that tab.
                if (tabList[1].equals(tcv_select.getChecked())) {
                    getHistory();
                }
            }
        }.request(traycode);
    }

    private void queryinvcode(String invcode, String batno) {
        new Queryinvcode(httpApi, mContext) {
            @Override
            public void toNext(SubBind subBind) {
                // The quantity is asked for before the product is added; nothing is added unless
                // the quantity dialog calls toNext.
                setQty(subBind);
            }
        }.request(invcode, batno);
    }

    private void setQty(SubBind subBind) {
        new MaterialSetQty(mContext) {
            @Override
            public void toNext(Double qty) {
                // The entered quantity replaces whatever qty the lookup returned.
                subBind.setQty(qty);
                addProduct(subBind);
            }
        }.setQty();
    }

    /**
     * The label's product is added to the tray row with the same invcode and batno, or becomes a
     * new row. Nothing is sent until submit.
     */
    private void addProduct(SubBind subBind) {
        for (Tray.Traylist tl : tray.getRows()) {
            // The first row that checkSubind matches takes the quantity. For example, 5.0 scanned
            // onto a row holding 10.0 gives 15.0, and no new row is made.
            if (CheckUnion.checkSubind(tl, subBind)) {
                tl.setQty(tl.getQty() + subBind.getQty());
                setTray();
                return;
            }
        }
        Tray.Traylist tl = new Tray.Traylist();
        tl.setInvcode(subBind.getInvcode());
        tl.setInvname(subBind.getInvname());
        tl.setSpec(subBind.getSpec());
        tl.setBatno(subBind.getBatno());
        tl.setQty(subBind.getQty());
        // Added to the tray's own list, so it becomes part of the JSON that submit builds.
        tray.getRows().add(tl);
        setTray();
    }

    private void setTray() {
        stv_code.setCenterString(tray.getTraycode());
        // Cleared and refilled in place with new SubBind objects, so changing a displayed row does
        // not change the tray.
        subBinds.clear();
        for (Tray.Traylist traylist : tray.getRows()) {
            SubBind subBind = new SubBind();
            subBind.setInvcode(traylist.getInvcode());
            subBind.setInvname(traylist.getInvname());
            subBind.setSpec(traylist.getSpec());
            subBind.setBatno(traylist.getBatno());
            subBind.setQty(traylist.getQty());
            subBinds.add(subBind);
        }
        trayBindAdapter.notifyDataSetChanged();
    }

    private void submit() {
        if (tray.getTraycode() == null) {
            xError("请扫描托盘");
            return;
        }
        try {
            // Same tray JSON as ProductMoveActivity: the Gson form with "rows" renamed "traylist".
            JSONObject jo = new JSONObject(GsonUtil.toJson(tray));
            // Example: {"traycode":…,"rows":[…]} becomes {"traycode":…,"traylist":[…]}.
            // getJSONArray throws if there is no "rows" array, which ends in the catch below.
            jo.put("traylist", jo.getJSONArray("rows"));
            jo.remove("rows");
            saveBindtray(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            xError("内部错误_JSON解析错误。");
        }
    }

    private void saveBindtray(String trayJson) {
        HttpProxy.request(httpApi.saveBindtray("zutray", trayJson), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                if (responseBean.getCode() == 200) {
                    xSuccess(responseBean.getInfo());
                    // The tray is fetched again so the screen shows what the server now holds.
                    getTray(tray.getTraycode());
                } else {
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    private void getHistory() {
        // With no tray loaded, the traycode passed is null.
        HttpProxy.request(httpApi.getbindList("traybindlist", tray.getTraycode()), new RowObserver<BindHistory>(mContext) {
            @Override
            public void onNext(List<BindHistory> list) {
                histories.clear();
                histories.addAll(list);
                bindHistoryAdapter.notifyDataSetChanged();
            }
        });
    }
}
