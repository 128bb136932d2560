/*
 * Keeps a fixed set of on/off settings in the private SharedPreferences file named by PREFS and
 * shows one Switch for each entry in SWITCHES. Other screens read a setting through the static
 * isSwitchChecked, which goes through the application instance, so it works without this screen
 * being open. A key that was never saved reads as false. The screen builds its switches once at
 * creation, sets each one from the stored value, and writes every toggle straight back.
 */
package com.evdevex.mvp_base.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.evdevex.mvp_base.MyApplication;
import com.evdevex.mvp_base.R;

/**
 * 设置: 每个开关一项, 保存在本地
 */
public class ConfigActivity extends AppCompatActivity {
    /**
     * Preference file name shared by reads and writes; if isSwitchChecked and the listeners used
     * different names, they would use different stores.
     */
    private static final String PREFS = "config";
    // 开关键与说明
    private static final String[][] SWITCHES = {
            {"cfBatchConver", "批号转换(11位及以上去掉前两位)"},
            {"cfSapKWFilter", "库位使用SAP库位"},
            {"cf采购到货", "采购到货: 不允许小写字母批号"},
            {"cf采购上架", "采购上架: 不允许小写字母批号"},
            {"cf生产上架2", "生产上架2: 不允许小写字母批号"},
            {"cfScanCodeCheck_采购上架", "采购上架: 只能扫原料二维码"},
            {"cfScanCodeCheck_生产上架2", "生产上架2: 只能扫01开头、F或H结尾的物料编码"},
    };

    public static boolean isSwitchChecked(String key) {
        return prefs(MyApplication.instance).getBoolean(key, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        TitleBar tb_back = findViewById(R.id.tb_back);
        tb_back.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll_switches = findViewById(R.id.ll_switches);
        for (final String[] item : SWITCHES) {
            Switch sw = new Switch(this);
            sw.setText(item[1]);
            // The tag carries the preference key, but the listener below uses item[0] captured
            // from the loop, not the tag.
            sw.setTag(item[0]);
            sw.setPadding(0, 24, 0, 24);
            // The stored state is set before the listener is attached, so loading it does not
            // trigger a write back.
            sw.setChecked(isSwitchChecked(item[0]));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply() updates the in-memory preferences at once and saves to disk later,
                    // so isSwitchChecked sees the new value straight away.
                    prefs(ConfigActivity.this).edit().putBoolean(item[0], isChecked).apply();
                }
            });
            ll_switches.addView(sw);
        }
    }
}
