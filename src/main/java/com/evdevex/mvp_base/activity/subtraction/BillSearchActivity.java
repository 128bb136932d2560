/*
 * Queries sub-order rows (SubMas) from the server by state, a time choice or a date range,
 * customer abbreviation and docket number, and lists them. The user can then narrow the list by
 * warehouse, customer or sales group through multi-choice dialogs built from the last reply.
 * submasListBackup holds that whole reply, and rlvList is the adapter's list; every filter refills
 * rlvList from the backup. A one-key action sends a jianpei request for each listed row flagged
 * "N" and waits on a latch off the UI thread before reporting success. Tapping a row opens a plan
 * screen chosen by the "to_type" extra, but only for rows no longer flagged "N".
 */
package com.evdevex.mvp_base.activity.subtraction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.SubMasAdapter;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.SubMas;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.CGDialogUtils;
import com.evdevex.mvp_base.utill.DateSelectUtil;
import com.evdevex.mvp_base.utill.DialogUtils;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class BillSearchActivity extends BaseActivity {

    private MaterialEditText met_ccusabbname;
    private MaterialEditText met_docketno;
    private ButtonView ua_collapse;
    private ViewGroup uc_search;

    private MaterialSpinner ms_times;
    private MaterialSpinner ms_states;
    private RecyclerView rlv_bill;
    private TitleBar tb_back;

    private MaterialSpinnerAdapter timesAdapter;
    /**
     * Handed to timesAdapter here, but the spinner's real entries come from setItems in initData.
     */
    private ArrayList<String> timeArrays = new ArrayList<String>();

    private MaterialSpinnerAdapter statesAdapter;
    private ArrayList<String> stateArrays = new ArrayList<String>();

    private SubMasAdapter subMasAdapter;
    /**
     * The same list object the SubMasAdapter renders; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing it.
     */
    private List<SubMas> rlvList = new ArrayList<>();

    private SuperTextView stv_ddate1;
    private SuperTextView stv_ddate2;
    private ButtonView bv_onekey_jianpei;
    private ButtonView bv_query;

    /**
     * Both stay empty until the user picks a date; getSubMass lets them override the time spinner.
     */
    private String ddate1 = "";
    private String ddate2 = "";
    /**
     * All three dialogs are null until the first query reply arrives, and each reply replaces
     * them.
     */
    CGDialogUtils dialogUtils;
    CGDialogUtils customerDialog;
    CGDialogUtils saleDialog;
    /**
     * The unfiltered rows of the last query reply; every filter dialog reads from here, so filters
     * never narrow an already filtered list.
     */
    List<SubMas> submasListBackup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_search);

        initView();
        initData();
    }

    private void initView(){
        met_ccusabbname = findViewById(R.id.met_ccusabbname);
        met_docketno = findViewById(R.id.met_docketno);
        uc_search = findViewById(R.id.uc_search);
        ua_collapse = findViewById(R.id.ua_collapse);
        ua_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag counts as "shown", so the first click hides the search panel; tag
                // true means the panel is currently hidden.
                if( ua_collapse.getTag() != null && (Boolean) ua_collapse.getTag() ){
                    // 显示
                    ua_collapse.setTag(false);
                    uc_search.setVisibility(View.VISIBLE);
                } else  {
                    // 隐藏
                    ua_collapse.setTag(true);
                    uc_search.setVisibility(View.GONE);
                }
            }
        });
        bv_onekey_jianpei = findViewById(R.id.bv_onekey_jianpei);
        bv_onekey_jianpei.setOnClickListener(this);
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);
        stv_ddate1 = findViewById(R.id.stv_ddate1);
        stv_ddate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSdate();
            }
        });
        stv_ddate2 = findViewById(R.id.stv_ddate2);
        stv_ddate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSdate2();
            }
        });
        tb_back = findViewById(R.id.tb_back);

        // 标题展示
        String to_type = getIntent().getStringExtra("to_type");
        // A null or "0" extra sets the fixed title, "1" clears it, and any other value keeps the
        // title from the layout.
        if (to_type != null && !to_type.equals("0")){
            if (to_type.equals("1")){
                tb_back.setTitle("");
            }
        } else {
            tb_back.setTitle("减库下线查询");
        }


        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "仓号";
            }

            @Override
            public int getDrawable() {
                return android.R.drawable.ic_menu_search;
            }

            @Override
            public void performAction(View view) {
                // Before the first query returns there is nothing to choose from, so the action
                // does nothing.
                if (dialogUtils==null)return;
                // The warehouse and sales-group actions call unchoiceAllItems before showing; the
                // customer action skips that call.
                dialogUtils.unchoiceAllItems();
                dialogUtils.showMultiChoiceDialog(BillSearchActivity.this,"请选择显示的仓库",null);
            }

            @Override
            public int leftPadding() {
                return 0;
            }

            @Override
            public int rightPadding() {
                return 0;
            }
        });
        tb_back.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "客户";
            }

            @Override
            public int getDrawable() {
                return android.R.drawable.ic_menu_search;
            }

            @Override
            public void performAction(View view) {
                if (customerDialog ==null)return;
                customerDialog.showMultiChoiceDialog(BillSearchActivity.this,"请选择显示的客户",null);
            }

            @Override
            public int leftPadding() {
                // Gives the customer and sales-group actions a gap of 40 from the action before
                // them, while the warehouse action has 0.
                return 40;
            }

            @Override
            public int rightPadding() {
                return 0;
            }
        });
        tb_back.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "销售组";
            }

            @Override
            public int getDrawable() {
                return android.R.drawable.ic_menu_search;
            }

            @Override
            public void performAction(View view) {
                if (saleDialog ==null)return;
                saleDialog.unchoiceAllItems();
                saleDialog.showMultiChoiceDialog(BillSearchActivity.this,"请选择显示的销售组",null);
            }

            @Override
            public int leftPadding() {
                return 40;
            }

            @Override
            public int rightPadding() {
                return 0;
            }
        });

        ms_times = findViewById(R.id.ms_times);
        timesAdapter = new MaterialSpinnerAdapter(mContext, timeArrays);
        ms_times.setAdapter(timesAdapter);

        ms_states = findViewById(R.id.ms_states);
        statesAdapter = new MaterialSpinnerAdapter(mContext, stateArrays);
        ms_states.setAdapter(statesAdapter);

        // 准备RecyclerView 配置适配器
        rlv_bill = findViewById(R.id.rlv_bill);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv_bill.setLayoutManager(layoutManager);
        subMasAdapter = new SubMasAdapter(rlvList);
        rlv_bill.setAdapter(subMasAdapter);
        // The click position indexes rlvList, the list the adapter shows, not the unfiltered
        // backup.
        subMasAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                toPlan(pos);
            }
        });
    }

    private void initData(){
        ms_states.setItems(ArrayUtil.getAllStates());
        ms_times.setItems(ArrayUtil.getAllTimes());
    }

    @Override
    protected void handleScanResult(String mString) {

    }

    @Override
    public void onDecodeComplete(DecodeInfo info) {

    }

    /**
     * The activity itself is the listener for the jianpei and query buttons; the jianpei action
     * runs only after the user confirms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bv_onekey_jianpei:
                DialogUtils.showComfirm(this,"是否一键检配", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneKeyJianPei();
                    }
                });
                break;
            case R.id.bv_query:
                // 搜索订单数据
                getSubMass();
                break;
            default:
                break;
        }
    }

    /**
     * Requests run in parallel; a background thread waits for all of them before the single
     * success message. The latch count must match the number of requests sent, or await would
     * block forever.
     */
    private void oneKeyJianPei(){
        // 只等待实际发出的请求
        int pending = 0;
        for (SubMas submas : rlvList) {
            if (submas.getFlage().equals("N")) pending++;
        }
        CountDownLatch latch = new CountDownLatch(pending);
        // A one-element array, because the anonymous observers can only capture effectively final
        // locals, yet must set the flag.
        boolean[] failed = {false};
        // Example: five listed rows with two flagged "N" give a latch of 2 and two requests; with
        // none flagged the latch starts at 0, await returns at once and success is shown.
        for (SubMas submas : rlvList) {
            if (submas.getFlage().equals("N")) {
                HttpProxy.request(httpApi.jianpei(submas.getCdlno(), submas.getLineno1()), new BaseObserver<ResponseBean>(this) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if (responseBean.getCode()!=200){
                            failed[0] = true;
                            xError(responseBean.getInfo());
                        } else {
                            // A row that succeeds becomes "Y", so a later run skips it and toPlan
                            // lets it open.
                            submas.setFlage("Y");
                            subMasAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request ends here without onComplete, so it counts down too.
                        failed[0] = true;
                        latch.countDown();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Counting down in onComplete waits for the reply to finish. A non-200
                        // code still counts down here; the final success message is shown only
                        // when no row failed.
                        latch.countDown();
                    }
                });
            }
        }

        // Waiting here rather than on the UI thread keeps the screen responsive; the result is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When any row failed, nothing more is shown here; the failures were
                            // already reported one by one through xError or the observer's error
                            // handling.
                            if (!failed[0]) xSuccess("一键检配成功");
                        }
                    });

                } catch (InterruptedException ex) {
                    // An interrupt while waiting is rethrown unchecked, ending this thread without
                    // a message.
                    throw new RuntimeException(ex);
                }
            }
        }).start();


    }

    private void changeSdate(){
        // The DateSelectUtil instance is not kept; its onChange override writes the picked date
        // into ddate1 and the label.
        new DateSelectUtil(mContext){
            @Override
            public void onChange(String d) {
                ddate1 = d;
                stv_ddate1.setCenterString(ddate1);
            }
        };
    }

    private void changeSdate2(){
        // Same as changeSdate but for the end date, ddate2.
        new DateSelectUtil(mContext){
            @Override
            public void onChange(String d) {
                ddate2 = d;
                stv_ddate2.setCenterString(ddate2);
            }
        };
    }



    /**
     * Reads the filters from the form, sends the query, and on reply rebuilds the backup and the
     * three filter dialogs.
     */
    public void getSubMass(){
        // The spinner shows a label; ArrayUtil maps it back to the numeric state key the server
        // expects.
        Integer states = ArrayUtil.getStatesKeyByValue(ms_states.getSelectedItem().toString());
        String time = ms_times.getSelectedItem().toString();
        String ccusabbname = met_ccusabbname.getText().toString();
        String cdlno = met_docketno.getText().toString();

        // Dates win over the spinner. With start A only, time is A; with end B only, B; with both,
        // "A|B"; with neither, the spinner text is sent.
        if (!ddate1.isEmpty() && ddate2.isEmpty()) time = ddate1;
        if (!ddate2.isEmpty() && ddate1.isEmpty()) time = ddate2;
        if (!ddate1.isEmpty() && !ddate2.isEmpty()) time = ddate1 + "|" + ddate2;

        HttpProxy.request(httpApi.getSubMass2("newsubmas", states, time,ccusabbname,cdlno,""), new RowObserver<SubMas>(mContext) {
            @Override
            public void onNext(List<SubMas> object) {
                // 合并仓号进入Dialog选择
                for (SubMas submas : object) {
                    // Rows without a warehouse get "NULL" so they show as a choosable entry and
                    // match in the equals check of the filter.
                    if (submas.getWhname() == null) submas.setWhname("NULL");
                }

                submasListBackup.clear();
                submasListBackup.addAll(object);

                // 收集到所有的仓号
                Set<String> whnamesSet = new HashSet<>();
                for (SubMas item : submasListBackup) {
                    String whname = item.getWhname();
                    if (whname==null)whname="";
                    whnamesSet.add(whname);
                }

                // The HashSet drops duplicate names, and its iteration order sets the order in the
                // dialog, which is not the order of the reply.
                String[] whnames = whnamesSet.toArray(new String[0]);

                // The warehouse names go in as both constructor arrays, while the customer and
                // sales-group dialogs get an empty second array.
                dialogUtils = new CGDialogUtils(whnames, whnames);

                dialogUtils.setListener(new CGDialogUtils.MultiChoiceDialogListener() {

                    // A linear scan with equals; an item is kept only if its exact name is among
                    // the chosen ones.
                    private boolean containsWhname(String whname, String[] whnames) {
                        for (String name : whnames) {
                            if (name.equals(whname)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    // Keeps reply order; an empty selection empties the list.
                    @Override
                    public void onItemsSelected(String[] choiceItems) {
                        // 原始集合和新集合
                        List<SubMas> filteredList = new ArrayList<>();

                        // 遍历原始集合，检查每个SubMas对象
                        for (SubMas item : submasListBackup) {
                            String whname = item.getWhname();
                            // 检查whname是否在同意的列表中
                            if (containsWhname(whname, choiceItems)) {
                                // 如果在，添加到新列表中
                                filteredList.add(item);
                            }
                        }

                        // Cleared and refilled in place so the adapter's reference stays valid
                        // before notifyDataSetChanged.
                        rlvList.clear();
                        rlvList.addAll(filteredList);
                        subMasAdapter.notifyDataSetChanged();
                    }
                });
                // Only the warehouse dialog gets triggerChoice right after its listener is set;
                // rlvList changes solely inside the onItemsSelected callbacks.
                dialogUtils.triggerChoice();

                // 客户筛选收集
                Set<String> customerSet = new HashSet<>();
                for (SubMas item : submasListBackup) {
                    customerSet.add(item.getCcusname());
                }
                String[] customers = customerSet.toArray(new String[0]);
                customerDialog = new CGDialogUtils(customers, new String[0]);
                customerDialog.setListener(new CGDialogUtils.MultiChoiceDialogListener() {
                    // Same helper as in the warehouse listener; here it compares customer names.
                    private boolean containsWhname(String whname, String[] whnames) {
                        for (String name : whnames) {
                            if (name.equals(whname)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    // Starts again from the full backup, so choosing customers replaces whatever
                    // warehouse or sales-group filter was shown.
                    @Override
                    public void onItemsSelected(String[] choiceItems) {
                        // 原始集合和新集合
                        List<SubMas> filteredList = new ArrayList<>();

                        // 遍历原始集合，检查每个SubMas对象
                        for (SubMas item : submasListBackup) {
                            String ccusname = item.getCcusname();
                            // 检查ccusname是否在同意的列表中
                            if (containsWhname(ccusname, choiceItems)) {
                                // 如果在，添加到新列表中
                                filteredList.add(item);
                            }
                        }
                        rlvList.clear();
                        rlvList.addAll(filteredList);
                        subMasAdapter.notifyDataSetChanged();
                    }
                });

                // 销售组
                Set<String> saleSet = new HashSet<>();
                for (SubMas item : submasListBackup) {
                    saleSet.add(item.getSdlwhname());
                }
                String[] sales = saleSet.toArray(new String[0]);
                saleDialog = new CGDialogUtils(sales, new String[0]);
                saleDialog.setListener(new CGDialogUtils.MultiChoiceDialogListener() {
                    private boolean containsWhname(String whname, String[] whnames) {
                        for (String name : whnames) {
                            if (name.equals(whname)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    // Like the customer filter, this rebuilds rlvList from the whole backup by
                    // sales group alone.
                    @Override
                    public void onItemsSelected(String[] choiceItems) {
                        // 原始集合和新集合
                        List<SubMas> filteredList = new ArrayList<>();

                        // 遍历原始集合，检查每个SubMas对象
                        for (SubMas item : submasListBackup) {
                            String sdlwhname = item.getSdlwhname();
                            // 检查sdlwhname是否在同意的列表中
                            if (containsWhname(sdlwhname, choiceItems)) {
                                // 如果在，添加到新列表中
                                filteredList.add(item);
                            }
                        }
                        rlvList.clear();
                        rlvList.addAll(filteredList);
                        subMasAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }


    /**
     * Rows still flagged "N" are refused with a message; only rows already set to "Y" open a plan
     * screen.
     */
    private void toPlan(int pos){
        SubMas subMas = rlvList.get(pos);
        if (subMas.getFlage().equals("N")){
            xError("还没有检配，请先进行减配。");
            return;
        }
        // "1" picks BillPlan2Activity; null, "0" and any other value end with BillPlanActivity.
        Intent intent = new Intent(mContext, BillPlanActivity.class);
        String to_type = getIntent().getStringExtra("to_type");
        if (to_type != null && !to_type.equals("0")){
            if (to_type.equals("1")){
                intent = new Intent(mContext, BillPlan2Activity.class);
            }
        } else {
            intent = new Intent(mContext, BillPlanActivity.class);
        }
        Bundle bundle = new Bundle();
        // Concatenating with "" turns gid into a string for the bundle.
        bundle.putString("gid",subMas.getGid()+"");
        intent.putExtra("bundle", bundle);
        // The bundle goes both as the "bundle" extra and as the options argument of startActivity.
        startActivity(intent, bundle);
    }
}
