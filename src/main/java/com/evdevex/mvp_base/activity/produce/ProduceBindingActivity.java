/*
 * Screen for binding parts or trays against a production plan and submitting them. onCreate reads
 * the plan id and type from the "bundle" extra, and getSubList loads the plan rows. setSubLists
 * then takes the warehouse from the first row, and getLocs builds the location sheet from it. Each
 * scan goes through handleScanResult: a full comma label adds a loose part through getInv, and
 * anything else is looked up as a tray by getTray and addTray. All of these feed the shared
 * subBinds list. On submit, the first row's type picks between the location sheet path,
 * submit(loccode), and the per-row path, submit().
 */
package com.evdevex.mvp_base.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.HisTrayAdapter;
import com.evdevex.mvp_base.adapter.ProdSubAdapter;
import com.evdevex.mvp_base.adapter.SubBindAdapter;
import com.evdevex.mvp_base.base.Queryinvcode;
import com.evdevex.mvp_base.beans.HisTray;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.BttomSheetUtil;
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

public class ProduceBindingActivity extends BaseActivity {
    private TitleBar tb_back;
    private ButtonView btn_scan;
    private ButtonView btn_submit;

    /**
     * Plan id from the bundle's "id" key; sent with type in the proandsub query.
     */
    private Long gid;
    private String type;
    /**
     * The plan line's default warehouse (see setSubLists); its locations fill the sheet of the
     * located submit.
     */
    private String whcode; //操作仓库 用于绑定减库

    private TabControlView tcv_select;

    private HisTrayAdapter hisBindAdapter;
    private ProdSubAdapter prodSubAdapter;
    private SubBindAdapter subBindAdapter;
    private RecyclerView rcv_list;

    private BottomSheet bottomSheet;
    /**
     * Kept in the same order as the sheet entries, so a sheet position indexes straight into this
     * list.
     */
    private List<Location> locs_location = new ArrayList<>();

    /**
     * The three lists back the three tabs; prodSubs is the plan, subBinds the pending bindings,
     * hisbinds the history.
     */
    private ArrayList<ProdSub> prodSubs = new ArrayList<>();
    private ArrayList<SubBind> subBinds = new ArrayList<>();
    private ArrayList<HisTray> hisbinds = new ArrayList<>();

