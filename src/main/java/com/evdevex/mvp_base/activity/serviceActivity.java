/*
 * Binds to HelloService while this screen exists and shows a number obtained from it. When the
 * connection arrives, the binder is stored and a callback is registered that writes each reported
 * value into text_number. Then addNumber(100) is called on the service. The button reads the
 * current number through the binder on demand.
 */
package com.evdevex.mvp_base.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.service.HelloService;

// 绑定服务 跟随activity生命周期
public class serviceActivity extends AppCompatActivity {
    private TextView text_number;
    private Button btn_sendMessage;
    /**
     * Null until onServiceConnected runs, so the button works only once the binding has completed.
     */
    private HelloService.MsgBundle mBinder;
    private MyConn conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        Intent intent = new Intent(this, HelloService.class);
        conn = new MyConn();
        // BIND_AUTO_CREATE creates the service if needed; the connection is delivered later
        // through conn, not during this call.
        bindService(intent, conn, BIND_AUTO_CREATE);

        btn_sendMessage = findViewById(R.id.btn_sendMessage);
        btn_sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long number = mBinder.getServiceNumber();
                text_number.setText(number.toString());
            }
        });
        // Assigned before any click or connection callback can use it, since both run on the main
        // thread after onCreate returns.
        text_number = findViewById(R.id.text_number);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same conn given to bindService, which the unbind needs in order to match the
        // binding.
        unbindService(conn);
    }

    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only if HelloService returns a MsgBundle from onBind, which means a
            // binder in the same process.
            mBinder = (HelloService.MsgBundle)service;
            mBinder.getService().setCallback(new HelloService.Callable(){
                @Override
                public void onDataChange(Long data) {
                    text_number.setText(data.toString());
                }
            });
            mBinder.getService().addNumber(100);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only shows a toast; mBinder keeps its old value.
            Toast.makeText(serviceActivity.this, "onServiceDisconnected", Toast.LENGTH_LONG).show();
        }
    }
}
