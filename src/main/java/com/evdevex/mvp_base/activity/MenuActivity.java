/*
 * Shows the app's main menu. A header shows the logged-in user's username, warehouse and
 * organisation, and tiles open the stock, picking, transfer, production and inventory screens.
 * initView looks up each view and registers this activity as the click listener for the tiles and
 * the exit entry, while the config entry gets its own listener. onClick maps the clicked view id
 * to the target activity, sometimes adding a String extra that selects a mode. initData must run
 * after initView because it writes into header views that initView assigns. Scanner input is
 * ignored on this screen.
 */
package com.evdevex.mvp_base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.currstock.CurStockActivity;
import com.evdevex.mvp_base.activity.currstock.CurStockByLocActivity;
import com.evdevex.mvp_base.activity.currstock.CurStockByTraycodeActivity;
import com.evdevex.mvp_base.activity.delivery.DeliComfActivity;
import com.evdevex.mvp_base.activity.inventory.InventoryActivity;
import com.evdevex.mvp_base.activity.inventory1.SearchActivity;
import com.evdevex.mvp_base.activity.outstock.OutStockActivity;
import com.evdevex.mvp_base.activity.prodinfo.ProdSearchActivity;
import com.evdevex.mvp_base.activity.produce.Produce2Activity;
import com.evdevex.mvp_base.activity.produce.ProduceSearchActivity;
import com.evdevex.mvp_base.activity.purchase.PurchaseActivity;
import com.evdevex.mvp_base.activity.purchase.PurchaseMoveActivity;
import com.evdevex.mvp_base.activity.subtraction.BillSearchActivity;
import com.evdevex.mvp_base.activity.traybind.ProductMoveActivity;
import com.evdevex.mvp_base.activity.traybind.TrayBindActivity;

/**
 * onClick and the scan hooks override members of BaseActivity, which also supplies the user field
 * and the View.OnClickListener role that setOnClickListener(this) relies on.
 */
public class MenuActivity extends BaseActivity {

