/*
 * Reloads the organization and warehouse lists from the server every time the screen resumes and
 * fills two spinners with their names. On login it sends the typed id and password with the codes
 * of the selected organization and warehouse. orgList and whList hold the rows in the same order
 * as their spinner items, so a spinner's selected index picks the matching row. A reply with code
 * 200 returns the user, who is saved locally with the typed password; the menu then opens and this
 * screen finishes. Any other code shows the reply's info.
 */
package com.evdevex.mvp_base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seuic.scanner.DecodeInfo;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;
import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.LoginRes;
import com.evdevex.mvp_base.beans.OrganizationRes;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.beans.WareHouse;
import com.evdevex.mvp_base.dao.UserDaoUtil;
import com.evdevex.mvp_base.observer.BaseObserver;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录: 选择组织和仓库, 登录成功后保存用户并进入菜单
 */
public class LoginActivity extends BaseActivity {

    private MaterialEditText met_loginid;
    private MaterialEditText met_passwd;
    private MaterialSpinner ms_org;
    private MaterialSpinner ms_wh;
    /**
     * Kept in the same order as ms_org's items: spinner index i is orgList.get(i). whList mirrors
     * ms_wh in the same way.
     */
    private final List<OrganizationRes.Organization> orgList = new ArrayList<>();
    private final List<WareHouse> whList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        met_loginid = findViewById(R.id.met_loginid);
        met_passwd = findViewById(R.id.met_passwd);
        ms_org = findViewById(R.id.ms_org);
        ms_wh = findViewById(R.id.ms_wh);
        ((TitleBar) findViewById(R.id.tb_back)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_address).setOnClickListener(this);
        // user comes from BaseActivity; when one is held, only its login id is filled in, and the
        // password field stays empty.
        if (user != null) {
            met_loginid.setText(user.getLoginid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 服务器地址可能刚修改过
        httpApi = RetrofitFactory.getHttpApi();
        getOrganization();
        getWareHouse();
    }

    private void getOrganization() {
        HttpProxy.request(httpApi.getOrganization(), new RowObserver<OrganizationRes.Organization>(mContext) {
            @Override
            public void onNext(List<OrganizationRes.Organization> rows) {
                // Cleared and refilled from each reply, so the list stays aligned with the spinner
                // items set at the end of this method.
                orgList.clear();
                orgList.addAll(rows);
                List<String> names = new ArrayList<>();
                for (OrganizationRes.Organization org : rows) {
                    names.add(org.getOrgname());
                }
                ms_org.setItems(names);
            }
        });
    }

    private void getWareHouse() {
        HttpProxy.request(httpApi.getWareHouse(), new RowObserver<WareHouse>(mContext) {
            @Override
            public void onNext(List<WareHouse> rows) {
                whList.clear();
                whList.addAll(rows);
                List<String> names = new ArrayList<>();
                for (WareHouse wh : rows) {
                    names.add(wh.getWhname());
                }
                ms_wh.setItems(names);
            }
        });
    }

    private void login() {
        final String loginid = met_loginid.getEditValue();
        final String passwd = met_passwd.getEditValue();
        if (loginid.isEmpty() || passwd.isEmpty()) {
            xError("请输入账号和密码");
            return;
        }
        // An empty list means the reply has not arrived or held no rows, and get(selectedIndex)
        // below would then throw.
        if (orgList.isEmpty() || whList.isEmpty()) {
            xError("请选择组织和仓库");
            return;
        }
        // Relies on the spinner's selected index being inside orgList; both are built from the
        // same rows.
        String orgcode = orgList.get(ms_org.getSelectedIndex()).getOrgcode();
        String whcode = whList.get(ms_wh.getSelectedIndex()).getWhcode();
        HttpProxy.request(httpApi.login(loginid, passwd, orgcode, whcode), new BaseObserver<LoginRes>(mContext) {
            @Override
            public void onNext(LoginRes res) {
                if (res.getCode() != 200) {
                    xError(res.getInfo());
                    return;
                }
                User user = res.getMas();
                // The typed password is set on the returned user before it is saved, so the stored
                // record holds it.
                user.setPasswd(passwd);
                new UserDaoUtil(mContext).insertOrUpdateUser(user);
                startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                // Finishing removes the login screen, so pressing back from the menu does not
                // return here.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_address:
                startActivity(new Intent(LoginActivity.this, UpdateAddressActivity.class));
                break;
        }
    }

    /**
     * Scans have no effect on this screen.
     */
    @Override
    protected void handleScanResult(String result) {
    }

    @Override
    public void onDecodeComplete(DecodeInfo decodeInfo) {
    }
}
