/*
 * Looks up current stock for one inventory code and spec, optionally narrowed to one warehouse,
 * and lets the user hide warehouses from the result. Creation loads the warehouse list into a
 * spinner whose blank first entry stands for all warehouses. Scans, the query button, spinner
 * picks and every resume lead to searchBill. searchBill posts the query, keeps the raw rows in
 * rlvListBackup, renders a sorted copy with totals, and rebuilds the warehouse-hiding dialog from
 * the rows' warehouse names. Choices made in that dialog re-render through onNext from the backup,
 * so the full server result is kept between filterings.
 */
package com.evdevex.mvp_base.activity.currstock;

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
import com.evdevex.mvp_base.adapter.CurStockAdapter;
import com.evdevex.mvp_base.beans.CurStockItem;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.beans.WhLoc;
import com.evdevex.mvp_base.observer.MasObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.CGDialogUtils;
import com.evdevex.mvp_base.utill.HttpProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CurStockActivity extends BaseActivity {

    private TitleBar tb_back;
    private RecyclerView rlv_bill;

    /**
     * Rows shown by the adapter, which holds this same list object, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<CurStockItem> rlvList = new ArrayList<>();
    /**
     * Unfiltered copy of the last server response; each warehouse filter is applied to this list
     * and not to rlvList, so hiding fewer warehouses brings their rows back.
     */
    private List<CurStockItem> rlvListBackup = new ArrayList<>();

    private CurStockAdapter curStockAdapter;

    private MaterialSpinner ms_wh;
    private MaterialSpinnerAdapter<String> adapter_wh;
    /**
     * Warehouses in spinner order without the blank first entry, so spinner position p maps to
     * list_wh.get(p - 1).
     */
    private List<WareHouse> list_wh = new ArrayList<>();

    private MaterialEditText met_code;
    private MaterialEditText met_spec;
    private ButtonView btn_scan;
    private ButtonView bt_scan1;
    private ButtonView bv_query;

    private SuperTextView stv_invname;
    private SuperTextView stv_totalIqty;
    private SuperTextView stv_unitname;
    private SuperTextView stv_totalqty;

    /**
     * Warehouse filter sent with each query; empty means no warehouse restriction and matches
     * spinner position 0.
     */
    private String whcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curstock_search);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, including the first, where a still-empty code field only
        // produces the input warning from searchBill.
        searchBill();
    }

    /**
     * Built anew by each search response and null until the first one, so the title-bar filter
     * action does nothing before then.
     */
    CGDialogUtils dialogUtils;
    /**
     * Exact, case-sensitive match using equals; an empty array yields false, so nothing is hidden.
     */
    private boolean containsWhname(String whname, String[] whnames) {
        for (String name : whnames) {
            if (name.equals(whname)) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        stv_invname = findViewById(R.id.stv_invname);
        stv_totalIqty = findViewById(R.id.stv_totalIqty);
        stv_unitname = findViewById(R.id.stv_unitname);
        stv_totalqty = findViewById(R.id.stv_totalqty);

        btn_scan = findViewById(R.id.btn_scan);
        bt_scan1 = findViewById(R.id.bt_scan1);
        met_code = findViewById(R.id.met_code);
        met_spec = findViewById(R.id.met_spec);
        bv_query = findViewById(R.id.bv_query);
        bv_query.setOnClickListener(this);
        bt_scan1.setOnClickListener(this);
        btn_scan.setOnClickListener(this);


        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurStockActivity.this.finish();
            }
        });
        tb_back.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return "过滤";
            }

            @Override
            public int getDrawable() {
                return android.R.drawable.ic_menu_search;
            }

            @Override
            public void performAction(View view) {
                // No dialog exists until a search response has arrived.
                if (dialogUtils == null) {
                    return;
                }
                // The title asks which warehouses not to display; the choices come back through
                // the listener set in searchBill.
                dialogUtils.showMultiChoiceDialog(CurStockActivity.this, "请选择不显示的仓库", null);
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

        rlv_bill = findViewById(R.id.rlv_bill);
        rlv_bill.setLayoutManager(new LinearLayoutManager(this));
        curStockAdapter = new CurStockAdapter(rlvList);
        rlv_bill.setAdapter(curStockAdapter);

        ms_wh = findViewById(R.id.ms_wh);
        adapter_wh = new MaterialSpinnerAdapter<>(mContext, new ArrayList<String>());
        ms_wh.setAdapter(adapter_wh);
        //设置不同动作的监听回调
        ms_wh.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the blank entry added in getWareHouse and means all warehouses;
                // other positions are shifted by one, e.g. position 2 selects list_wh.get(1).
                if (position == 0) {
                    whcode = "";
                } else {
                    whcode = list_wh.get(position - 1).getWhcode();
                }
                searchBill();
            }
        });
    }

    private void initData() {
        getWareHouse();
    }

    @Override
    protected void handleScanResult(String code) {
        try {
            // Expects comma-separated fields with the inventory code first and the spec third, the
            // second being ignored: "A01,X,M6" fills code A01 and spec M6. Limit 0 drops trailing
            // empty fields, so "A01,X," yields only two parts.
            String[] datas = code.split(",", 0);
            met_code.setText(datas[0]);
            met_spec.setText(datas[2]);
            searchBill();
        } catch (Exception e) {
            // 如果是库位码
            if (isLoccode(code)) {
                // With fewer than three fields, datas[2] throws after met_code already holds the
                // first field; the text is then tried as a location code, which sets the warehouse
                // filter but does not itself call searchBill.
                parseLoccode2Whcode(code);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scan) {
            // Both scan buttons start the same scan.
            scanner.startScan();
        } else if (id == R.id.bt_scan1) {
            scanner.startScan();
        } else if (id == R.id.bv_query) {
            searchBill();
        }
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }

    private void getWareHouse() {
        HttpProxy.request(httpApi.getWhs("whlist"), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> list) {
                // An empty list is treated as a failure and leaves the spinner without items.
                if (list.size() == 0) {
                    xError("系统获取仓号列表失败,请联系管理员");
                    return;
                }
                list_wh = list;
                List<String> str_list = new ArrayList<>();
                // Blank first item keeps spinner positions one ahead of list_wh indices.
                str_list.add("");
                for (int i = 0; i < list_wh.size(); i++) {
                    str_list.add(list_wh.get(i).getWhname());
                }
                ms_wh.setItems(str_list);
                adapter_wh.notifyDataSetChanged();
            }
        });
    }

    /**
     * 解析库位码
     */
    protected void parseLoccode2Whcode(String loccode) {
        HttpProxy.request(httpApi.parseLoccode2Whcode("whloc", loccode), new MasObserver<WhLoc>(mContext) {
            @Override
            public void next(WhLoc whLoc) {
                // Selects the spinner entry whose warehouse code matches the location's, at i + 1
                // because of the blank first item; with no match whcode stays unchanged, and if
                // codes repeat the last match wins.
                for (int i = 0; i < list_wh.size(); i++) {
                    if (list_wh.get(i).getWhcode().equals(whLoc.getWhcode())) {
                        ms_wh.setSelectedIndex(i + 1);
                        whcode = whLoc.getWhcode();
                    }
                }
            }
        });
    }

    /**
     * 查询单据数据
     */
    private void searchBill() {
        String code = met_code.getText().toString();
        String spec = met_spec.getText().toString();
        // An empty or blank code stops the query with a warning, so spec or warehouse alone never
        // start a search.
        if (code == null || "".equals(code.trim())) {
            xWarning("请扫码或输入");
            return;
        }
        JSONObject jo;
        try {
            // Request body is {"act":"invcode","invcode":code,"spec":spec,"whcode":whcode}; spec
            // and whcode are sent as they are, possibly empty.
            jo = new JSONObject();
            jo.put("act", "invcode");
            jo.put("invcode", code);
            jo.put("spec", spec);
            jo.put("whcode", whcode);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jo.toString());
            HttpProxy.request(httpApi.listCurStock(requestBody), new RowObserver<CurStockItem>(mContext) {
                @Override
                public void onNext(List<CurStockItem> list) {
                    // The raw response is stored first so the warehouse filter below can always
                    // rebuild from it.
                    rlvListBackup.clear();
                    rlvListBackup.addAll(list);

                    rlvList.clear();
                    // Sorted as an array copy by CurStockItem's natural order, which Arrays.sort
                    // needs it to provide; the header then uses the first item after sorting.
                    CurStockItem[] arr = list.toArray(new CurStockItem[0]);
                    Arrays.sort(arr);
                    List<CurStockItem> list1 = Arrays.asList(arr);
                    if (list1.size() > 0) {
                        String code = list1.get(0).getCode();
                        Double totalIQty=0d;
                        String iunitname = list1.get(0).getIunitname();
                        Double totalQty=0d;

                        for (CurStockItem ii : list1) {
                            // Null quantities count as zero: iqty values 2.5, null and 1 total
                            // 3.5. The total is printed in Double's string form, so a sum of 3
                            // shows as "3.0".
                            totalIQty += (ii.getIqty() == null ? 0 : ii.getIqty());
                            totalQty += (ii.getQty() == null ? 0 : ii.getQty());
                            rlvList.add(ii);
                        }
                        stv_invname.setCenterString(code);
                        stv_totalIqty.setCenterString(totalIQty + "");
                        stv_unitname.setCenterString(iunitname);
                        stv_totalqty.setCenterString(totalQty + "");
                    } else {
                        // An empty response clears all four header fields.
                        stv_invname.setCenterString("");
                        stv_totalIqty.setCenterString("");
                        stv_unitname.setCenterString("");
                        stv_totalqty.setCenterString("");
                    }
                    curStockAdapter.notifyDataSetChanged();

                    // Null warehouse names become the literal "NULL" so they can be listed and
                    // chosen in the dialog; the set removes duplicates and gives no fixed order.
                    Set<String> whnamesSet = new HashSet<>();
                    for (CurStockItem item : rlvListBackup) {
                        whnamesSet.add(item.getWhname() == null ? "NULL" : item.getWhname());
                    }
                    String[] whnames = whnamesSet.toArray(new String[0]);

                    // Replaced on every response so its choices come from the warehouses in the
                    // latest rows; "车间仓" is passed as the second argument.
                    dialogUtils = new CGDialogUtils(whnames, new String[]{"车间仓"});
                    dialogUtils.setListener(new CGDialogUtils.MultiChoiceDialogListener() {
                        @Override
                        public void onItemsSelected(String[] selectedItems) {
                            List<CurStockItem> filteredList = new ArrayList<>();
                            // Filters the full backup rather than rlvList, so each choice applies
                            // from scratch: hiding A and then hiding only B brings A's rows back.
                            for (CurStockItem item : rlvListBackup) {
                                // 与对话框选项一致，空仓库名按 "NULL" 处理
                                String whname = item.getWhname() == null ? "NULL" : item.getWhname();
                                if (!containsWhname(whname, selectedItems)) {
                                    filteredList.add(item);
                                }
                            }
                            // Renders through the activity's own onNext, which leaves
                            // rlvListBackup and dialogUtils untouched.
                            CurStockActivity.this.onNext(filteredList);
                        }
                    });
                    // 自动触发
                    dialogUtils.triggerChoice();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same sort, totals and header rendering as the search response, but without storing a backup
     * or rebuilding the dialog, so a filtered view never becomes the source for later filtering.
     */
    public void onNext(List<CurStockItem> list) {
        rlvList.clear();
        CurStockItem[] arr = list.toArray(new CurStockItem[0]);
        Arrays.sort(arr);
        List<CurStockItem> list1 = Arrays.asList(arr);
        if (list1.size() > 0) {
            String code = list1.get(0).getCode();
            Double totalIQty=0d;
            String iunitname = list1.get(0).getIunitname();
            Double totalQty=0d;

            for (CurStockItem ii : list1) {
                totalIQty += (ii.getIqty() == null ? 0 : ii.getIqty());
                totalQty += (ii.getQty() == null ? 0 : ii.getQty());
                rlvList.add(ii);
            }
            stv_invname.setCenterString(code);
            stv_totalIqty.setCenterString(totalIQty + "");
            stv_unitname.setCenterString(iunitname);
            stv_totalqty.setCenterString(totalQty + "");
        } else {
            stv_invname.setCenterString("");
            stv_totalIqty.setCenterString("");
            stv_unitname.setCenterString("");
            stv_totalqty.setCenterString("");
        }
        curStockAdapter.notifyDataSetChanged();
    }
}
