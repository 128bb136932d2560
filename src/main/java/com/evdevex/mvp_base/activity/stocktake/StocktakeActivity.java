/*
 * Hosts one stocktake session for a product batch. It reads the batch, product, product name,
 * spec, store and list of locations from the launching intent. Five lifecycle observers split the
 * screen's work: header, list, add button, submit button and return button. They get ON_CREATE
 * after onCreate has set the layout, so they can look up views. The activity owns mData, which
 * holds at most one item per location. addStocktake replaces or appends an item, clearStocktake
 * empties the list, and both refresh the list observer. The F9 key opens the add dialog: a short
 * press opens it in spinner mode, and a long press opens it in text mode.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evdevex.mvp_base.R;

import java.util.ArrayList;

public class StocktakeActivity extends AppCompatActivity {

    /**
     * Read directly by the observers, by ServerStocktake and by DialogAddStocktake. Every location
     * appears at most once, which addStocktake keeps true.
     */
    ArrayList<ModelStocktakeItem> mData = new ArrayList<>();
    private LifeViewDisplay mViewDisplay;
    private LifeRecyclerList mRecyclerList;
    private LifeAddAction mAddAction;
    private LifePostData mPostData;
    private LifeReturnAction mReturnAction;

    public String mBatch;
    public String mSpec;
    public String mStore;
    public String mProd;
    public String mProdName;
    public CharSequence[] mStores;
    /**
     * Set while F9 is held and read on its release, so that a long press does not also open the
     * short-press dialog.
     */
    private boolean isLongPress = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Intent intent = getIntent();
        mBatch = intent.getStringExtra("batch");
        mProd = intent.getStringExtra("prod");
        mProdName = intent.getStringExtra("prodName");
        mSpec = intent.getStringExtra("spec");
        mStore = intent.getStringExtra("store");
        mStores = intent.getCharSequenceArrayExtra("stores");

        // Observers added here, before super.onCreate, still receive ON_CREATE, and they receive
        // it after this method returns. By then setContentView has run.
        getLifecycle().addObserver(mViewDisplay = new LifeViewDisplay());
        getLifecycle().addObserver(mRecyclerList = new LifeRecyclerList());
        getLifecycle().addObserver(mAddAction = new LifeAddAction());
        getLifecycle().addObserver(mPostData = new LifePostData());
        getLifecycle().addObserver(mReturnAction = new LifeReturnAction());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.invente_activity_main);
    }

    /**
     * 短按松开
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On release of KEYCODE_F9, a short press opens the add dialog without arguments. After a
        // long press, the release only resets the flag.
        if (keyCode == KeyEvent.KEYCODE_F9) {
            //如果是长按，这个返回True，设置为默认值，不处理短按事件
            if (isLongPress) {
                // A long press has already opened its dialog in onKeyLongPress. Resetting the flag
                // here prepares for the next press.
                isLongPress = false;
                return true;
            } else {
                //弹出悬浮框
                DialogAddStocktake dialog = new DialogAddStocktake();
                // Opened with no arguments, so the user picks the location from the spinner. The
                // release then still goes on to the default handling below.
                dialog.show(getSupportFragmentManager(), "add");
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 按键按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_F9) {
            //True表示继续处理长按事件，默认的处理可能不完整，需要自己处理
            if (event.getRepeatCount() == 0) {
                // Tracking on the first down event is what lets the system later deliver
                // onKeyLongPress. For example, holding F9 gives a down event with repeat count 0,
                // then repeats that set the flag, then onKeyLongPress, then onKeyUp, which only
                // resets the flag.
                event.startTracking();
                isLongPress = false;
            } else {
                isLongPress = true;
            }
            // KEYCODE_F9 is always consumed on key down.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 长按
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_F9) {
            // Set here as well, so the release is treated as part of this long press.
            isLongPress = true;

            DialogAddStocktake dialog = new DialogAddStocktake();
            Bundle bundle = new Bundle();
            // The store argument puts the dialog in text mode, with the field starting from this
            // value instead of a location.
            bundle.putString("store", "");
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "add");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * 添加盘货
     */
    public void addStocktake(ModelStocktakeItem item){

        // Looks for an existing item with the same location name. Names are compared exactly, so
        // "A" and "a" count as different locations.
        int index = -1;
        for(int i = 0; i < mData.size(); i++){
            ModelStocktakeItem it = mData.get(i);
            if(it.getStoreName().equals(item.getStoreName())){
                index = i;
                break;
            }
        }
        // A match is replaced at the same position, which keeps the list order. For example, [A,
        // B] plus a new B gives [A, B'], and then adding C gives [A, B', C].
        if(index != -1){
            mData.remove(index);
            mData.add(index, item);
        }else{
            mData.add(item);
        }
        // Recomputes the total and rebinds the rows after the change.
        mRecyclerList.onStocktakeUpdate();
    }




    /**
     * Called after a successful submission; the emptied list is saved at the next onStop.
     */
    public void clearStocktake() {
        mData.clear();
        mRecyclerList.onStocktakeUpdate();
    }
}
