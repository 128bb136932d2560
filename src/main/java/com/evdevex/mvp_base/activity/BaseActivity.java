/*
 * Base activity for scanner screens. It receives scan broadcasts only while in the foreground,
 * passes each code to the subclass, and can parse comma-separated labels into a JSONObject for
 * onScanResult. Codes that fail that parsing are treated as location codes that select the
 * warehouse and location spinners. On the first onResume it can load those spinners from the
 * server, keeping each source list index-aligned with its spinner items. Errors and warnings are
 * logged to SharedPreferences and shown as toasts.
 */
package com.evdevex.mvp_base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.seuic.scanner.DecodeInfoCallBack;
import com.seuic.scanner.Scanner;
import com.seuic.scanner.ScannerFactory;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.toast.XToast;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.Location;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.dao.UserDaoUtil;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CommonUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClick4TailUpdate;
import com.evdevex.mvp_base.utill.RetrofitFactory;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, DecodeInfoCallBack {
    /**
     * Format pattern for three decimal places, e.g. 1.5 becomes "1.500".
     */
    public static final String PRECISION        = "%.3f";
    /**
     * Sentinel loccode telling uiUseLoclist to select the blank first entry instead of matching a
     * code.
     */
    public static final String NOT_INIT_LOC     = "NOT_INIT_LOC";

    protected Context mContext = this;
    public HttpApi httpApi;
    protected User user;

    protected Scanner scanner;
    // 广播监听接收扫描结果
    private static final String SCANACTION = "yegs";
    /**
     * Registered in onResume and unregistered in onPause, so scans arrive only while this screen
     * is in front; handleScanResult always sees the code before the label parsing.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String code = intent.getStringExtra("scannerdata");
                // Trims whitespace and newlines so location codes compare equal to the codes in
                // the loaded list.
                code = code.trim().replaceAll("\n$","");
                handleScanResult(code);
                onScanInternal(code);
            }
        }
    };

    // 内部处理扫码后的业务逻辑
    private void onScanInternal(String code){
        // Label fields by index are: 0 invcode, 1 name, 2 spec, 3 batch, 4 label, 5 weight, 6
        // project number, 7 page, 8 gid. For example "A1,Bolt,M6,B001,L1,2.5,,3,77" gives prono
        // "-" and iechrate 2.5.
        if( !buzUseScanCode ) return;
        try{
            // Limit 0 drops trailing empty fields, so any code with fewer than 9 remaining
            // elements throws out of bounds and takes the location path in the catch.
            final String[] datas = code.split(",",0);
            String prono ;
            if( "".equals( datas[6]) ){
                prono = "-";
            } else{
                prono = datas[6];
            }
            final JSONObject jo = new JSONObject();
            jo.put("invcode",datas[0]);
            jo.put("invname",datas[1]);
            jo.put("code"   ,datas[1]);
            jo.put("spec1"  ,datas[2]);
            jo.put("spec"   ,datas[2]);
            jo.put("batno"  ,datas[3]);
            jo.put("label"  ,datas[4]);
            jo.put("weight" ,datas[5]);
            // A non-numeric weight falls back to a rate of 1, while the raw text stays in
            // "weight".
            double iechrate;
            try {
                iechrate=Double.parseDouble(datas[5]);
                jo.put("iechrate"      ,iechrate);
            } catch (Exception e1) {
                iechrate = 1d;
                jo.put("iechrate"      ,1d);
            }
            jo.put("prono" , prono);
            jo.put("page"  , datas[7]);
            jo.put("gid"   , datas[8]);

            // A batch of 11 or more characters loses its first two, e.g. "AB123456789" becomes
            // "123456789".
            if(ConfigActivity.isSwitchChecked("cfBatchConver")&&(datas[3]).length()>=11){
                String substring = datas[3].substring(2);
                jo.put("batno"  ,substring);
            }
            // Tests the raw batch from the label, not the shortened one, and returns without
            // calling onScanResult.
            if(ConfigActivity.isSwitchChecked("cf采购到货")&&(datas[3]).matches(".*[a-z].*")){
                xError("不允许扫码有小写字母的批号物料");
                return ;
            }

            if( buzScanUseChange ){
                final double finalIechrate = iechrate;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entered values give _weight = num × rate + tail, e.g. num 3, rate
                        // 2.5 and tail 0.4 give 7.9. Non-numeric input is reported through xError
                        // and nothing is delivered.
                        uiUpdateNum = new OnItemClick4TailUpdate(mContext) {
                            @Override
                            public void next(int position, String num, String tail) {
                                try{
                                    BigDecimal v = new BigDecimal(num);
                                    BigDecimal t = new BigDecimal(tail);
                                    String weightStr = v.multiply( BigDecimal.valueOf( finalIechrate) ).add(t).toString();
                                    jo.put("_num",num);
                                    jo.put("_tail",tail);
                                    jo.put("_weight",weightStr);
                                    onScanResult(jo);
                                } catch(Exception e){
                                    e.printStackTrace();
                                    xError("数据格式有问题");
                                }
                            }
                        };
                        // jo reaches onScanResult only from the next override above.
                        uiUpdateNum.onClick(0);
                    }
                });
            } else{
                // Without the change step a scan counts as one unit with zero tail, weighing
                // exactly the rate.
                jo.put("_num","1");
                jo.put("_tail","0");
                jo.put("_weight",iechrate);

                onScanResult(jo);
            }

        } catch( Exception e1 ){
            // A code already in the loaded location list is just selected; otherwise the server is
            // asked which warehouse owns it.
            if( isLoccode(code) ){
                for(int i=0;i<uiLoclistSource.size();i++){
                    if( uiLoclistSource.get(i).getLoccode().equals(code) ){
                        uiLoclistSpinner.setSelectedIndex(i);
                        return;
                    }
                }
               parseLoccode2Whcode(code);

            } else{
                xError("仅支持扫标签和库位");
            }
        }
    }

    // 解析库位到仓库和库位代码
    private void parseLoccode2Whcode(String loccode) {
        // Selects every warehouse whose whcode matches the server's answer and reloads its
        // locations with this code preselected; with no match the spinners stay unchanged.
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode ), new MasObserver<WhLoc>(mContext){
            @Override
            public void next(WhLoc whLoc) {
                for(int i=0;i<uiWareHouseSource.size();i++){
                    if (uiWareHouseSource.get(i).getWhcode().equals(whLoc.getWhcode())) {
                        uiWareHouseSpinner.setSelectedIndex(i);
                        uiUseLoclist(whLoc.getWhcode(),loccode); // 外部传入指定选中
                    }
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before a subclass's onCreate body continues after its super call, so httpApi and
        // user are ready there.
        this.initData();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    // 初始化数据助手类
    private void initData() {
        httpApi = RetrofitFactory.getHttpApi();
        // If getScanner throws, scanner stays null and the failure is only printed.
        user = new UserDaoUtil(mContext).getUser();
        try {
            scanner = ScannerFactory.getScanner(mContext);
            scanner.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean firstOnResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if ( firstOnResume ){
            firstOnResume = false;
            // Runs after the subclass's onCreate has set the layout and the ui/buz flags, which
            // are read only this once.
            uiInitView(); //只执行一次,与UI控件方法启用关联
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Prepends the message to a log kept under "text". Once the earlier log exceeds 10240
     * characters it is dropped, so the stored text is the new message plus at most about 10 KB of
     * older entries.
     */
    public void xError(String err_msg) {
        SharedPreferences mSharedPreferences = getSharedPreferences("errorMsg", MODE_PRIVATE);
        String txt = mSharedPreferences.getString("text", "");
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if( txt.length() > 10240 ) txt = "";
        editor.putString("text", err_msg+"\n\n"+txt);
        editor.apply();
        Toast toast = XToast.error(mContext, err_msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Writes to the same log as xError but shows a warning toast.
     */
    protected void xWarning(String err_msg) {
        SharedPreferences mSharedPreferences = getSharedPreferences("errorMsg", MODE_PRIVATE);
        String txt = mSharedPreferences.getString("text", "");
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if( txt.length() > 10240 ) txt = "";
        editor.putString("text", err_msg+"\n\n"+txt);
        editor.apply();
        Toast toast = XToast.warning(mContext, err_msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shown with the default duration and not written to the log.
     */
    public void xSuccess(String msg) {
        Toast toast = XToast.success(mContext, msg);
        toast.show();
    }

    protected boolean isLoccode(String code) {
        // Any code containing an underscore or hyphen counts as a location.
        return code.contains("_") || code.contains("-");
    }

    protected boolean isQRcode(String code) {
        String[] datas = code.split(",");
        // True only for exactly 8 fields after split drops trailing empty ones, so
        // "a,b,c,d,e,f,g," gives 7.
        return datas.length == 8;
    }


    /**
     * Used by buzGetWareHouse to hand the loaded list to the caller.
     */
    public interface DataCallBack<T> {
        void onData(T data);
    }


    /**
     * No-op by default; subclasses override it to receive parsed labels.
     */
    protected void onScanResult(JSONObject r) {

    }

    /**
     * Receives every scanned code, already trimmed, whether or not label parsing is enabled.
     */
    protected abstract void handleScanResult(String result);




    /* UI交互开关相关
    ---------------------------------- */
    private OnItemClick4TailUpdate uiUpdateNum = null;
    /**
     * When true, uiInitView loads warehouses and makes each warehouse selection reload the
     * location list; set it before the first onResume.
     */
    protected boolean uiAutoUseWareHouse = false;
    /**
     * Entry i matches warehouse spinner item i.
     */
    protected final List<WareHouse> uiWareHouseSource = new ArrayList<>();
    protected MaterialSpinner uiWareHouseSpinner = null;
    /**
     * Entry i matches location spinner item i, and entry 0 is the blank location.
     */
    protected final List<Location> uiLoclistSource = new ArrayList<>();
    protected MaterialSpinner uiLoclistSpinner = null;

    /**
     * Read on every scan, so it can be changed at any time.
     */
    protected boolean buzUseScanCode = false;       // 是否启用扫码
    protected boolean buzScanUseChange = true;     // 扫码后修改数量



    private void uiInitView() {
        // Either spinner may be null if the layout lacks the id, and each loader then returns
        // early.
        uiWareHouseSpinner = findViewById(R.id.ms_wh);
        uiLoclistSpinner = findViewById(R.id.ms_loc);

        if( uiAutoUseWareHouse ){
            if( uiWareHouseSpinner != null ){
                uiWareHouseSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // A manual selection reloads locations without preselecting one.
                        uiUseLoclist(uiWareHouseSource.get(position).getWhcode(),null);
                    }
                });
            }
            uiUseWareHouse();

        }

    }

    // 获取仓库
    protected void buzGetWareHouse( DataCallBack<List<WareHouse>> cb ) {
        // Loads warehouses without touching any spinner, and skips the callback when the list is
        // empty.
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext){
            @Override
            public void onNext(List<WareHouse> data) {
                if ( data.size() == 0 ) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                cb.onData(data);
            }
        });
    }

    // 供继承,界面加载仓库列表
    protected void uiUseWareHouse() {
        if( uiWareHouseSpinner==null ) return;
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext){
            @Override
            public void onNext(List<WareHouse> data) {
                if ( data.size() == 0 ) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                uiWareHouseSource.clear();
                uiWareHouseSource.addAll( data );

                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < uiWareHouseSource.size(); i++) {
                    // The first warehouse's locations load with the blank entry selected, matching
                    // the warehouse spinner's initial item.
                    if( i==0 ) uiUseLoclist(uiWareHouseSource.get(i).getWhcode(),NOT_INIT_LOC ); // 通常第一个读取物料后,第二列表置空拿去搜索
                    str_list.add(uiWareHouseSource.get(i).getWhname());
                }
                uiWareHouseSpinner.setItems(str_list);
                uiWareHouseSpinner.getAdapter().notifyDataSetChanged();
            }
        });
    }

    // 获取当前选择的仓库
    protected WareHouse uiGetSelectedWareHouse() {
        if( uiWareHouseSpinner==null ) xError("0x09643472 : 仓库未初始化");
        // The spinner's selected index picks the warehouse from the aligned source list.
        return uiWareHouseSource.get( uiWareHouseSpinner.getSelectedIndex() );
    }

    // 供继承,界面加载库位列表
    protected void uiUseLoclist(String whcode,String loccode) {
        if( uiLoclistSpinner==null ) return;

        Observable<RowRes<Location>> o;
        // The config switch chooses which endpoint supplies the locations.
        if( ConfigActivity.isSwitchChecked("cfSapKWFilter") ){
            o = httpApi.getSAPLoc(whcode);
        } else {
            o = httpApi.getLocs1("loclist", whcode);
        }
        HttpProxy.request(o, new RowObserver<Location>(mContext){
            @Override
            public void onNext(List<Location> data) {
                if ( data.size() == 0 ) {
                    xError("系统库位列表失败,请联系管理员");
                    return;
                }
                // The blank location goes in after the empty check, so server entry i sits at
                // index i+1.
                data.add(0,CommonUtil.getEmptyLocation());
                uiLoclistSource.clear();
                uiLoclistSource.addAll( data );

                List<String> str_list = new ArrayList<>();
                for (int i = 0; i < uiLoclistSource.size(); i++) {
                    str_list.add(uiLoclistSource.get(i).getLocname());
                }
                uiLoclistSpinner.setItems(str_list);
                uiLoclistSpinner.getAdapter().notifyDataSetChanged();
                // With a null loccode the selection is left untouched.
                if ( loccode!=null ){
                    if ( NOT_INIT_LOC.equals(loccode) ) { // 空库位需要强制执行
                        uiLoclistSpinner.setSelectedIndex( 0 );
                        return;
                    }
                    // Has no break, so the last matching entry is selected, and with no match the
                    // selection stays as it was.
                    for(int i=0;i<uiLoclistSource.size();i++){
                        if( loccode.equals(uiLoclistSource.get(i).getLoccode() )){
                            uiLoclistSpinner.setSelectedIndex( i );
                        }
                    }
                }
            }
        });
    }

    // 获取当前选择的库位
    protected Location uiGetSelectedLoclist() {
        if( uiLoclistSpinner==null ) xError("0x09843472 : 库位未初始化");
        // Index 0 returns the blank location.
        return uiLoclistSource.get( uiLoclistSpinner.getSelectedIndex() );
    }
}
