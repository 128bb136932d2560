/*
 * Runs a goods-issue screen for one plan, identified by the gid that the launching intent passes
 * in. Three tabs share one RecyclerView and switch it between plan rows (SubMas), scanned rows
 * waiting to be sent (SubBind2) and bind history (HisTray). Each tab has its own adapter, and each
 * adapter is built over a field list that the code changes in place. A scan is accepted only at
 * the location of the first plan row. Its label is then looked up on the server and the result is
 * added as a pending row. The submit button sends all pending rows in one JSON request and clears
 * them on success.
 */
package com.evdevex.mvp_base.activity.subtraction;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.HisTrayAdapter;
import com.evdevex.mvp_base.adapter.SubBind2Adapter;
import com.evdevex.mvp_base.adapter.SubMasAdapter;
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.beans.SubBind2;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4Update;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPlan2Activity extends BaseActivity {
    private TitleBar tb_back;
    private TabControlView tcv_select;
    private RecyclerView rcv_list;

    private SubMasAdapter subMasAdapter;
    /**
     * Owned by subMasAdapter, so it is only cleared and refilled, never replaced. Element 0
     * decides which location scans must come from and which plan line automatic matching uses.
     */
    private ArrayList<SubMas> subLists = new ArrayList<SubMas>();
    private ButtonView btn_jianpei, btn_scan, btn_submit;

    private SubBind2Adapter subBindAdapter;
    /**
     * Pending scanned rows; they stay here until a submit returns code 200.
     */
    private ArrayList<SubBind2> subBinds = new ArrayList<SubBind2>();

    private HisTrayAdapter hisBindAdapter;
    /**
     * Replaced wholesale by each getHistory call.
     */
    private ArrayList<HisTray> hisbinds = new ArrayList<>();

    /**
     * Read once in onCreate and sent with the plan, history and submit requests.
     */
    private String gid;
    /**
     * Used as both display names and values; the tab listener matches on these strings, so the
     * order fixes which tab does what.
     */
    private String[] tabList = {"减库计划", "备料出库", "绑定记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they are already set while the base class runs its own
        // onCreate.
        uiAutoUseWareHouse = true;
        buzUseScanCode = true;
        buzScanUseChange = false;

        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        setContentView(R.layout.activity_bill_plan2);
        // The launching intent must carry a bundle extra named "bundle"; without it getBundleExtra
        // returns null and this line throws.
        gid = intent.getBundleExtra("bundle").getString("gid");
        initView();
        initData();

        final View rootView = findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Height hidden below the visible frame. For example, a 1920 px root with a
                // visible bottom of 1100 gives 820, which is over the 200 px threshold, so the
                // soft keyboard counts as open and the bottom bar is hidden.
                int keypadHeight = screenHeight - r.bottom;
                boolean isKeyboardVisible = keypadHeight > 200;

                if (isKeyboardVisible) {
                    findViewById(R.id.ucBottomBar).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ucBottomBar).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化按钮
     */
    private void initView() {
        tb_back = findViewById(R.id.tb_back);
        tb_back.setTitle("成品备料出库");
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tcv_select = findViewById(R.id.tcv_select);
        try {
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
            xError("内部错误!");
        }

        // rcv_list and the buttons are assigned further down in this method; the listener only
        // runs on a later tab change, so they are set by then.
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String name, String value) {
                // Going back to the first tab fetches the plan again; the third tab always reloads
                // history, while the second shows the local pending list as it is.
                if (tabList[0].equals(name)) {
                    rcv_list.setAdapter(subMasAdapter);

                    btn_scan.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    getSubList();
                } else if (tabList[1].equals(name)) {
                    rcv_list.setAdapter(subBindAdapter);

                    btn_scan.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                } else if (tabList[2].equals(name)) {
                    btn_scan.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    rcv_list.setAdapter(hisBindAdapter);
                    getHistory();
                }
            }
        });

        rcv_list = findViewById(R.id.rcv_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(layoutManager);
        subMasAdapter = new SubMasAdapter(subLists);
        rcv_list.setAdapter(subMasAdapter);

        subBindAdapter = new SubBind2Adapter(subBinds);
        subBindAdapter.setmOnItemClickListener(new OnItemClick4Update(mContext) {
            @Override
            public void next(int position, String newVal) {
            }
        });
        // Removes only the local pending row; nothing is sent to the server.
        subBindAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                subBinds.remove(position);
                subBindAdapter.notifyDataSetChanged();
            }
        });

        hisBindAdapter = new HisTrayAdapter(hisbinds);
        // History rows are deleted on the server by their gid, then the list is reloaded.
        hisBindAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                delHisTray(hisbinds.get(position).getGid());
            }
        });

        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // Hidden at first because the first tab is selected; the tab listener shows them only for
        // the second tab.
        btn_scan.setVisibility(View.INVISIBLE);
        btn_submit.setVisibility(View.INVISIBLE);

        btn_jianpei = findViewById(R.id.btn_jianpei);
        btn_jianpei.setOnClickListener(this);
    }

    @Override
    protected void handleScanResult(String bar) {
    }

    @Override
    protected void onScanResult(JSONObject res){
        super.onScanResult(res);

        SubBind2 subBind2 = new SubBind2();
        subBind2.setSrcwhcode(uiGetSelectedWareHouse().getWhcode());
        subBind2.setSrcloccode(uiGetSelectedLoclist().getLoccode());
        if(subBind2.getSrcwhcode()==null || subBind2.getSrcwhcode().isEmpty()){
            xError("请选择仓号");
            return;
        }
        if(subBind2.getSrcloccode()==null || subBind2.getSrcloccode().isEmpty()){
            xError("请选择库位");
            return;
        }

        // Scans are only accepted at the location of the first plan row, so a label is refused
        // while the plan list holds no row (not loaded yet, or none returned).
        if(subLists.size()==0){
            xError("没有减库计划");
            return;
        }
        // The selected location must equal the loccode of the first plan row, or the scan is
        // refused with that row's location name.
        if(!subLists.get(0).getLoccode().equals(subBind2.getSrcloccode())){
            xError("必须扫码检配的库位："+subLists.get(0).getLocname());
            return;
        }

        try {
            // getString throws JSONException when the scan result lacks invcode, spec1 or batno;
            // the outer catch reports it and no request is sent.
            HttpProxy.request(httpApi.scanlabel2("inv",res.getString("invcode"),res.getString("spec1"),res.getString("batno")), new MasObserver<Scanlabel>(mContext) {
                @Override
                public void next(Scanlabel scanlabel) {
                    if (scanlabel == null) {
                        xError("获取存货信息失败");
                        return;
                    }

                    try {
                        // Exchange rate, spec, batch and quantity (taken from "_weight") come from
                        // the scanned JSON, while the codes and name come from the server's label
                        // record.
                        subBind2.setIechrate(res.getDouble("iechrate"));
                        subBind2.setInvcode(scanlabel.getInvcode());
                        subBind2.setEinvcode(scanlabel.getEinvcode());
                        subBind2.setSpec(res.getString("spec"));
                        subBind2.setBatno(res.getString("batno"));
                        subBind2.setQty(res.getDouble("_weight"));
                        subBind2.setInvname(scanlabel.getInvname());
                        subBind2.setCode(scanlabel.getCode());
                        subBind2.setNum(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        xError("数据格式有问题");
                        return;
                    }

                    // A repeated label is added as another row; nothing here checks for
                    // duplicates.
                    subBinds.add(subBind2);
                    subBindAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            xError("数据格式有问题");
        }
    }


    private void initData() {
        getSubList();
        // The plan list is requested before the warehouse selector is set up; the two do not
        // depend on each other here.
        uiUseWareHouse();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar already has its own back listener, so this case does nothing.
            case R.id.tb_back:
                break;
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_jianpei:
                jianpei();
                break;
            default:
                xError("点击产生内部错误!");
                break;
        }

    }

    /**
     * 自动检配
     */
    private void jianpei() {
        if (subLists.size() == 0) {
            xError("没有减库计划");
            return;
        }
        // Matching runs against the first plan row's cdlno and lineno1. On success the button is
        // hidden, and nothing in this class shows it again.
        HttpProxy.request(httpApi.jianpei(subLists.get(0).getCdlno(), subLists.get(0).getLineno1()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean res) {
                if (res.getCode() == 200) {
                    xSuccess("自动减配成功");
                    btn_jianpei.setVisibility(View.INVISIBLE);
                } else {
                    xError(res.getInfo());
                }
            }
        });
    }

    private void getSubList() {
        // Only gid narrows the query; the other filter arguments are null or empty.
        HttpProxy.request(httpApi.getSubMass("newsubmas", null, "", "", gid), new RowObserver<SubMas>(mContext) {
            @Override
            public void onNext(List<SubMas> list) {
                setSubLists(list);
            }
        });
    }

    private void delHisTray(Long gid) {
        // The server expects an array of id objects, here a single entry: [{"id": gid}]. This gid
        // parameter shadows the field.
        JSONArray ja = new JSONArray();
        try {
            ja.put(new JSONObject().put("id", gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpProxy.request(httpApi.delHisTray("deletesub", ja.toString()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean res) {
                if (res.getCode() == 200) {
                    xSuccess(res.getInfo());
                    getHistory();
                } else {
                    xError(res.getInfo());
                }
            }
        });
    }

    /**
     * 备料出库
     */
    private void submit() {
        // Each pending row becomes one detail object with six fields; a row whose put throws is
        // left out of the request and the rest are still sent.
        JSONArray detail = new JSONArray();
        for (SubBind2 info : subBinds) {
            try {
                JSONObject item = new JSONObject();
                item.put("srcwhcode", info.getSrcwhcode());
                item.put("srcloccode", info.getSrcloccode());
                item.put("spec", info.getSpec());
                item.put("invcode", info.getInvcode());
                item.put("batno", info.getBatno());
                item.put("qty", info.getQty());
                detail.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Payload shape: {"params":[{"gid":..., "detail":[...]}]}. With no pending rows, the
        // request still goes out with an empty detail array.
        JSONArray params = new JSONArray();
        JSONObject pms = new JSONObject();
        try {
            pms.put("gid", gid);
            pms.put("detail", detail);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        params.put(pms);

        JSONObject jo = new JSONObject();
        try {
            jo.put("params", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String res = jo.toString();
        Log.e(">>>", res);

        // Sent as a raw JSON body rather than as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), res);
        HttpProxy.request(httpApi.saveSubinfo(requestBody), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean res) {
                if (res.getCode() == 200) {
                    // Rows are cleared only on code 200; on any other code they stay in the list
                    // so the user can submit again.
                    subBinds.clear();
                    subBindAdapter.notifyDataSetChanged();

                    xSuccess(res.getInfo());
                } else {
                    xError(res.getInfo());
                }
            }
        });
    }


    private void getHistory() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("gid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The history query wraps the gid in a one-element array, [{"gid": gid}], sent as a
        // string.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jo);

        HttpProxy.request(httpApi.listSubtractionHistory("bindlist", jsonArray.toString()), new RowObserver<HisTray>(mContext) {
            @Override
            public void onNext(List<HisTray> list) {
                // Cleared and refilled in place so hisBindAdapter keeps pointing at the same list.
                hisbinds.clear();
                hisbinds.addAll(list);
                hisBindAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onDecodeComplete(DecodeInfo info) {
        // Only shows the decoded barcode; pending rows are built in onScanResult, not here.
        XToast.success(mContext, info.barcode).show();
    }

    /**
     * 设置减库
     */
    private void setSubLists(List<SubMas> list) {
        // Copies into the existing list because subMasAdapter holds this list object. An empty
        // result leaves it empty, and then both scanning and automatic matching are refused.
        subLists.clear();
        for (SubMas subs : list) {
            subLists.add(subs);
        }
        subMasAdapter.notifyDataSetChanged();
    }


}
