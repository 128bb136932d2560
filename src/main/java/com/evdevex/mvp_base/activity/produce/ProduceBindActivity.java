/*
 * Runs a screen that binds scanned production goods to a tray. On start it reads an id and type
 * from the launching intent and loads one production row. That row then loads the warehouse list
 * and the locations of the chosen warehouse into two spinners. Each scan is read in turn as a
 * comma-separated label, a location code or a tray code. The entered quantity and extra weight
 * give a total weight. Submitting posts the tray, the label fields, the production row's data and
 * that total. list_wh and list_loc must stay index-aligned with their spinners' items, and prodSub
 * must be loaded before the warehouse list is requested.
 */
package com.evdevex.mvp_base.activity.produce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.activity.ConfigActivity;
import com.evdevex.mvp_base.base.GetTray;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.ProdSub;
import com.evdevex.mvp_base.beans.Response4Traycode;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.beans.Tray;
import com.evdevex.mvp_base.beans.WHAndLoc;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduceBindActivity extends BaseActivity {

    private TitleBar tb_back;

    /**
     * Header fields show the production row loaded by getBill. stv_perWeight holds the per-piece
     * weight from a label or location lookup, and stv_total holds the computed total that submit
     * sends.
     */
    private SuperTextView stv_pcode ;
    private SuperTextView stv_invname1 ;
    private SuperTextView stv_batno1   ;
    private SuperTextView stv_spec1 ;
    private SuperTextView stv_total ;
    private SuperTextView stv_perWeight ;
    private SuperTextView stv_qty ;
    private SuperTextView stv_piqty ;

    /**
     * stv_palcode holds the accepted tray code, and the other five are filled by setText from a
     * scanned label. submit reads its values back from these views rather than from the bill
     * object, so their text is what gets posted.
     */
    private SuperTextView stv_palcode ;
    private SuperTextView stv_pocode;
    private SuperTextView stv_invcode;
    private SuperTextView stv_batno  ;
    private SuperTextView stv_spec   ;
    private SuperTextView stv_label  ;

    private MaterialSpinner ms_wh;
    private MaterialSpinner ms_loc;


    private MaterialEditText met_num ;
    private MaterialEditText met_weinum ;
    private ButtonView btn_scan ;
    private ButtonView btn_submit;
    private MaterialSpinnerAdapter<String> adapter_wh ;
    private MaterialSpinnerAdapter<String> adapter_loc ;

    /**
     * Each list is replaced whole by every successful reply, and index i in a list is item i of
     * the matching spinner. Spinner positions are used directly as indexes into these lists.
     */
    private List<WareHouse> list_wh = new ArrayList<WareHouse>() ;
    private List<Location> list_loc = new ArrayList<Location>() ;
    /**
     * Set only when getBill gets exactly one row. getWareHouse and submit read it afterwards.
     */
    private ProdSub prodSub ;
    /**
     * Taken from the bundle's "id" long and sent to the server as a decimal string on submit.
     */
    private Long gid;
    private String type;
    private BottomSheet bottomSheet ;
    /**
     * The last label scanned, as a JSON object. It is assigned only after the label fields were
     * set without an exception.
     */
    private JSONObject bill = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_produce_bind);
        Bundle bundle= intent.getBundleExtra("bundle");
        gid  = bundle.getLong("id");
        type = bundle.getString("type");
        initView();
        getBill();
    }


    /**
     * Loads one warehouse's locations through a separate request and applies them with updateLocs.
     * Unlike getLoclist, it does not check whether that warehouse is still the selected one.
     */
    private void getLocs(String whcode){
        HttpProxy.request(httpApi.getLocs("loc",whcode), new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location>  list) {
                updateLocs(list);
            }
        });


    }
    /**
     * Resolves the warehouse of a scanned location code that is not in the current location list.
     * It then loads that warehouse's locations, passing the code along so the location is selected
     * once the list arrives.
     */
    protected void parseLoccode2Whcode( final String loccode) {
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc",loccode), new MasObserver<WhLoc>(mContext) {

            @Override
            public void next(WhLoc whLoc) {
                if(whLoc==null){
                    xError("通过库位解析仓号失败");
                    return;
                }
                // The warehouse is selected before getLoclist is called because getLoclist drops
                // any reply whose warehouse is not the selected one.
                for(int i=0;i<list_wh.size();i++){
                    if(list_wh.get(i).getWhcode().equals(whLoc.getWhcode())){
                        ms_wh.setSelectedIndex(i);
                        getLoclist(whLoc.getWhcode(), loccode );
                    }
                }

            }
        });
    }
    /**
     * Fills the warehouse spinner and loads locations for the first warehouse, or for the
     * production row's default warehouse when it is in the list.
     */
    private void getWareHouse(){

        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                // On an empty reply list_wh keeps its previous contents, so the spinner and the
                // list stay in step.
                if(list.size()==0){
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_wh = list;
                List<String> str_list = new ArrayList<String>();

                for(int i=0;i<list_wh.size();i++){
                    if(i==0){
                        // The first warehouse's locations are asked for, matching the spinner's
                        // initial selection. A default warehouse found below is selected and its
                        // locations asked for; the first warehouse's reply is then dropped.
                        getLoclist(list_wh.get(i).getWhcode(), null );
                    }
                    str_list.add(list_wh.get(i).getWhname());
                }
                ms_wh.setItems(str_list);
                adapter_wh.notifyDataSetChanged();
                // prodSub is non-null here because getBill calls this method only after assigning
                // it.
                String defaultwhcode = prodSub.getDefaultwhcode();

                for(int i=0;i<list_wh.size();i++){
                    if(defaultwhcode != null && defaultwhcode.equals(list_wh.get(i).getWhcode())){
                        ms_wh.setSelectedIndex(i);
                        getLoclist(defaultwhcode, null );
                        break;
                    }
                }
            }
        });
    }

    /**
     * Replaces list_loc and rebuilds the location spinner from the location names, in the same
     * order.
     */
    private void  updateLocs(List<Location>  list) {
        list_loc = list;
        ArrayList<String> arrayList = new ArrayList<String>();
        for(Location p:list_loc){
            arrayList.add(p.getLocname());
        }
        ms_loc.setItems(arrayList);
        adapter_loc.notifyDataSetChanged();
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
                startActivity(new Intent(ProduceBindActivity.this, ProduceHistoryActivity.class));
            }
        });


        // 库位
        ms_loc = findViewById(R.id.ms_loc);
        // Both adapters start empty and are filled later by network replies. Their
        // notifyDataSetChanged calls come after setItems.
        adapter_loc=new MaterialSpinnerAdapter<String>(mContext, new ArrayList<String>());
        ms_loc.setAdapter(adapter_loc);
        // 仓库
        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh=new MaterialSpinnerAdapter<String>(mContext, new ArrayList<String>());
        ms_wh.setAdapter(adapter_wh);

        // Picking a warehouse reloads its locations with no location preselected. The position is
        // valid for list_wh because the spinner items were built from it in order.
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                getLoclist(list_wh.get(position).getWhcode(), null );

            }
        });

        btn_scan = findViewById(R.id.btn_scan);
        // The activity itself handles both buttons in onClick.
        btn_scan.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        stv_pcode = findViewById(R.id.stv_pcode);
        stv_invname1    = findViewById(R.id.stv_invname1);
        stv_batno1      = findViewById(R.id.stv_batno1);
        stv_spec1       = findViewById(R.id.stv_spec1);
        stv_total       = findViewById(R.id.stv_total);
        stv_perWeight   = findViewById(R.id.stv_perWeight);
        stv_qty         = findViewById(R.id.stv_qty);
        stv_piqty       = findViewById(R.id.stv_piqty);


        stv_palcode = findViewById(R.id.stv_palcode);
        stv_pocode = findViewById(R.id.stv_pocode);
        stv_invcode = findViewById(R.id.stv_invcode);
        stv_batno  = findViewById(R.id.stv_batno);
        stv_spec   = findViewById(R.id.stv_spec);
        stv_label  = findViewById(R.id.stv_label);

        met_num = findViewById(R.id.met_num);
        met_weinum   = findViewById(R.id.met_weinum);

        // Editing the quantity recomputes the total.
        met_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The total is num * perWeight + weinum, formatted to three decimals. For example,
                // 4 pieces at 2.5 plus 0.75 gives "10.750". While any of the three fields is empty
                // or not a number, parsing throws and the total is cleared, so submit refuses it.
                try {
                    Double perWeight = Double.parseDouble(stv_perWeight.getCenterString()) ;
                    Double num = Double.parseDouble(met_num.getText().toString()) ;
                    Double weinum = Double.parseDouble(met_weinum.getText().toString()) ;
                    stv_total.setCenterString(String.format("%.3f",num*perWeight+weinum));
                }catch (Exception e){
                    e.printStackTrace();
                    stv_total.setCenterString("");
                }
            }
        });
        // Uses the same formula as the quantity watcher, so editing either field keeps the total
        // current. For example, 10 pieces at 1.2 with 0 extra gives "12.000".
        met_weinum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    Double perWeight = Double.parseDouble(stv_perWeight.getCenterString()) ;
                    Double num = Double.parseDouble(met_num.getText().toString()) ;
                    Double weinum = Double.parseDouble(met_weinum.getText().toString()) ;
                    stv_total.setCenterString(String.format("%.3f",num*perWeight+weinum));
                }catch (Exception e){
                    e.printStackTrace();
                    stv_total.setCenterString("");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Starts a scan with the base class's scanner, or opens the two-choice submit dialog.
        switch(v.getId()){
            case R.id.btn_scan:
                scanner.startScan();
                break;
            case R.id.btn_submit:
                submit();
                break;
            // Drops focus from the quantity field and hides the soft keyboard if the input service
            // is available.
            case R.id.met_num:
                met_num.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(met_num.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    /**
     * Passing null clears the five label fields. Otherwise each field is read with getString,
     * which throws JSONException for a missing key and leaves the fields written before it already
     * changed.
     */
    private void setText(JSONObject jo) throws JSONException{
        if(jo==null){
            stv_pocode.setCenterString("");
            stv_label.setCenterString("");
            stv_invcode.setCenterString("");
            stv_spec.setCenterString("");
            stv_batno.setCenterString("");
        }
        else{
            stv_pocode.setCenterString(jo.getString("pocode"));
            stv_label.setCenterString(jo.getString("label"));
            stv_invcode.setCenterString(jo.getString("invcode"));
            stv_spec.setCenterString(jo.getString("spec1"));
            stv_batno.setCenterString(jo.getString("batno"));
        }
    }
    @Override
    protected void handleScanResult(String code) {
        // 扫描标签
        try {
            String[] datas = code.split(",",0);
            JSONObject jo = new JSONObject();
            String pocode = "";
            // An empty pocode field is stored as "-". For example, "A,B,C,D,E,F,,1,9" gives pocode
            // "-".
            if("".equals(datas[6])){
                pocode ="-";
            }else{
                pocode = datas[6];
            }
            jo.put("invcode",datas[0]);
            jo.put("code",datas[1]);
            jo.put("spec1",datas[2]);
            jo.put("batno", datas[3]);
            jo.put("label",datas[4]);
            jo.put("weight",datas[5]);
            jo.put("pocode", pocode);
            jo.put("page",datas[7]);
            jo.put("gid",datas[8]);
            setText(jo);
            // Looks up the per-piece weight and default warehouse for this item code and spec. The
            // reply arrives later, after bill has been assigned.
            scanlabel(datas[0],datas[2]);
            bill = jo;
        } catch (Exception e) {
            e.printStackTrace();
            // A location code found in the current list is selected directly. Otherwise its
            // warehouse is resolved from the server, which then loads that warehouse's locations.
            if(super.isLoccode(code)){
                for(int i=0;i<list_loc.size();i++){
                    if(list_loc.get(i).getLoccode().equals(code)){
                        ms_loc.setSelectedIndex(i);
                        return;
                    }
                }
                parseLoccode2Whcode(code);
            }else{
                // Any code that is neither a label nor a location is treated as a tray code.
                getTray(code);// 托盘中是否存在货物
            }
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }


    // 查询标签
    private void scanlabel(String einvcode, String spec){
        // On a reply, shows the item's per-piece weight and selects its default warehouse. If that
        // warehouse is not in list_wh, an error naming the code is shown and the selection stays
        // unchanged.
        HttpProxy.request(httpApi.scanlabel("inv", einvcode, spec), new MasObserver<Scanlabel>(mContext) {
            @Override
            public void next(Scanlabel scanlabel) {
                if(scanlabel==null){
                    xError("请配置仓库信息");
                    return;
                }
                stv_perWeight.setCenterString(scanlabel.getIexchrate());

                for(int i=0;i<list_wh.size();i++){
                    if(list_wh.get(i).getWhcode().equals(scanlabel.getDefaultwhcode())){
                        ms_wh.setSelectedIndex(i);
                        return;
                    }
                }
                xError(scanlabel.getDefaultwhcode() +"仓号不存在");


            }
        });






    }

    /**
     * Does the same as scanlabel but is keyed by gid and ppcode. Both arguments are trimmed, so
     * neither may be null.
     */
    private void parseBygidAndPpcode(String gid, String ppcode) {
        HttpProxy.request(httpApi.getwhandloc("getwhandloc", gid.trim(), ppcode.trim()), new MasObserver<WHAndLoc>(mContext) {

            @Override
            public void next(WHAndLoc whAndLoc) {
                if(whAndLoc==null){
                    xError("请配置库位信息");
                    return;
                }
                stv_perWeight.setCenterString(whAndLoc.getIexchrate());
                for(int i=0;i<list_wh.size();i++){
                    if(list_wh.get(i).getWhcode().equals(whAndLoc.getWcode())){
                        ms_wh.setSelectedIndex(i);
                        return;
                    }
                }
                xError(whAndLoc.getWcode() +"仓号不存在");
            }
        });

    }

    /**
     * A tray is accepted only when it exists and has no rows. A tray holding goods is accepted
     * only after the user agrees to clear it. Answering no leaves stv_palcode as it was.
     */
    private void getTray(final String traycode) {
        new GetTray(httpApi,mContext){
            @Override
            public void toNext(Tray tray) {
                if(tray==null){
                    xError("错误托盘!");
                    return;
                }
                if(tray.getRows().size()!=0){
                    new MaterialDialog.Builder(mContext)
                            .content("托盘内存在货品，是否清空？")
                            .positiveText("是")
                            .negativeText("否")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    delPurchase(traycode);
                                }
                            })
                            .show();

                }else{
                    stv_palcode.setCenterString(traycode);
                }

            }
        }.request(traycode);
    }

    /**
     * The empty second argument and the tray code go to the "delprotask" request. A reply code of
     * 200 counts as success, and only then is the tray shown as accepted.
     */
    private void delPurchase(final String traycode) {
        HttpProxy.request(httpApi.delPurchase("delprotask", "", traycode), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean  responseBean) {
                if(responseBean.getCode()==200){
                    stv_palcode.setCenterString(traycode);
                    xSuccess(responseBean.getInfo());
                }else{
                    xError(responseBean.getInfo());
                }
            }
        });


    }


    /**
     * The negative button submits with flag "N" and the positive button with "Y". Dismissing the
     * dialog without choosing sends nothing.
     */
    public void submit() {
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
     * Checks run in order: tray, label item code, quantity, total. An empty total means the
     * per-piece weight, quantity or extra weight did not parse as a number, so nothing is sent.
     */
    private void submit(String taskflage) {
        String traycode = stv_palcode.getCenterString();
        if( traycode==null || "".equals(traycode)){
            xError("请扫描托盘");
            return;
        }
        String invcode = stv_invcode.getCenterString();
        if( invcode==null || "".equals(invcode)){
            xError("请扫描标签");
            return;
        }
        String spec = stv_spec.getCenterString();
        String label = stv_label.getCenterString();
        String batno = stv_batno.getCenterString();
        String num = met_num.getEditValue();
        if( num==null || "".equals(num)){
            xError("请填写数量");
            return;
        }

        met_num.getEditValue();

        if( stv_total.getCenterString()==null || "".equals(stv_total.getCenterString())){
            xError("单位重量错误");
            return;
        }

        // The total goes as its formatted text, for example "10.750". gid is sent as its decimal
        // string, and the production row supplies pcode, lineno1 and type.
        HttpProxy.request(httpApi.savePurchase("scanpro",taskflage, traycode, invcode,spec,null,label,batno,
                prodSub.getPcode(),
                stv_total.getCenterString(),
                gid+"",
                prodSub.getLineno1(), prodSub.getType()
        ), new BaseObserver<Response4Traycode>(mContext) {
            @Override
            public void onNext(Response4Traycode responseBean) {
                // A success clears the tray, the label fields and the quantity, and shows the tray
                // code returned by the server. Clearing the quantity fires its watcher; parsing ""
                // throws, so the total is also cleared. The extra weight, per-piece weight and
                // selected warehouse stay as they were for the next tray.
                if(responseBean.getCode()==200){
                    stv_palcode.setCenterString("");
                    try {
                        setText(null);
                        met_num.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    xSuccess("托盘码为："+responseBean.getTraycode() );
                }else{
                    xError(responseBean.getInfo());
                }
            }
        });
    }

    /**
     * The "cfSapKWFilter" switch chooses which request lists the locations. loccode may be null;
     * when it is given, the matching location is selected once the list is shown.
     */
    private void getLoclist(String whcode,String loccode){
        Observable<RowRes<Location>> o ;
        if(ConfigActivity.isSwitchChecked("cfSapKWFilter")){
            o = httpApi.getSAPLoc(whcode);
        }else{
            o =  httpApi.getLocs1("loclist", whcode);
        }
        HttpProxy.request(o, new RowObserver<Location>(mContext) {
            @Override
            public void onNext(List<Location>  list) {
                if(list.size()==0){
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }
                // A reply for a warehouse no longer selected is dropped, so a late reply for the
                // first warehouse does not replace the default warehouse's locations.
                if(!whcode.equals(list_wh.get(ms_wh.getSelectedIndex()).getWhcode())){
                    return;
                }
                list_loc =list;
                List<String> str_list = new ArrayList<String>();
                for(int i=0;i<list_loc.size();i++){
                    str_list.add(list_loc.get(i).getLocname());
                }
                ms_loc.setItems(str_list);
                adapter_loc.notifyDataSetChanged();
                // When several locations share the code, the loop keeps going, so the last match
                // stays selected.
                if(loccode != null ){
                    for(int i=0;i<list_loc.size();i++){
                        if(loccode.equals(list_loc.get(i).getLoccode())){
                            ms_loc.setSelectedIndex(i);
                        }
                    }
                }
            }
        });
    }


    /**
     * Loads the production row for gid and type. Only a reply with exactly one row fills the
     * header and starts the warehouse load. Any other count shows an error, and prodSub stays
     * unset.
     */
    private void getBill(){

        HttpProxy.request(httpApi.getProandsub1("proandsub",gid,type), new RowObserver<ProdSub>(mContext) {
            @Override
            public void onNext(List<ProdSub>  list) {
                if(list.size()==1){
                    prodSub = list.get(0);

                    stv_pcode.setCenterString( prodSub.getPcode());
                    stv_invname1.setCenterString( prodSub.getInvname());
                    stv_batno1.setCenterString( prodSub.getBatchcode());
                    stv_spec1.setCenterString( prodSub.getSpec());
                    stv_qty.setCenterString(prodSub.getQty()+"");
                    stv_piqty.setCenterString(prodSub.getPiqty()+"");

                    String defaultwhcode = prodSub.getDefaultwhcode( );
                    // The warehouse list is requested even without a default warehouse. In that
                    // case a warning asks the user to choose one, and getWareHouse keeps the first
                    // warehouse selected.
                    getWareHouse() ;
                    if( defaultwhcode == null){
                        xWarning("没有默认仓号，请选择仓号");
                    }

                }else{
                    xError("通过ID查询数据不是唯一一行!");
                }
            }
        });
    }




}
