/*
 * Displays the activity's mData in a RecyclerView and shows the summed quantity below it.
 * StocktakeActivity calls onStocktakeUpdate after each add or clear, which recomputes the total
 * and rebinds every row. On each stop, the whole list is written as JSON to the activity's private
 * preferences, under a key made from batch plus product.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evdevex.mvp_base.R;

import java.util.HashMap;
import java.util.Map;

public class LifeRecyclerList implements DefaultLifecycleObserver {

    private StocktakeActivity mActivity;
    private RecyclerView uiRecyclerList;
    private TextView uiTotalQuantity;
    private ItemAdapter mAdapter;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // The owner must be a StocktakeActivity; its views exist by the time ON_CREATE is
        // dispatched.
        mActivity = (StocktakeActivity) owner;


        uiTotalQuantity = mActivity.findViewById(R.id.uiTotalQuantity);
        uiRecyclerList = mActivity.findViewById(R.id.uiRecyclerList);
        uiRecyclerList.setLayoutManager(new LinearLayoutManager(mActivity));
        uiRecyclerList.setAdapter(mAdapter = new ItemAdapter());

        // Shows the total for the list as it stands at creation.
        calQuantity();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Runs whenever the activity stops, including when it finishes, so the last state of the
        // list is written each time.
        Gson gson = new Gson();
        String json = gson.toJson(mActivity.mData);
        SharedPreferences pre = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        // The key joins the two strings directly, so batch "B1" and product "P2" give the key
        // "B1P2".
        editor.putString(mActivity.mBatch+mActivity.mProd, json);
        // commit writes synchronously before onStop continues.
        editor.commit();
    }

    /**
     * Both add and clear can change or replace rows anywhere in the list, so the adapter is told
     * that the whole data set changed.
     */
    public void onStocktakeUpdate() {
        calQuantity();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each quantity text must parse as an int, because Integer.valueOf throws otherwise. Values
     * are keyed by location, so a repeated location would count only once. addStocktake keeps
     * locations unique anyway. For example, A="3" and B="5" give a total of 8, shown as "合计：8". An
     * empty list shows 0.
     */
    private void calQuantity() {
        HashMap<String, Integer> cal = new HashMap<>();
        for(ModelStocktakeItem item: mActivity.mData){
            cal.put(item.getStoreName(), Integer.valueOf(item.getQuantity()));
        }
        int total = 0;
        for (Map.Entry<String, Integer> entry : cal.entrySet()) {
            total += entry.getValue().intValue();
        }
        uiTotalQuantity.setText("合计：" + total);


    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(mActivity).inflate(R.layout.stocktake_item_main, viewGroup, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row. Child views
            // are looked up on each bind.
            return new RecyclerView.ViewHolder(root) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ModelStocktakeItem item = mActivity.mData.get(position);
            TextView uiDatetime = viewHolder.itemView.findViewById(R.id.uiDatetime);
            TextView uiStoreName = viewHolder.itemView.findViewById(R.id.uiStoreName);
            TextView uiQuantity = viewHolder.itemView.findViewById(R.id.uiQuantity);

            uiDatetime.setText(item.getDatetime());
            uiStoreName.setText(item.getStoreName());
            // The quantity is shown as the raw text the user entered.
            uiQuantity.setText(item.getQuantity());

        }

        @Override
        public int getItemCount() {
            return mActivity.mData.size();
        }
    }


}
