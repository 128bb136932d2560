/*
 * Runs a 1000-step countdown on a background thread and shows each value in a text view through a
 * Handler. The send-message button starts that thread on its first click, and each later click
 * toggles the shared stopThread flag to pause or resume it, using wait/notify on the thread
 * object. The login button shows a toast and builds a User. onDestroy sets the counter to zero and
 * interrupts the thread so its loop ends.
 */
package com.evdevex.mvp_base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.utill.RetrofitFactory;

public class MainActivity extends AppCompatActivity  {

    private Button btn_login;
    private Button btn_sendMessage;
    private TextView text_number;
    private HttpApi httpApi;

    {
        httpApi = RetrofitFactory.getHttpApi();
    }
    /**
     * Volatile because the UI thread writes it in the click handler and the worker thread reads it
     * between steps.
     */
    private volatile boolean stopThread = false;
    /**
     * The worker thread decrements this counter; onDestroy zeroes it so the loop condition fails.
     */
    private int time = 1000;

    private Thread thread=  new Thread(new Runnable() {
        @Override
        public void run() {
            // Decrements before posting, so the first message carries 999 and the last carries 0.
            while (time > 0 ) {
                time--;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = time;
                mHandler.sendMessage(msg);
                try {
                    // A pause only takes effect after the current one-second sleep ends, because
                    // the flag is read once per step.
                    if (stopThread) {
                        // Waits on the same monitor the button uses for notify; the inner while
                        // re-checks the flag so a wakeup only resumes when the flag is false.
                        synchronized (thread) {
                            while (stopThread) thread.wait();
                        }
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // The interrupt from onDestroy lands here, and the loop then re-reads time,
                    // which onDestroy has set to 0.
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            text_number.setText(msg.obj.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "点击了！",Toast.LENGTH_SHORT).show();
                getMessage2();
            }
        });
        btn_sendMessage = findViewById(R.id.btn_sendMessage);
        btn_sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (thread.isAlive()) {
                        // Notify wakes the worker only if it is parked in wait, which happens when
                        // the click clears the flag; on a pausing click the worker is asleep and
                        // is unaffected.
                        stopThread = !stopThread;
                        synchronized (thread) {
                            thread.notify();
                        }
                    } else {
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        text_number =findViewById(R.id.text_number);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time = 0;
        thread.interrupt();
    }

    private void getMessage2() {
        new User();
    }


}