    /**
     * Header rows showing user details, plus the config and exit entries.
     */
    private SuperTextView stv_config;
    private SuperTextView stv_exit;
    private SuperTextView stv_username;
    private SuperTextView stv_whname;
    private SuperTextView stv_orgname;
    /**
     * Tile views kept as fields; the duplicate tiles whose ids end in 2, 3 or _2 are wired
     * straight through findViewById and have no field.
     */
    private XUIAlphaLinearLayout ll_sub;
    private XUIAlphaLinearLayout ll_traybind;
    private XUIAlphaLinearLayout ll_outstock;
    private XUIAlphaLinearLayout ll_inventory;
    private XUIAlphaLinearLayout ll_finish;
    private XUIAlphaLinearLayout ll_move;
    private XUIAlphaLinearLayout ll_pur_mov;
    private XUIAlphaLinearLayout ll_purchase;
    private XUIAlphaLinearLayout ll_prod_outstock;
    private XUIAlphaLinearLayout ll_prod_move;
    private XUIAlphaLinearLayout ll_produce_bind;
    private XUIAlphaLinearLayout ll_produce;
    private XUIAlphaLinearLayout ll_produce2;
    private XUIAlphaLinearLayout ll_inventory1;
    private XUIAlphaLinearLayout ll_inventory2;
    private XUIAlphaLinearLayout ll_prod;
    private XUIAlphaLinearLayout ll_curStock;
    private XUIAlphaLinearLayout ll_curStock_loc;
    private XUIAlphaLinearLayout ll_curStock_traycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_menu2 must contain every id looked up in initView, because each lookup is
        // followed by setOnClickListener with no null check.
        setContentView(R.layout.activity_menu2);
        // initView must come first: initData writes into stv_username and the other header views
        // that initView assigns.
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        stv_username = findViewById(R.id.stv_username);
        stv_whname = findViewById(R.id.stv_whname);
        stv_orgname = findViewById(R.id.stv_orgname);
        stv_config = findViewById(R.id.stv_config);
        // The config entry has its own listener, so onClick has no case for stv_config.
        stv_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, ConfigActivity.class));
            }
        });
        ll_sub = findViewById(R.id.ll_sub);//出库
        ll_sub.setOnClickListener(this);
        ll_prod_outstock = findViewById(R.id.ll_prod_outstock);
        ll_prod_outstock.setOnClickListener(this);
        ll_prod = findViewById(R.id.ll_prod);//拣货
        // ll_prod2 and ll_prod3 are extra tiles for the same action; their case labels share the
        // ll_prod branch in onClick.
        findViewById(R.id.ll_prod2).setOnClickListener(this);
        findViewById(R.id.ll_prod3).setOnClickListener(this);
        ll_prod.setOnClickListener(this);
        ll_traybind = findViewById(R.id.ll_traybind);//组托
        ll_traybind.setOnClickListener(this);
        // The field is named ll_outstock but the layout id is ll_out_stock; onClick matches on the
        // id.
        ll_outstock = findViewById(R.id.ll_out_stock);
        ll_outstock.setOnClickListener(this);
        ll_inventory = findViewById(R.id.ll_inventory);
        ll_inventory.setOnClickListener(this);
        ll_finish = findViewById(R.id.ll_finish);//交货
        ll_finish.setOnClickListener(this);
        ll_move = findViewById(R.id.ll_move);//调拨
        findViewById(R.id.ll_move2).setOnClickListener(this);
        findViewById(R.id.ll_move3).setOnClickListener(this);
        ll_move.setOnClickListener(this);
        ll_prod_move = findViewById(R.id.ll_prod_move);//产品调拨
        ll_prod_move.setOnClickListener(this);
        ll_purchase = findViewById(R.id.ll_purchase);
        ll_purchase.setOnClickListener(this);
        ll_pur_mov = findViewById(R.id.ll_pur_mov);
        ll_pur_mov.setOnClickListener(this);
        ll_produce_bind = findViewById(R.id.ll_produce_bind);//生产组托
        ll_produce_bind.setOnClickListener(this);
        ll_produce = findViewById(R.id.ll_produce);//生产订单
        ll_produce.setOnClickListener(this);
        ll_produce2 = findViewById(R.id.ll_produce2);//生产订单2
        ll_produce2.setOnClickListener(this);
        ll_inventory1 = findViewById(R.id.ll_inventory1);//原材料盘点
        findViewById(R.id.ll_inventory1).setOnClickListener(this);
        ll_inventory1.setOnClickListener(this);
        ll_inventory2 = findViewById(R.id.ll_inventory2);//成品盘点
        // The _2 inventory tiles open the same inventory search screen as ll_inventory1 and
        // ll_inventory2, with the same inventory_type values.
        findViewById(R.id.ll_inventory2_2).setOnClickListener(this);
        findViewById(R.id.ll_inventory1_2).setOnClickListener(this);
        ll_inventory2.setOnClickListener(this);
        ll_curStock = findViewById(R.id.ll_curStock);//当前库存
        findViewById(R.id.ll_curStock2).setOnClickListener(this);
        findViewById(R.id.ll_curStock3).setOnClickListener(this);
        ll_curStock.setOnClickListener(this);
        ll_curStock_loc = findViewById(R.id.ll_curStock_loc);//当前库位
        findViewById(R.id.ll_curStock_loc2).setOnClickListener(this);
        findViewById(R.id.ll_curStock_loc3).setOnClickListener(this);
        ll_curStock_loc.setOnClickListener(this);
        ll_curStock_traycode = findViewById(R.id.ll_curStock_traycode);//容器编码库存
        ll_curStock_traycode.setOnClickListener(this);
        stv_exit = findViewById(R.id.stv_exit);
        // Exit is handled in onClick, where it finishes this activity.
        stv_exit.setOnClickListener(this);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // user is inherited from BaseActivity and must be non-null by the time the menu is
        // created, or these calls throw.
        stv_username.setCenterString(user.getUsername());
        stv_whname.setCenterString(user.getWhname());
        stv_orgname.setCenterString(user.getOrgname());
    }


    /**
     * Left empty, so scanned barcodes have no effect on the menu.
     */
    @Override
    protected void handleScanResult(String barcode) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the clicked view id; any id without a case falls out of the switch and
        // does nothing.
        switch (view.getId()) {
            case R.id.ll_sub://出库
                // One bill search screen serves both outbound flows; the to_type String tells it
                // which, "0" here and "1" in the next case.
                intent = new Intent(MenuActivity.this, BillSearchActivity.class);
                intent.putExtra("to_type", "0");
                startActivity(intent);
                break;
            case R.id.ll_prod_outstock://工单出库
                intent = new Intent(MenuActivity.this, BillSearchActivity.class);
                intent.putExtra("to_type", "1");
                startActivity(intent);
                break;
            // Stacked case labels fall through to one branch, so all three picking tiles open the
            // same search screen with no extras.
            case R.id.ll_prod3:
            case R.id.ll_prod2:
            case R.id.ll_prod://拣货
                intent = new Intent(MenuActivity.this, ProdSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_traybind://组托
                intent = new Intent(MenuActivity.this, TrayBindActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_out_stock://退货
                intent = new Intent(MenuActivity.this, OutStockActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_inventory://盘点

                intent = new Intent(MenuActivity.this, InventoryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_finish://交货
                intent = new Intent(MenuActivity.this, DeliComfActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_move3:
            case R.id.ll_move2:
            case R.id.ll_move://调拨
                // Fully qualified because the imported SearchActivity is the inventory1 class with
                // the same simple name.
                intent = new Intent(MenuActivity.this, com.evdevex.mvp_base.activity.allocate.SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_pur_mov:
                intent = new Intent(MenuActivity.this, PurchaseMoveActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_purchase:
                intent = new Intent(MenuActivity.this, PurchaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_prod_move:
                intent = new Intent(MenuActivity.this, ProductMoveActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_produce_bind:
                intent = new Intent(MenuActivity.this, ProduceSearchActivity.class);
                startActivity(intent);
                break;
            // Both production-order tiles open Produce2Activity with no extra, so the target
            // cannot tell which tile was pressed.
            case R.id.ll_produce:
                intent = new Intent(MenuActivity.this, Produce2Activity.class);
                startActivity(intent);
                break;
            case R.id.ll_produce2:
                intent = new Intent(MenuActivity.this, Produce2Activity.class);
                startActivity(intent);
                break;
            // inventory_type travels as a String, not an int, so the receiving screen has to read
            // it as a String to get "0" or "1".
            case R.id.ll_inventory1_2:
            case R.id.ll_inventory1:
                intent = new Intent(MenuActivity.this, com.evdevex.mvp_base.activity.inventory1.SearchActivity.class);
                //区分盘点类型 0：原材料盘点 1：成品盘点
                intent.putExtra("inventory_type","0");
                startActivity(intent);
                break;
            case R.id.ll_inventory2_2:
            case R.id.ll_inventory2:
                intent = new Intent(MenuActivity.this, com.evdevex.mvp_base.activity.inventory1.SearchActivity.class);
                //区分盘点类型 0：原材料盘点 1：成品盘点
                intent.putExtra("inventory_type","1");
                startActivity(intent);
                break;
            // Three current-stock tiles share one branch and pass no extras.
            case R.id.ll_curStock3:
            case R.id.ll_curStock2:
            case R.id.ll_curStock://当前库存
                startActivity(new Intent(MenuActivity.this, CurStockActivity.class));
                break;
            case R.id.ll_curStock_loc3:
            case R.id.ll_curStock_loc2:
            case R.id.ll_curStock_loc://当前库位
                startActivity(new Intent(MenuActivity.this, CurStockByLocActivity.class));
                break;
            case R.id.ll_curStock_traycode://容器编码库存
                startActivity(new Intent(MenuActivity.this, CurStockByTraycodeActivity.class));
                break;
            // Exit only calls finish() on the menu.
            case R.id.stv_exit:
                finish();
                break;
        }

    }


    /**
     * Left empty, so raw decode events are ignored on the menu.
     */
    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }
}
