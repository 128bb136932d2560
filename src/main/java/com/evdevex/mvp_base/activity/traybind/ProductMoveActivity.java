/*
 * Lets an operator move product quantities between a main tray and a secondary tray, then saves
 * both trays to the server. Scanning a tray code loads that tray into whichever tab is selected.
 * Scanning a product label, or editing a list row, asks for a quantity and calls moveProduct, with
 * the selected tray as source and the other as target. Those moves change only the in-memory Tray
 * objects. Submit first makes sure each tray has a location, asking through a bottom sheet if
 * needed, then posts both trays and reloads them on success.
 */
package com.evdevex.mvp_base.activity.traybind;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.TrayBindAdapter;
import com.evdevex.mvp_base.base.GetTray;
import com.evdevex.mvp_base.base.Queryinvcode;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.BttomSheetUtil;
import com.evdevex.mvp_base.utill.CheckUnion;
import com.evdevex.mvp_base.utill.GsonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.MaterialSetQty;
import com.evdevex.mvp_base.utill.OnItemClick4Update;
import com.evdevex.mvp_base.utill.StatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both trays as fields and replaces them wholesale when they are reloaded from the server,
 * so any reference taken earlier may point to an object that is no longer shown.
 */
public class ProductMoveActivity extends BaseActivity {

