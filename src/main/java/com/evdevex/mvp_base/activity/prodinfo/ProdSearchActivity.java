/*
 * Lets a user query production master records by state, time, warehouse, product code and plan
 * code, and lists them in a recycler view whose rows open the plan screen. onCreate builds the
 * views, then fills the state and time spinners and requests the warehouse list from the server.
 * Queries run through getSubMass, either from the query button or after a scanned label is
 * resolved to a product code. Each result is tagged with a docket type taken from its plan-code
 * suffix and kept whole in a backup list. The title-bar action reopens a multi-choice dialog that
 * refilters that backup into the displayed list without a new request.
 */
package com.evdevex.mvp_base.activity.prodinfo;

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
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.BaseActivity;
import com.evdevex.mvp_base.adapter.ProdMasAdapter;
import com.evdevex.mvp_base.beans.ProdMas;
import com.evdevex.mvp_base.beans.Scanlabel;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.ArrayUtil;
import com.evdevex.mvp_base.utill.CGDialogUtils;
import com.evdevex.mvp_base.utill.DateSelectUtil;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ProdSearchActivity extends BaseActivity {
    private MaterialEditText met_ppcode;
    private MaterialEditText met_code;

    private ButtonView bv_query;
    private RecyclerView rlv_bill;
    private SuperTextView stv_ddate1;
    private SuperTextView stv_ddate2;
    private TitleBar tb_back;
    private MaterialSpinner ms_times;
    private MaterialSpinnerAdapter timesAdapter;
    /**
     * Holds the time spinner's items; it starts empty and initData replaces the items through
     * setItems.
     */
    private ArrayList<String> timeArrays = new ArrayList<>();
    private MaterialSpinner ms_states;
    private MaterialSpinnerAdapter statesAdapter;
    private ArrayList<String> stateArrays = new ArrayList<>();
    private MaterialSpinner ms_wh;
    private MaterialSpinnerAdapter<String> adapter_wh;
    /**
     * Parallel to the warehouse spinner's items: index 0 is the added "全部" entry and server
     * warehouses follow in the same order, so a spinner position indexes this list directly.
     */
    private List<WareHouse> list_wh = new ArrayList<>();
    /**
     * Warehouse name sent with each query; it stays null until the user picks a warehouse.
     */
    private String whname;

    private ProdMasAdapter prodMasAdapter;
    /**
     * The same list object the adapter was built with, so it must be cleared and refilled in place
     * rather than replaced for the adapter to see changes.
     */
    private List<ProdMas> rlvList = new ArrayList<>();

    /**
     * An empty string means no date was picked; getSubMass tests isEmpty to choose the time
     * filter.
     */
    private String ddate1 = "";
    private String ddate2 = "";

    /**
     * Stays null until the first query result arrives, because getSubMass creates it in its
     * response callback.
     */
    CGDialogUtils dialogUtils;

    // 为了不重复请求接口
    List<ProdMas> submasListBackup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_search);
        initView();
        initData();
    }

    private void initView() {
        met_ppcode = findViewById(R.id.met_ppcode);
        met_code = findViewById(R.id.met_code);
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
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_back.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "类型";
            }

            @Override
            public int getDrawable() {
                return android.R.drawable.ic_menu_search;
            }

            @Override
            public void performAction(View view) {
                // Before any query has returned there is no dialog and nothing to filter, so the
                // action does nothing.
                if (dialogUtils == null) return;
                // Clears earlier selections so each opening of the dialog starts with no types
                // checked.
                dialogUtils.unchoiceAllItems();
                dialogUtils.showMultiChoiceDialog(ProdSearchActivity.this, "请选择显示的单据类型", null);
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
        ms_times = findViewById(R.id.ms_times);
        timesAdapter = new MaterialSpinnerAdapter<>(mContext, timeArrays);
        ms_times.setAdapter(timesAdapter);
        ms_states = findViewById(R.id.ms_states);
        statesAdapter = new MaterialSpinnerAdapter<>(mContext, stateArrays);
        ms_states.setAdapter(statesAdapter);

        // recycleriview
        rlv_bill = findViewById(R.id.rlv_bill);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv_bill.setLayoutManager(layoutManager);
        // adpter
        prodMasAdapter = new ProdMasAdapter(rlvList);
        rlv_bill.setAdapter(prodMasAdapter);
        // The position passed to toPlan indexes rlvList, which is the filtered list the adapter
        // currently shows.
        prodMasAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                toPlan(position);
            }
        });
        // warehouse
        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_wh.setAdapter(adapter_wh);
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Looks up the warehouse by spinner position in list_wh, which getWareHouse builds
                // in the same order as the spinner items.
                whname = list_wh.get(position).getWhname() == "全部" ? null : list_wh.get(position).getWhname();
            }
        });
    }

    private void changeSdate() {
        // The picker is shown by constructing the helper, and onChange receives the chosen date as
        // a string.
        new DateSelectUtil(mContext) {
            @Override
            public void onChange(String d) {
                ddate1 = d;
                stv_ddate1.setCenterString(ddate1);
            }
        };
    }

    private void changeSdate2() {
        new DateSelectUtil(mContext) {
            @Override
            public void onChange(String d) {
                ddate2 = d;
                stv_ddate2.setCenterString(ddate2);
            }
        };
    }

    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                // An empty warehouse list is reported as an error and the spinners keep their
                // previous items.
                if (list.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                List<String> str_list = new ArrayList<>();
                // Clears list_wh before rebuilding it so repeated loads do not duplicate entries
                // and stay aligned with str_list.
                list_wh.clear();
                list_wh.add(new WareHouse("", "全部"));
                str_list.add("全部");
                for (int i = 0; i < list.size(); i++) {
                    str_list.add(list.get(i).getWhname());
                    list_wh.add(list.get(i));
                }
                ms_wh.setItems(str_list);
                adapter_wh.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Sets the spinner items before the first query, because getSubMass reads the selected
        // item of both spinners.
        ms_states.setItems(ArrayUtil.getAllStates());
        ms_times.setItems(ArrayUtil.getAllTimes());
        getWareHouse();
    }

    //内部扫描
    @Override
    protected void handleScanResult(String readerString) {
        try {
            // A scan is expected to hold at least nine comma-separated fields. A shorter one
            // throws ArrayIndexOutOfBoundsException, which the catch below prints, so the scan is
            // ignored.
            String[] datas = readerString.split(",", 0);

            JSONObject jo = new JSONObject();
            jo.put("invcode", datas[0]);
            jo.put("code", datas[1]);
            jo.put("spec1", datas[2]);
            jo.put("batno", datas[3]);
            jo.put("label", datas[4]);
            jo.put("weight", datas[5]);
            jo.put("pocode", datas[6]);
            jo.put("page", datas[7]);
            jo.put("gid", datas[8]);

            // Only the first field and the third field are used for the lookup. They are passed as
            // the inventory code and the spec.
            handleInvcode(datas[0], datas[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleInvcode(String invcode, String spec) {
        HttpProxy.request(httpApi.scanlabel("inv", invcode, spec), new MasObserver<Scanlabel>(mContext) {
            @Override
            public void next(Scanlabel scanlabel) {
                if (scanlabel != null) {
                    // Putting the resolved product code into the code field makes the next query
                    // filter by it, then the query runs right away.
                    met_code.setText(scanlabel.getCode());
                    getSubMass();
                } else {
                    xError("获取产品信息失败!");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bv_query) {
            getSubMass();
        }
    }

    private void getSubMass() {
        // Converts the selected state label back to its key through ArrayUtil, so the label must
        // be one that getAllStates supplied.
        Integer states = ArrayUtil.getStatesKeyByValue(ms_states.getSelectedItem().toString());
        String time = ms_times.getSelectedItem().toString();
        String ppcode = met_ppcode.getText().toString();
        String code = met_code.getText().toString();
        // Picked dates override the time spinner. With only date d1 set, time is "d1". With only
        // d2 set, it is "d2". With both set, it is "d1|d2". With neither set, the spinner's value
        // is sent.
        if (!ddate1.isEmpty() && ddate2.isEmpty()) {
            time = ddate1;
        }
        if (!ddate2.isEmpty() && ddate1.isEmpty()) {
            time = ddate2;
        }
        if (!ddate1.isEmpty() && !ddate2.isEmpty()) {
            time = ddate1 + "|" + ddate2;
        }
        // The warehouse id argument is sent as null, so only the warehouse name filters the query.
        HttpProxy.request(httpApi.getProdMass(states, time, whname, null, code, ppcode), new RowObserver<ProdMas>(mContext) {
            @Override
            public void onNext(List<ProdMas> list) {
                // Keeps the full result so the type dialog can refilter it later without calling
                // the server again.
                submasListBackup.clear();
                submasListBackup.addAll(list);
                rlvList.clear();
                for (ProdMas prodMas : list) {
                    String docketType;
                    // The type comes from the plan-code suffix. For example, a ppcode ending in
                    // "-4" is tagged "成品", and a suffix such as "-3" falls through to "其他". The
                    // result is stored on the record so the filter can read it.
                    if (prodMas.getPpcode().endsWith("-1")) {
                        docketType = "低值易耗品";
                    } else if (prodMas.getPpcode().endsWith("-2")) {
                        docketType = "包材";
                    } else if (prodMas.getPpcode().endsWith("-4")) {
                        docketType = "成品";
                    } else if (prodMas.getPpcode().endsWith("-5")) {
                        docketType = "原材料";
                    } else {
                        docketType = "其他";
                    }

                    prodMas.setAppExtDocketType(docketType);

                    rlvList.add(prodMas);
                }

                // The dialog always offers all five types, whether or not this result contains
                // them. The HashSet decides their order, not the order they are added in.
                Set<String> docketTypesSet = new HashSet<>();
                docketTypesSet.add("其他");
                docketTypesSet.add("低值易耗品");
                docketTypesSet.add("包材");
                docketTypesSet.add("成品");
                docketTypesSet.add("原材料");

                String[] docketTypes = docketTypesSet.toArray(new String[0]);

                // A new dialog helper replaces the old one on every query, so the listener always
                // filters the latest backup.
                dialogUtils = new CGDialogUtils(docketTypes, docketTypes);
                dialogUtils.setListener(new CGDialogUtils.MultiChoiceDialogListener() {
                    @Override
                    public void onItemsSelected(String[] selectedItems) {
                        List<ProdMas> filteredList = new ArrayList<>();
                        // Filters from the backup and not from rlvList, so widening the selection
                        // restores records that an earlier choice had hidden.
                        for (ProdMas item : submasListBackup) {
                            String docketType = item.getAppExtDocketType();
                            if (containsDocketType(docketType, selectedItems)) {
                                filteredList.add(item);
                            }
                        }
                        rlvList.clear();
                        rlvList.addAll(filteredList);

                        // Update adapter or UI
                        prodMasAdapter.notifyDataSetChanged();
                    }

                    // Compares with equals in a linear scan. A null docket type matches nothing,
                    // and an empty selection filters out every record.
                    private boolean containsDocketType(String docketType, String[] allowedDocketTypes) {
                        for (String allowedDocketType : allowedDocketTypes) {
                            if (allowedDocketType.equals(docketType)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });

                dialogUtils.triggerChoice();
            }
        });
    }

    private void toPlan(int position) {
        // Reads the record from rlvList, so the index must come from the list the adapter
        // currently shows.
        ProdMas prodMas = rlvList.get(position);
        Intent intent = new Intent(mContext, ProdPlanActivity.class);
        Bundle bundle = new Bundle();
        // The plan screen receives the record id under the key "id", inside a Bundle stored as the
        // extra "bundle".
        bundle.putLong("id", prodMas.getId());
        intent.putExtra("bundle", bundle);
        startActivity(intent, bundle);
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }
}