    /**
     * Tab titles are compared in the selection listener: index 0 shows the plan, 1 the pending
     * bindings, 2 the history.
     */
    private String[] tabList = {"减库计划","绑定明细","绑定记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_produce_binding);
        Bundle bundle = intent.getBundleExtra("bundle");
        gid = bundle.getLong("id");
        type = bundle.getString("type");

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
        // Any exception from setItems is shown as an internal error toast instead of crashing the
        // screen.
        try {
            tcv_select.setItems(tabList,tabList);
        }catch (Exception e){
            e.printStackTrace();
            xError("内部错误!");
        }

       tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String title, String value) {
                // The plan and history tabs reload from the server on each selection; the bindings
                // tab only shows the local list.
                if (tabList[0].equals(title)){
                    rcv_list.setAdapter(prodSubAdapter);
                    getSubList();
                }else if(tabList[1].equals(title)){
                    rcv_list.setAdapter(subBindAdapter);
                }else{
                    rcv_list.setAdapter(hisBindAdapter);
                    getHistory();
                }
            }
        });

        rcv_list = findViewById(R.id.rcv_list);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        rcv_list.setLayoutManager(layoutManager);

        prodSubAdapter = new ProdSubAdapter(prodSubs);
        rcv_list.setAdapter(prodSubAdapter);

        subBindAdapter = new SubBindAdapter(subBinds);  //设置修改事件
        subBindAdapter.setmOnItemClickListener(new OnItemClick4Update(mContext) {
            @Override
            public void next(int position, String str) {
                // Replaces the row's quantity with the edited text parsed as a double.
                subBinds.get(position).setQty(Double.parseDouble(str));
                subBindAdapter.notifyDataSetChanged();
            }
        });
        subBindAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                subBinds.remove(position);
                subBindAdapter.notifyDataSetChanged();
            }
        });
        hisBindAdapter = new HisTrayAdapter(hisbinds);
        hisBindAdapter.setOnItemLongClickListener(new OnItemLongClick4Delete(mContext) {
            @Override
            public void next(int position) {
                // Deletion goes through the server by the record's gid; the list is refreshed only
                // after a 200 reply.
                delHisTray(hisbinds.get(position).getGid());
            }
        });
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Only the invcode and batno fields of the label are used for the lookup; the returned row
     * becomes a loose part (type "1") whose code is its invcode, with the default quantity.
     */
    private void getInv(JSONObject jo) throws JSONException {
        new Queryinvcode(httpApi,mContext){
            @Override
            public void toNext(SubBind subBind) {
                subBind.setQty(Constant.SUBBIND_QTY);
                subBind.setType("1");
                subBind.setCode(subBind.getInvcode());
                // A row that CheckUnion matches as already present is rejected, so the same part
                // can't be added twice.
                if (CheckUnion.checkSubind(subBinds,subBind)){
                    xError("不能重复扫描,请修改产品重量");
                    return;
                }
                subBinds.add(subBind);
                subBindAdapter.notifyDataSetChanged();
            }
        }.request(jo.getString("invcode"),jo.getString("batno"));
    }

    @Override
    protected void handleScanResult(String str) {
        try {
            if (hisbinds.size() == 1){
                hisbinds.clear();
            }
            // With limit 0, trailing empty fields are dropped. A label such as
            // "A1,Bolt,M6,B12,L,2.5,S9,77" has 8 fields and goes to getInv. "TP0001" has one
            // field, so datas[1] throws and the catch treats the text as a tray code.
            String datas[] = str.split(",",0);
            JSONObject jo = new JSONObject();
            jo.put("invcode",datas[0]);
            jo.put("invname",datas[1]);
            jo.put("spec",datas[2]);
            jo.put("batno",datas[3]);
            jo.put("label",datas[4]);
            jo.put("weight",datas[5]);
            jo.put("saleno",datas[6]);
            jo.put("gid",datas[7]);
            getInv(jo);
        }catch (Exception e){ //托盘
            getTray(str);
        }
    }

    private void initData() {
        getSubList();
    }

    private void getLocs(String whcode){
        HttpProxy.request(httpApi.getLocs("loc",whcode), new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location> list) {
                updateLocs(list);
            }
        });
    }

    /**
     * Rebuilds the sheet whenever the plan loads. Names are added in list order, so a tapped
     * position maps back to the matching loccode.
     */
    private void updateLocs(List<Location> locs) {
        locs_location = locs;
        ArrayList<String> arrayList = new ArrayList<>();
        for (Location loc : locs_location){
            arrayList.add(loc.getLocname());
        }
        bottomSheet = new BttomSheetUtil(mContext) {
            @Override
            public void next(int position) {
             submit(locs_location.get(position).getLoccode());
            }
        }.build(arrayList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tb_back:

                break;
            case  R.id.btn_scan:
                scanner.startScan();
                break;
            case  R.id.btn_submit:
                // Only the first row decides the path. A loose part (type "1") needs a source
                // location chosen from the sheet. A tray already carries its own warehouse and
                // location. The sheet is built once the plan's locations have loaded.
                if (!subBinds.isEmpty() && "1".equals(subBinds.get(0).getType()) ){
                    bottomSheet.show();
                }else{
                    submit();
                }
                break;
            default:
                xError("点击产生内部错误!");
                break;
        }

    }

    private void getSubList() {
        HttpProxy.request(httpApi.getProandsub1("proandsub",gid,type), new RowObserver<ProdSub>(mContext) {
            @Override
            public void onNext(List<ProdSub> response) {
                setSubLists(response);
            }
        });
    }
    private void delHisTray(Long gid){  //删除
        // The server expects an array of {"id": gid} objects, here holding one entry.
        JSONArray ja = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("id",gid);
            ja.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpProxy.request(httpApi.delHisTray("deletesub",ja.toString()), new BaseObserver<ResponseBean>(mContext){
            @Override
            public void onNext(ResponseBean response) {
                if(response.getCode() == 200){
                    xSuccess(response.getInfo());
                    getHistory();
                }else{
                    xError(response.getInfo());
                }
            }
        });
    }

    private void getTray(String traycode){  //扫描托盘条码
        HttpProxy.request(httpApi.getTray("traylist",traycode), new MasObserver<Tray>(mContext) {
            @Override
            public void next(Tray tray) {
                addTray(tray);
            }
        });
    }

    /**
     * Every row is sent, each from the picked location of the plan's warehouse.
     */
    private void submit(String loccode){
        // Reached from the sheet, so the list was non-empty at the click, but it is checked again
        // before building the payload.
        if (subBinds.size() <1){
            xError("请先扫描产品!");
            return;
        }
        try {
            JSONArray ja = new JSONArray();
            for (SubBind subBind : subBinds){
                JSONObject jo = new JSONObject();
                jo.put("code",subBind.getCode());  //这个是托盘条码 散料是零件条码
                jo.put("batno",subBind.getBatno());
                jo.put("qty",subBind.getQty());
                jo.put("type",subBind.getType());
                jo.put("invcode",subBind.getInvcode());
                // Every row gets the same source: the plan's warehouse and the picked location,
                // whatever a row carries itself.
                jo.put("srcwhcode",whcode);
                jo.put("srcloccode",loccode);
                ja.put(jo);
            }
            subSubmit(ja.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            xError(e.getMessage());
        }
    }

    /**
     * Taken when the list is empty (giving the scan-first error) or the first row is a tray. Each
     * row sends its own warehouse and location, which addTray copies from the tray.
     */
    private void submit(){
        if (subBinds.size() <1){
            xError("请先扫描产品!");
            return;
        }
        try {
            JSONArray ja = new JSONArray();
            for (SubBind subBind : subBinds){
                JSONObject jo = new JSONObject();
                jo.put("code",subBind.getCode());  //这个是托盘条码 散料是零件条码
                jo.put("batno",subBind.getBatno());
                jo.put("qty",subBind.getQty());
                jo.put("type",subBind.getType());
                jo.put("invcode",subBind.getInvcode());
                jo.put("srcwhcode",subBind.getWhcode());
                jo.put("srcloccode",subBind.getLoccode());
                ja.put(jo);
            }
            subSubmit(ja.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            xError(e.getMessage());
        }
    }

    private void subSubmit(String bindList){
    }

    private void getHistory(){
    }

    private void setSubLists(List<ProdSub> prods){
        // Refilled in place so the list object handed to prodSubAdapter in initView is the one
        // that changes.
        this.prodSubs.clear();
        for (ProdSub mas : prods){
            this.prodSubs.add(mas);
        }
        prodSubAdapter.notifyDataSetChanged();
        // An empty plan leaves whcode and the location sheet as they were.
        if (!prods.isEmpty()){
            whcode = prods.get(0).getDefaultwhcode();
            getLocs(whcode);
        }
    }

    private void addTray(Tray tray){
        ArrayList<SubBind> trayBinds = new ArrayList<>();
        // A tray must hold exactly one product row; any other count, including zero, is refused.
        if (tray.getRows().size() != 1){
            xError("托盘内不允许有多个产品!");
            return;
        }
        // Rows are gathered in trayBinds first, so a failed check adds nothing to subBinds.
        for (Tray.Traylist traylist : tray.getRows()){
            SubBind subBind = new SubBind();
            subBind.setCode(tray.getTraycode());
            subBind.setBatno(traylist.getBatno());
            subBind.setInvcode(traylist.getInvcode());
            subBind.setInvname(traylist.getInvname());
            subBind.setQty(traylist.getQty());
            subBind.setSpec(traylist.getSpec());
            subBind.setLoccode(tray.getLoccode());
            subBind.setWhcode(tray.getWhcode());
            subBind.setType("0");
            // The tray's product must appear in the plan by invcode, or the whole tray is refused.
            if (! checkSubBindExist(subBind)){
                xError(subBind.getInvname()+"不存在计划出库明细");
                return;
            }
            if(CheckUnion.checkSubind(this.subBinds,subBind)){
                xError("重复扫描");
                return;
            }
            trayBinds.add(subBind);
        }
        if (trayBinds.size() == 0){
            xWarning("扫描的是空托盘");
        }
        this.subBinds.addAll(trayBinds);
        subBindAdapter.notifyDataSetChanged();
    }


    /**
     * Linear match on invcode only; batch is not compared, and an empty plan always gives false.
     */
    private boolean checkSubBindExist(SubBind subBind){
        for (ProdSub prodSub: this.prodSubs){
            if (prodSub.getInvcode().equals(subBind.getInvcode())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
        // Shows the raw decoded barcode text as a success toast.
        XToast.success(mContext,decodeInfo.barcode).show();
    }
}
