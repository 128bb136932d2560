/*
 * Lets the user view, change and verify the server base URL the app talks to. The stored address
 * is loaded from the local Address table into both the editable field and the current-address
 * label. The user can type it, scan it or pick a preset. Submitting rebuilds the HTTP client for
 * the entered URL and sends a check request; only when a response arrives is the address saved,
 * the label updated and the screen closed.
 */
package com.evdevex.mvp_base.activity;

import android.os.Bundle;
import android.view.View;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.Address;
import com.evdevex.mvp_base.beans.ResponseBean;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.dao.AddressDaoUtil;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.RetrofitFactory;

public class UpdateAddressActivity extends BaseActivity {

    private ButtonView btn_submit;
    private MaterialEditText met_address;
    private SuperTextView stv_oldAdress;
    private TitleBar tb_back;
    private AddressDaoUtil addressDaoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        initView();
        initData();
    }

    private void initData() {
        // Kept in a field because the success callback in checkAddress saves through it.
        addressDaoUtil = new AddressDaoUtil(mContext);
        Address address = addressDaoUtil.getAddress();
        // With no stored address, both the field and the label stay empty.
        if(address!=null) {
            met_address.setText(address.getLink());
            stv_oldAdress.setCenterString(address.getLink());

        }
    }

    @Override
    protected void handleScanResult(String barcode) {
        // A scanned barcode replaces the field text, so the address can be entered by scanning.
        met_address.setText(barcode);
    }

    private void initView() {
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        met_address = findViewById(R.id.met_address);
        stv_oldAdress = findViewById(R.id.stv_oldAdress);
        tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two preset buttons only fill the field with fixed server URLs; nothing is checked or
        // saved until submit.
        findViewById(R.id.btn_switch_prod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                met_address.setText("http://203.0.113.10:8083/wmstosap/");
            }
        });
        findViewById(R.id.btn_switch_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                met_address.setText("http://203.0.113.10:8083/demotemp/");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // The text is passed on as entered, with no trimming; an empty string also goes to
                // updateAddress.
                String address = met_address.getText().toString();
                updateAddress(address);
                break;
        }
    }
    private void updateAddress(String url) {
        try {
            // httpApi is replaced with a client for the new URL before the check, so checkAddress
            // sends to the entered address; if building the client throws, the check is skipped
            // and a format error is shown.
            httpApi = RetrofitFactory.updateHttpUrl(url);
            checkAddress(url);
        } catch (Exception e) {
            e.printStackTrace();
            xError("地址格式错误");
        }
    }

    private void checkAddress(final String address){
        // Sends an empty User, and any onNext counts as success. Only onNext is overridden, so
        // failures are left to BaseObserver; in that case nothing is saved and the screen stays
        // open.
        HttpProxy.request(httpApi.checkAddress(new User()), new BaseObserver<ResponseBean>(mContext) {
            @Override
            public void onNext(ResponseBean body) {
                xSuccess("服务器地址正确");
                Address address1 = new Address();
                address1.setLink(address);
                stv_oldAdress.setCenterString(address1.getLink());
                // The save happens only on a response, so an address that gets no reply is never
                // stored.
                addressDaoUtil.insertOrUpdateAddress(address1);
                finish();
            }
        });
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {

    }
}
