/*
 * Shows one subtraction plan, chosen by the gid passed in the launching intent, and lets the user
 * move product quantities between a target tray and a source tray, then submit the result. A
 * four-tab control switches one RecyclerView between the plan rows, the rows of the target tray
 * (aTray) or source tray (bTray), and the binding history. Every tray row shown goes through
 * setTray into the shared subBinds list. A scanned code goes to handleScanResult, which loads the
 * tray for the current tab and fetches the other scanned tray again; getaTray and getbTray keep
 * only rows whose invcode matches the first plan row. Editing a row quantity calls moveProduct,
 * which changes the tray row lists in place, and submit compares aTray with the clone oaTray to
 * build the records it posts with gid.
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
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.HisTrayAdapter;
import com.evdevex.mvp_base.adapter.SubBindAdapter;
import com.evdevex.mvp_base.adapter.SubMasAdapter;
import com.evdevex.mvp_base.base.Queryinvcode;
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CheckUnion;
import com.evdevex.mvp_base.utill.Constant;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4Update;
import com.evdevex.mvp_base.utill.OnItemLongClick4Delete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPlanActivity extends BaseActivity {



    private TitleBar tb_back;
    private TabControlView tcv_select;
    private RecyclerView rcv_list;
    private ButtonView btn_scan, btn_submit;
    private ArrayList<SubMas> subLists = new ArrayList<>();
    private SubMasAdapter subMasAdapter;
    /**
     * aTray is the working target tray and oaTray the clone taken when it loads, which submit
     * compares against; bTray and obTray are both set in getbTray, and submit checks only obTray's
     * traycode.
     */
    private Tray aTray = new Tray();
    private Tray oaTray = new Tray();
    private Tray bTray = new Tray();
    private Tray obTray = new Tray();
    /**
     * subBinds is the one list behind subBindAdapter, refilled by setTray for whichever tray the
     * current tab shows.
     */
    private SubBindAdapter subBindAdapter;
    private ArrayList<SubBind> subBinds = new ArrayList<>();
    private HisTrayAdapter hisBindAdapter;
    private ArrayList<HisTray> hisbinds = new ArrayList<>();
    /**
     * Tab labels, used both as display text and as values: index 0 is the plan, 1 the target tray,
     * 2 the source tray, 3 the history. getaTray and addTray compare with or select these same
     * literal texts, so the texts must stay identical.
     */
    private String[] tabList = {"减库计划", "目标托盘", "源托盘", "绑定记录"};
    /**
     * Plan id from the intent, sent with the plan query, the history query and the submit call.
     */
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_bill_plan);
        // The launcher must put a Bundle under "bundle"; without it getBundleExtra returns null
        // and this call throws, ending onCreate.
        gid = intent.getBundleExtra("bundle").getString("gid");
        // initView must run first, because the plan reply in getSubList notifies subMasAdapter,
        // which initView creates.
        initView();
        initData();
    }

    private void initView() {
        tb_back = findViewById(R.id.tb_back);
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
        // The listener reads rcv_list and the buttons, which are assigned further down; that works
        // because it only fires after initView has finished. The plan and history tabs reload
        // their data from the server on every selection, while the two tray tabs redraw from the
        // trays held in memory.
        tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String value, String position) {
                if (!tabList[0].equals(value)) {
                    if (tabList[1].equals(value)) {
                        rcv_list.setAdapter(subBindAdapter);
                        btn_scan.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        setTray(aTray);
                    } else if (tabList[2].equals(value)) {
                        rcv_list.setAdapter(subBindAdapter);
                        btn_scan.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        setTray(bTray);
                    } else {
                        btn_scan.setVisibility(View.INVISIBLE);
                        btn_submit.setVisibility(View.INVISIBLE);
                        rcv_list.setAdapter(hisBindAdapter);
                        getHistory();
                    }
                } else {
                    rcv_list.setAdapter(subMasAdapter);
                    btn_scan.setVisibility(View.INVISIBLE);
                    btn_submit.setVisibility(View.INVISIBLE);
                    getSubList();

                }
            }
        });
        rcv_list = findViewById(R.id.rcv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(linearLayoutManager);
        subMasAdapter = new SubMasAdapter(subLists);
        rcv_list.setAdapter(subMasAdapter);
        subBindAdapter = new SubBindAdapter(subBinds);
        // A quantity edit needs both trays scanned first. The entered text goes through
        // Double.parseDouble, so non-numeric input throws NumberFormatException. On the target tab
        // the shown aTray is passed to moveProduct as fromTray; on any other tab bTray is.
        subBindAdapter.setmOnItemClickListener(new OnItemClick4Update(mContext) {
            @Override
            public void next(int position, String value) {
                if (aTray.getTraycode() == null) {
                    xError("产品移动需要扫描目标托盘");
                    return;
                }
                if (bTray.getTraycode() == null) {
                    xError("产品移动需要扫描源托盘");
                    return;
                }
                SubBind subBind = subBinds.get(position);
                subBind.setQty(Double.parseDouble(value));
                if (tabList[1].equals(tcv_select.getChecked())) {
                    moveProduct(aTray, bTray, subBind);
                } else {
                    moveProduct(bTray, aTray, subBind);
                }
            }
        });
        hisBindAdapter = new HisTrayAdapter(hisbinds);
        // A long press deletes the history record by its own gid, then delHisTray reloads the
        // list.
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
        // Both buttons start hidden because the first tab shown is the plan.
        btn_scan.setVisibility(View.INVISIBLE);
        btn_submit.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up a product by the invcode and batno read from jo. The returned SubBind gets the
     * default quantity, type "1" and its invcode as code. It is added only when
     * CheckUnion.checkSubind finds no duplicate in subBinds.
     */
    private void getInv(JSONObject jo) throws JSONException {
        new Queryinvcode(httpApi, mContext) {
            @Override
            public void toNext(SubBind subBind) {
                subBind.setQty(Constant.SUBBIND_QTY);
                subBind.setType("1");
                subBind.setCode(subBind.getInvcode());
                if (CheckUnion.checkSubind(subBinds, subBind)) {
                    xError("不能重复扫描,请修改产品重量");
                    return;
                } else {
                    subBinds.add(subBind);
                }
                subBindAdapter.notifyDataSetChanged();
            }
        }.request(jo.getString("invcode"), jo.getString("batno"));
    }

    /**
     * On the source tab the scan becomes bTray, and the existing aTray is requested again;
     * getaTray ignores that reply while the source tab is checked. On any other tab the scan
     * becomes aTray, and a scanned bTray is refreshed.
     */
    @Override
    protected void handleScanResult(String huoma) {
        if (tabList[2].equals(tcv_select.getChecked())) {
            getbTray(huoma);
            if (aTray.getTraycode() != null) getaTray(aTray.getTraycode());
        } else {
            getaTray(huoma);
            if (bTray.getTraycode() != null) getbTray(bTray.getTraycode());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getSubList();
    }

    /**
     * tb_back needs no case of its own here, because its left click listener already calls finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                break;
            case R.id.btn_submit:
                try {
                    submit();
                } catch (JSONException e) {
                    xError(e.getMessage());
                }
                break;
            case R.id.btn_scan:
                // scanner comes from BaseActivity; decoded codes come back through
                // handleScanResult.
                scanner.startScan();
                break;
            default:
                xError("点击产生内部错误!");
        }
    }

    /**
     * 减库计划
     */
    private void getSubList() {
        // Requests the plan rows for gid and replaces subLists with the reply.
        HttpProxy.request(httpApi.getSubMass("newsubmas", null, "", "", gid), new RowObserver<SubMas>(mContext) {
            @Override
            public void onNext(List<SubMas> values) {
                setSubLists(values);
            }
        });
    }

    /**
     * Sends a body of the form [{"id": gid}]. On code 200 the info message is shown and the
     * history is fetched again; any other code shows the info as an error.
     */
    private void delHisTray(Long gid) {
        JSONArray ja = new JSONArray();
        try {
            ja.put(new JSONObject().put("id", gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpProxy.request(httpApi.delHisTray("deletesub", ja.toString()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean values) {
                if (values.getCode() == 200) {
                    xSuccess(values.getInfo());
                    getHistory();
                } else {
                    xError(values.getInfo());
                }

            }
        });
    }

    /**
     * @param traycode 目标托盘
     */
    private void getaTray(String traycode) {
        // The reply is dropped while the source tab is checked. Otherwise the plan must already be
        // loaded, because the filter reads subLists.get(0).
        HttpProxy.request(httpApi.getTray("traylist", traycode), new MasObserver<Tray>(mContext) {
            @Override
            public void next(Tray values) {
                if (tabList[2].equals(tcv_select.getChecked())) {
                    return;
                } else {
                    if (subLists.size() == 0) {
                        xError("没有减库计划");
                        return;
                    }
                    List<Tray.Traylist> row = new ArrayList<>();
                    for (Tray.Traylist traylist : values.getRows()) {
                        // Only rows whose invcode matches the first plan row are kept, so a tray
                        // is refused above while the plan list holds no entry.
                        if (subLists.get(0).getInvcode().equals(traylist.getInvcode())) {
                            row.add(traylist);
                        }
                    }
                    // Unlike getbTray, an empty filtered result is still accepted, so a target
                    // tray with none of the plan's product can be loaded.
                    values.setRows(row);

                    if (!"源托盘".equals(tcv_select.getChecked())) {
                        tcv_select.setSelection("目标托盘");
                        rcv_list.setAdapter(subBindAdapter);
                    }
                    aTray = values;
                    try {
                        // submit subtracts oaTray's quantities from aTray's, so this clone is
                        // taken right when the tray arrives, before any moveProduct edit.
                        oaTray = aTray.clone();
                        System.out.println(oaTray == aTray);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    setTray(aTray);
                }
            }
        });
    }

    /**
     * Loads the source tray and keeps only rows with the plan's first invcode. A tray left with no
     * such row is refused, and the previous bTray stays.
     */
    private void getbTray(String traycode) {
        HttpProxy.request(httpApi.getTray("traylist", traycode), new MasObserver<Tray>(mContext) {
            @Override
            public void next(Tray values) {
                if (subLists.size() == 0) {
                    xError("没有减库计划");
                    return;
                }
                List<Tray.Traylist> row = new ArrayList<>();
                for (Tray.Traylist traylist : values.getRows()) {
                    if (subLists.get(0).getInvcode().equals(traylist.getInvcode())) {
                        row.add(traylist);
                    }
                }
                if (row.size() == 0) {
                    xError("托盘内没有对应的产品");
                    return;
                }
                values.setRows(row);
                bTray = values;
                obTray=values;
                // Only redraws when the source tab is showing; otherwise the new rows stay in
                // memory until that tab is selected.
                if (tabList[2].equals(tcv_select.getChecked())) setTray(bTray);
            }
        });
    }

    /**
     * Both trays must have been scanned and aTray must hold rows. When oaTray and obTray share a
     * traycode, every aTray row is sent with its full qty. Otherwise a row matched by invcode and
     * batno in oaTray sends the gain: for example, 12 now against 10 at load gives qty 2, 10
     * against 10 sends nothing, and 8 against 10 stops the whole submit. An unmatched row sends
     * its full qty.
     */
    private void submit() throws JSONException {
        if (oaTray == null || oaTray.getTraycode() == null) {
            xError("请扫描目标托盘");
            return;
        }
        if (obTray == null || obTray.getTraycode() == null) {
            xError("请扫描源托盘");
            return;
        }
        if (aTray.getRows().size() == 0) {
            xError("新托盘没有东西");
            return;
        }
        JSONArray ja = new JSONArray();
        if (oaTray.getTraycode().equals(obTray.getTraycode())) {
            for (Tray.Traylist atl : aTray.getRows()) {
                JSONObject jo = new JSONObject();
                jo.put("invcode", aTray.getTraycode());
                jo.put("invcode", atl.getInvcode());
                jo.put("batno", atl.getBatno());
                jo.put("spec", atl.getSpec());
                jo.put("type", "0");
                jo.put("qty", atl.getQty());
                jo.put("srcwhcode", aTray.getWhcode());
                jo.put("srcloccode", aTray.getLoccode());
                jo.put("srctraycode", bTray.getTraycode());
                jo.put("tartraycode", aTray.getTraycode());
                ja.put(jo);
            }
        } else {
            for (Tray.Traylist atl : aTray.getRows()) {
                boolean flag = false;
                for (Tray.Traylist btl : oaTray.getRows()) {
                    if (atl.getInvcode().equals(btl.getInvcode()) && atl.getBatno().equals(btl.getBatno())) {
                        flag = true;
                        JSONObject jo = new JSONObject();
                        jo.put("invcode", aTray.getTraycode());
                        jo.put("invcode", btl.getInvcode());
                        jo.put("batno", btl.getBatno());
                        jo.put("spec", btl.getSpec());
                        jo.put("type", "0");
                        // The request is only made after the loop, so any failing row here means
                        // nothing at all is sent.
                        if (atl.getQty() - btl.getQty() < 0) {
                            xError("移动产品到目标托盘的数量要大于0");
                            return;
                        }
                        if (atl.getQty() - btl.getQty() == 0) break;
                        jo.put("qty", atl.getQty() - btl.getQty());
                        jo.put("srcwhcode", bTray.getWhcode());
                        jo.put("srcloccode", bTray.getLoccode());
                        jo.put("srctraycode", bTray.getTraycode());
                        jo.put("tartraycode", aTray.getTraycode());
                        ja.put(jo);
                        break;
                    }
                }
                if (!flag) {
                    JSONObject jo = new JSONObject();
                    jo.put("invcode", aTray.getTraycode());
                    jo.put("invcode", atl.getInvcode());
                    jo.put("batno", atl.getBatno());
                    jo.put("spec", atl.getSpec());
                    jo.put("type", "0");
                    // An unmatched row with a null or zero qty stops the whole submit before the
                    // request.
                    if (atl.getQty() == null || atl.getQty() == 0) {
                        xError("目标托盘不能为空");
                        return;
                    }
                    jo.put("qty", atl.getQty());
                    jo.put("srcwhcode", bTray.getWhcode());
                    jo.put("srcloccode", bTray.getLoccode());
                    jo.put("srctraycode", bTray.getTraycode());
                    jo.put("tartraycode", aTray.getTraycode());
                    ja.put(jo);
                }
            }
        }
        // gid is passed as a string.
        HttpProxy.request(httpApi.saveNewfinishsub("newfinishsub", gid + "", ja.toString()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean values) {
                if (values.getCode() == 200) {
                    xSuccess(values.getInfo());
                } else {
                    xError(values.getInfo());
                }
            }
        });
    }

    /**
     * 绑定记录
     */
    private void getHistory() {
        // Sends [{"gid": gid}] and replaces hisbinds with the returned records.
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
            public void onNext(List<HisTray> values) {
                hisbinds.clear();
                hisbinds.addAll(values);
                hisBindAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * set减库计划内容的显示
     *
     * @param values
     */
    private void setSubLists(List<SubMas> values) {
        // subLists is cleared and refilled in place because subMasAdapter was built around this
        // same list object, so assigning a new list would leave the adapter stale.
        subLists.clear();
        for (SubMas subMas : values) {
            subLists.add(subMas);
        }
        subMasAdapter.notifyDataSetChanged();
    }


    /**
     * Stores the tray as bTray on the source tab, otherwise switches to the target tab and stores
     * it as aTray, then redraws it.
     */
    private void addTray(Tray values) {
        if (tabList[2].equals(tcv_select.getChecked())) {
            bTray = values;
            setTray(values);
        } else {
            tcv_select.setSelection("目标托盘");
            aTray = values;
            setTray(values);
        }
    }

    /**
     * Each tray row becomes a SubBind with type "0" and the tray code as code. An empty tray still
     * yields one placeholder entry holding only the tray code, so the list never shows blank after
     * a scan.
     */
    private void setTray(Tray values) {
        subBinds.clear();
        for (Tray.Traylist row : values.getRows()) {
            SubBind subBind = new SubBind();
            subBind.setCode(values.getTraycode());
            subBind.setBatno(row.getBatno());
            subBind.setInvcode(row.getInvcode());
            subBind.setInvname(row.getInvname());
            subBind.setQty(row.getQty());
            subBind.setSpec(row.getSpec());
            subBind.setType("0");
            subBinds.add(subBind);
        }
        if (values.getRows().size() == 0) {
            SubBind subBind = new SubBind();
            subBind.setCode(values.getTraycode());
            subBind.setType("0");
            subBinds.add(subBind);
        }
        subBindAdapter.notifyDataSetChanged();
    }

    /**
     * This requires fromTray to have been scanned, and the two trays must differ. The quantity in
     * moved is taken from a matching row in fromTray's list and added to the matching row in
     * toTray's list.
     */
    private void moveProduct(Tray fromTray, Tray toTray, SubBind moved) {
        if (fromTray.getTraycode() == null) {
            xError("产品移托,需要扫描两个托盘!");
            return;
        }
        if (fromTray.getTraycode().equals(toTray.getTraycode())) {
            xError("托盘码相同，无需移托");
            return;
        }
        // toRows holds toTray's rows and fromRows holds fromTray's rows. Edits go straight into
        // these lists, so the tray objects themselves change.
        List<Tray.Traylist> toRows = toTray.getRows();
        List<Tray.Traylist> fromRows = fromTray.getRows();
        //判断移托中的产品
        for (Tray.Traylist fromRow : fromRows) {
            //判断移托产品在源托盘内是否存在
            if (CheckUnion.checkSubind(fromRow, moved)) {
                //判断移托数量与源托盘码内的产品数量
                double dueQty = moved.getQty();
                //源托盘码中的产品小于移位的产品
                if (fromRow.getQty() < dueQty) {
                    xError("超出托盘内产品总数");
                    return;
                } else {
                    // A matching row in toRows receives the quantity and fromRow loses it. For
                    // example, with fromRow at 5, toRow at 3 and a move of 2, toRow becomes 5 and
                    // fromRow 3.
                    for (Tray.Traylist toRow : toRows) {
                        if (CheckUnion.checkSubind(toRow, moved)) {
                            toRow.setQty(toRow.getQty() + dueQty);
                            //有可能会出现刚好移位操作
                            if (toRow.getQty() == 0) {
                                toTray.getRows().remove(toRow);
                            }
                            fromRow.setQty(fromRow.getQty() - moved.getQty());
                            if (fromRow.getQty() == 0) {
                                // Both loops are left by the return just below before they step
                                // again, so removing from the lists being iterated does not
                                // disturb them.
                                fromRows.remove(fromRow);
                            }
                            // Only fromTray is redrawn; toTray's changes appear when its tab is
                            // selected.
                            setTray(fromTray);
                            return;
                        }
                    }
                    // With no match in toRows, a new row carrying dueQty is appended. For example,
                    // with fromRow at 5 and a move of 2, fromRow becomes 3 and toRows gains a row
                    // of 2.
                    if (dueQty > 0) {
                        Tray.Traylist tt = new Tray.Traylist();
                        tt.setBatno(moved.getBatno());
                        tt.setInvcode(moved.getInvcode());
                        tt.setInvname(moved.getInvname());
                        tt.setQty(dueQty);
                        tt.setSpec(moved.getSpec());
                        fromRow.setQty(fromRow.getQty() - moved.getQty());
                        toRows.add(tt);
                    } else if (dueQty == 0 && fromRow.getQty() == 0) {
                        // Moving 0 leaves the row as it is; only a row already at 0 is removed.
                        // The list is changed here, and the return below ends the loop before it
                        // steps again.
                        fromRows.remove(fromRow);
                    }
                    setTray(fromTray);
                    return;
                }
            }
        }
        // This is reached only when no row in fromTray matches. The quantity is then added to a
        // match in toRows, and fromTray is left unchanged.
        for (Tray.Traylist toRow : toRows) {
            if (CheckUnion.checkSubind(toRow, moved)) {
                toRow.setQty(toRow.getQty() + moved.getQty());
                setTray(fromTray);
                return;
            }
        }
    }

    /**
     * Returns true as soon as any plan row has the same invcode as subBind, false for an empty
     * plan.
     */
    private boolean checkSubBindExist(SubBind subBind) {
        for (SubMas submas : subLists) {
            if (submas.getInvcode().equals(subBind.getInvcode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
        // Shows the decoded barcode as a toast; scans that change the trays come in through
        // handleScanResult.
        XToast.success(mContext, decodeInfo.barcode).show();
    }
}