    private TitleBar tb_back;
    private ButtonView btn_scan;
    private ButtonView btn_submit;
    private TabControlView tcv_select;
    private SuperTextView stv_code;
    private SuperTextView stv_loc;
    private RecyclerView rcv_list;
    private TrayBindAdapter subBindAdapter;
    private BottomSheet bottomSheet;
    /**
     * Starts as an empty Tray whose traycode is null, and the code reads a null traycode as "not
     * scanned yet"; the same holds for bTray.
     */
    private Tray aTray = new Tray();
    private Tray bTray = new Tray();
    /**
     * Locations from the last getLocs response; the bottom sheet's selected index is looked up in
     * this list.
     */
    private List<Location> locs_location = new ArrayList<>();
    /**
     * Backing list for the adapter, which keeps this same reference, so setTray clears and refills
     * it in place rather than assigning a new list.
     */
    private ArrayList<SubBind> subBinds = new ArrayList<>();
    /**
     * Used both as tab titles and tab values; whenever the checked tab equals the first entry,
     * aTray is the selected tray, and otherwise bTray is.
     */
    private String[] tabList = {"主托盘","副托盘"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_move);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {

        tb_back = findViewById(R.id.tb_back);
        tb_back.setOnClickListener(this);
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        stv_code = findViewById(R.id.stv_code);
        stv_loc = findViewById(R.id.stv_loc);
        rcv_list = findViewById(R.id.rcv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(linearLayoutManager);
        subBindAdapter = new TrayBindAdapter(subBinds);

        // Row edits move the edited quantity out of the selected tray, but only once both trays
        // have been scanned.
        subBindAdapter.setmOnItemClickListener(new OnItemClick4Update(mContext) {
            @Override
            public void next(int position, String input) {
                if(aTray.getTraycode() == null){
                    xError("产品移动需要扫描主托盘");
                    return;
                }
                if(bTray.getTraycode() == null){
                    xError("产品移动需要扫描副托盘");
                    return;
                }
                // The position indexes subBinds, which setTray built from the displayed tray's
                // rows in the same order.
                SubBind subBind = subBinds.get(position);
                subBind.setQty(Double.parseDouble(input));
                if(tabList[0].equals(tcv_select.getChecked())) {
                    moveProduct(aTray, bTray, subBind);
                }else {
                    moveProduct(bTray, aTray, subBind);
                }
            }
        });
        rcv_list.setAdapter(subBindAdapter);
        tcv_select = findViewById(R.id.tcv_select);

        // Any exception from setItems is printed and ignored, which leaves the tab control without
        // items.
        try {
            tcv_select.setItems(tabList, tabList);
        } catch (Exception e) {
            e.printStackTrace();
        }

       // Switching tabs only redraws the list from the chosen tray; no server request is made.
       tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
           @Override
           public void newSelection(String title, String value) {
               if(tabList[0].equals(title)){
                   setTray(aTray);
               }else{
                   setTray(bTray);
               }
           }
       });
    }

    @Override
    protected void handleScanResult(String scanResult) {
        try {
            // A product label is expected to carry at least eight comma-separated fields. For a
            // plain scan such as "T001", the array has length 1, so array[1] throws and the catch
            // block loads "T001" as a tray. The limit of 0 also drops trailing empty fields, so a
            // label whose last fields are blank ends up on the tray path as well.
            String[] array = scanResult.split(",",0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("invcode",array[0]);
            jsonObject.put("invname",array[1]);
            jsonObject.put("spec",array[2]);
            jsonObject.put("batno",array[3]);
            jsonObject.put("label",array[4]);
            jsonObject.put("weight",array[5]);
            jsonObject.put("saleno",array[6]);
            jsonObject.put("gid",array[7]);
            List<Tray.Traylist> row = new ArrayList<>();
            // Labels are looked up only in the selected tray, because that tray is the source of
            // the move.
            if(tabList[0].equals(tcv_select.getChecked())){
                row = aTray.getRows();
            }else{
                row = bTray.getRows();
            }
            for (int i = 0 ;i< row.size(); i++){
                Tray.Traylist tl = row.get(i);
                // A row matches only when both invcode and batno equal the label's values; the
                // first matching row wins.
                if(tl.getInvcode().equals(jsonObject.getString("invcode")) && tl.getBatno().equals(jsonObject.get("batno")) ){
                    int finalI = i;
                    new MaterialDialog.Builder(mContext)
                            .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .input("修改重量", "", false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    if(aTray.getTraycode() == null){
                                        xError("产品移动需要扫描主托盘");
                                        return;
                                    }
                                    if(bTray.getTraycode() == null){
                                        xError("产品移动需要扫描副托盘");
                                        return;
                                    }
                                    // finalI was found in the selected tray's rows and is reused
                                    // here as an index into subBinds, which relies on the list
                                    // mirroring that same tray.
                                    SubBind subBind = subBinds.get(finalI);
                                    subBind.setQty(Double.parseDouble(input.toString()));
                                    if(tabList[0].equals(tcv_select.getChecked())) {
                                        moveProduct(aTray, bTray, subBind);
                                    }else {
                                        moveProduct(bTray, aTray, subBind);
                                    }
                                }
                            })
                            .title("修改重量")
                            .inputRange(1, 8)
                            .positiveText("修改")
                            .negativeText("取消")
                            .cancelable(false)
                            .show();
                    return;
                }
            }
            xWarning("标签产品不存在于托盘内");
        }catch (Exception e){
            e.printStackTrace();
            // Not a product label: treat the scan as a tray code
            stv_code.setCenterString(scanResult);
            getTray(scanResult);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tb_back:
                finish();
                break;
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                // Submitting needs at least one tray with a location. If exactly one tray lacks a
                // location, its warehouse's locations are fetched first, and the bottom sheet
                // handler calls submit after assigning one.
                if(aTray.getLoccode()==null && bTray.getLoccode()==null){
                    xError("托盘未指定库位");
                    return;
                }
                if(aTray.getLoccode()==null){
                    getLocs(aTray.getWhcode());
                }else if(bTray.getLoccode()==null){
                    getLocs(bTray.getWhcode());
                }else {
                    submit();
                }
                break;
           default:
               xError("无法处理点击事件");
        }
    }

    private void submit() {
        try {
            // Each tray is serialized with Gson, and its "rows" array is renamed to "traylist" in
            // the JSON sent to the server.
            JSONObject aJO = new JSONObject(GsonUtil.toJson(aTray));
            JSONArray ja1 = aJO.getJSONArray("rows");
            aJO.put("traylist", ja1);
            aJO.remove("rows");
            JSONObject bJO = new JSONObject(GsonUtil.toJson(bTray));
            JSONArray ja2 = bJO.getJSONArray("rows");
            bJO.put("traylist", ja2);
            bJO.remove("rows");
            // The argument order depends on the main tray's rows: when aTray has no rows it goes
            // first, and otherwise bTray goes first. For example, with aTray holding 2 rows and
            // bTray holding 0, the call is saveBindtray(bJson, aJson).
            if(ja1.length()==0){
                saveBindtray(aJO.toString(),bJO.toString());
            }else {
                saveBindtray(bJO.toString(),aJO.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            xError("内部错误_JSON解析错误。");
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    private void getTray(String traycode) {
        new GetTray(httpApi, mContext) {
            @Override
            public void toNext(Tray tray) {
                addTray(tray);
            }
        }.request(traycode);
    }

    private void getLocs(String whcode) {
        HttpProxy.request(httpApi.getLocs("loc",whcode),new RowObserver<Location>(mContext){

            @Override
            public void onNext(List<Location> locations) {
                updateLocs(locations);
            }
        });
    }

    private void queryinvcode(String invcode,String batno){
        new Queryinvcode(httpApi, mContext) {
            @Override
            public void toNext(SubBind subBind) {
                setQty(subBind);
            }
        }.request(invcode,batno);
    }

    private void saveBindtray(String aJson,String bJson){
        HttpProxy.request(httpApi.saveBindtray("chaizutray", "0",aJson,bJson), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean responseBean) {
                // On success both trays are reloaded. The unselected tray is fetched straight into
                // its field, while the selected one goes through getTray and addTray, which
                // fetches the other tray once more and then redraws the list.
                if(responseBean.getCode()==200){
                    xSuccess(responseBean.getInfo());
                    if(tabList[0].equals(tcv_select.getChecked())){
                        new GetTray(httpApi,mContext){
                            @Override
                            public void toNext(Tray tray) {
                                bTray = tray;
                            }
                        }.request(bTray.getTraycode());
                        getTray(aTray.getTraycode());
                    }else{
                        new GetTray(httpApi,mContext){
                            @Override
                            public void toNext(Tray tray) {
                                aTray = tray;
                            }
                        }.request(aTray.getTraycode());
                        getTray(bTray.getTraycode());
                    }

                }else{
                    // On a non-200 code the local trays keep their edited quantities, so the
                    // operator can retry the submit.
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    private void updateLocs(List<Location> locations) {
        locs_location = locations;
        ArrayList<String> array = new ArrayList<>();
        for (Location location : locs_location) {
            array.add(location.getLocname());
        }
        // The picked location goes to the first tray without one, main before secondary, and
        // submit then runs at once, even if the other tray still has no location.
        bottomSheet = new BttomSheetUtil(mContext) {
            @Override
            public void next(int i) {
                if(aTray.getLoccode() == null){
                    aTray.setLoccode(locs_location.get(i).getLoccode());
                    aTray.setLocname(locs_location.get(i).getLocname());
                }else if(bTray.getLoccode() == null){
                    bTray.setLoccode(locs_location.get(i).getLoccode());
                    bTray.setLocname(locs_location.get(i).getLocname());
                }
                submit();
            }
        }.build(array);
        bottomSheet.show();
    }

    /**
     * Handles a freshly loaded tray. It puts the tray into the slot of the selected tab, rejects a
     * code equal to the other slot's, and refreshes the other slot from the server so both are
     * current.
     */
    private void addTray(Tray tray) {
        if(tray.getRows().isEmpty()){
            // An empty tray loses its location, so the next submit will prompt for one.
            tray.setLoccode(null);
        }
        if(tabList[0].equals(tcv_select.getChecked())) {
            // On the first load bTray's code is null, so equals returns false and the tray is
            // accepted.
            if(tray.getTraycode().equals(bTray.getTraycode())){
                xError("主托盘和副托盘不能一致");
                return;
            }
            aTray = tray;
            if(bTray.getTraycode() != null){
                new GetTray(httpApi,mContext){
                    @Override
                    public void toNext(Tray tray) {
                        bTray = tray;
                    }
                }.request(bTray.getTraycode());
            }
        }else{
            if(tray.getTraycode().equals(aTray.getTraycode())){
                xError("主托盘和副托盘不能一致");
                return;
            }
            bTray = tray;
            if(aTray.getTraycode() != null){
                new GetTray(httpApi,mContext){
                    @Override
                    public void toNext(Tray tray) {
                        aTray = tray;
                    }
                }.request(aTray.getTraycode());
            }
        }
        setTray(tray);
    }

    /**
     * Redraws the header and list from the given tray. Each row becomes a SubBind carrying the
     * tray code, with type "0", and the status text is shown in red at the top right.
     */
    private void setTray(Tray tray) {
        stv_code.setCenterString(tray.getTraycode());
        stv_loc.setCenterString(tray.getLocname());

        subBinds.clear();
        for (Tray.Traylist traylist : tray.getRows()) {
            SubBind subBind = new SubBind();
            subBind.setCode(tray.getTraycode());
            subBind.setBatno(traylist.getBatno());
            subBind.setInvcode(traylist.getInvcode());
            subBind.setInvname(traylist.getInvname());
            subBind.setQty(traylist.getQty());
            subBind.setSpec(traylist.getSpec());
            subBind.setType("0");
            subBinds.add(subBind);
        }
        stv_code.setRightTopString(StatusUtil.getValueByCode(tray.getStatus()));
        stv_code.setRightTopTextColor(Color.RED);
        subBindAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a quantity for a looked-up product, then moves it out of the selected tray in the
     * same way as a row edit.
     */
    private void setQty(SubBind subBind){
        new MaterialSetQty(mContext) {
            @Override
            public void toNext(Double qty) {
                subBind.setQty(qty);
                if(tabList[0].equals(tcv_select.getChecked())) {
                    moveProduct(aTray, bTray, subBind);
                }else {
                    moveProduct(bTray, aTray, subBind);
                }
            }
        }.setQty();
    }

    /**
     * The parameters shadow the fields: aTray is the source and bTray the target. Because they
     * refer to the same objects as the fields, the edits change the stored trays directly.
     */
    private void moveProduct(Tray aTray,Tray bTray,SubBind subBind){
        if(aTray.getTraycode() == null || bTray.getTraycode()==null){
            xError("产品移托,需要扫描两个托盘!");
            return;
        }
        if(aTray.getTraycode().equals(bTray.getTraycode())){
            xError("托盘码相同，无需移托");
            return;
        }

        List<Tray.Traylist> bRows = bTray.getRows();
        List<Tray.Traylist> aRows = aTray.getRows();
        // The first source row that CheckUnion.checkSubind accepts decides the move; if no source
        // row matches, control falls through to the target-only loop below.
        for (Tray.Traylist aTl:aRows){
            if(CheckUnion.checkSubind(aTl,subBind)){
                double due_qty = subBind.getQty();
                // The request is rejected only when it exceeds the row. For example, moving 6 from
                // a row of 5 fails, while moving exactly 5 is allowed.
                if(aTl.getQty()<due_qty){
                    xError("超出托盘内产品总数");
                    return;
                }
                for (Tray.Traylist bTl:bRows) {
                    if(CheckUnion.checkSubind(bTl,subBind)){
                        bTl.setQty(bTl.getQty()+due_qty);
                        if(bTl.getQty()==0){
                            // Rows are removed inside enhanced for loops only right before return,
                            // so neither loop iterator is advanced after the list changes.
                            bTray.getRows().remove(bTl);
                        }
                        // For example, moving 3 from a source row of 5 to a target row of 4 leaves
                        // 2 on the source and 7 on the target.
                        aTl.setQty(aTl.getQty()-subBind.getQty());
                        if(aTl.getQty()==0){
                            aRows.remove(aTl);
                        }
                        // The source tray is redrawn; since callers pass the selected tray as
                        // source, the list stays on the selected tab.
                        setTray(aTray);
                        return;
                    }
                }
                // When the target has no matching row, a new row is created with the moved amount,
                // e.g. moving 3 from a row of 5 leaves 2 on the source and adds a new target row
                // of 3. A source row reduced to 0 here stays in the list. A move of 0 changes
                // nothing; only a source row already at 0 is dropped.
                if(due_qty>0){
                    Tray.Traylist tl = new Tray.Traylist();
                    tl.setBatno(subBind.getBatno());
                    tl.setInvcode(subBind.getInvcode());
                    tl.setInvname(subBind.getInvname());
                    tl.setQty(due_qty);
                    tl.setSpec(subBind.getSpec());
                    aTl.setQty(aTl.getQty()-subBind.getQty());
                    bRows.add(tl);
                }else if(aTl.getQty()==0){
                    aRows.remove(aTl);
                }
                setTray(aTray);
                return;
            }
        }
        // Reached only when no source row matched. The quantity is then added to a matching target
        // row without being taken from anything; if no target row matches either, nothing changes
        // and no message is shown.
        for (Tray.Traylist bTl:bRows) {
            if(CheckUnion.checkSubind(bTl,subBind)){
                bTl.setQty(bTl.getQty()+subBind.getQty());
                setTray(aTray);
                return;
            }
        }
    }
}
