/*
 * Keeps the inventory list for the screen: mData backs a RecyclerView adapter and is filled two
 * ways, either replaced wholesale by loadData for the selected warehouse or appended one row at a
 * time by addInventoryItem. Binding shows each row's batch, product, spec and location tags, and
 * tapping a row opens the stocktake screen with that row's details. onCreate must run before
 * either loader, since it creates the adapter they notify.
 */
package com.evdevex.mvp_base.activity.inventory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.activity.stocktake.StocktakeActivity;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

public class LifeRecyclerList implements DefaultLifecycleObserver {

    private InventoryActivity mActivity;
    private RecyclerView uiRecyclerList;
    private ItemAdapter mAdapter;
    /**
     * Shared by both loaders and the adapter; every change is followed by notifyDataSetChanged so
     * the view matches.
     */
    private List<ModelInventoryItem> mData = new ArrayList<>();
    private HttpApi httpApi;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

        httpApi = RetrofitFactory.getHttpApi();

        mActivity = (InventoryActivity) owner;
        uiRecyclerList = mActivity.findViewById(R.id.uiRecyclerList);

        uiRecyclerList.setLayoutManager(new LinearLayoutManager(mActivity));
        uiRecyclerList.setAdapter(mAdapter = new ItemAdapter());
    }


    /**
     * Requests action "loccode" for the current warehouse code; the result replaces mData
     * entirely, so rows added earlier through addInventoryItem are gone after a warehouse change.
     */
    public  void loadData(){
        String whcode = mActivity.mSelectStoreCode;
        HttpProxy.request(httpApi.curstockcheck("loccode", whcode), new RowObserver<ModelInventoryItem>(mActivity) {
            @Override
            public void onNext(List<ModelInventoryItem> list) {

                mData.clear();
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });



    }


    class ModelInventoryList extends RowRes<ModelInventoryItem> {

    }


    public static class ModelInventoryItem {

        private String batno;
        private String invcode;
        private String invname;
        private String spec1;
        /**
         * Starts empty, so a row built without locations shows no tags and sends an empty stores
         * array.
         */
        private ArrayList<ModelStore> loccodelist = new ArrayList<>();

        public String getSpec1() {
            return spec1;
        }

        public void setSpec1(String spec) {
            this.spec1 = spec;
        }

        public String getInvname() {
            return invname;
        }

        public void setInvname(String invname) {
            this.invname = invname;
        }

        public String getInvcode() {
            return invcode;
        }

        public void setInvcode(String invcode) {
            this.invcode = invcode;
        }

        public String getBatno() {

            return batno;
        }

        public void setBatno(String batno) {
            this.batno = batno;
        }

        public ArrayList<ModelStore> getLoccodelist() {
            return loccodelist;
        }

        public void setLoccodelist(ArrayList<ModelStore> loccodelist) {
            this.loccodelist = loccodelist;
        }


    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated against the parent to get its layout params but not attached, because
            // RecyclerView attaches the row itself.
            View root = LayoutInflater.from(mActivity).inflate(R.layout.inventory_list_item,
                    viewGroup, false);

            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated row; child views are looked up on each bind.
            return new RecyclerView.ViewHolder(root) {
            };

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            final ModelInventoryItem item = mData.get(position);

            // Set on every bind so the listener captures the item now at this position, not one
            // from the recycled holder's earlier use.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, StocktakeActivity.class);

                    intent.putExtra("batch",item.batno);
                    intent.putExtra("prod",item.invcode);
                    intent.putExtra("spec",item.spec1);
                    // Read at click time, so it is the warehouse selected when the row is tapped.
                    intent.putExtra("store",mActivity.mSelectStoreCode);
                    intent.putExtra("prodName",item.invname);


                    // Location codes go over as a CharSequence array in list order; locations L1
                    // and L2 give ["L1","L2"], and no locations give an empty array.
                    CharSequence charSequence[] = new  CharSequence[item.loccodelist.size()];

                    for (int i = 0; i < item.loccodelist.size(); i++) {
                        charSequence[i]=item.loccodelist.get(i).getLoccode();
                    }

                    intent.putExtra("stores",charSequence);

                    mActivity.startActivity(intent);
                }
            });
            TextView batch = viewHolder.itemView.findViewById(R.id.uiBatch);
            TextView uiProd = viewHolder.itemView.findViewById(R.id.uiProd);
            TextView uiSpec1=viewHolder.itemView.findViewById(R.id.uiSpec1);

            LinearLayout ucStore = viewHolder.itemView.findViewById(R.id.ucStore);
            batch.setText("批次：" + item.batno);
            uiProd.setText("产品：" + item.invname);
            uiSpec1.setText("规格："+item.spec1);

            // A recycled holder still holds the previous row's tags; clearing first stops them
            // piling up.
            ucStore.removeAllViews();


            for (ModelStore store : item.loccodelist) {

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A right margin in pixels keeps the tags apart.
                lp.rightMargin = 20;

                TextView tv = new TextView(mActivity);
                tv.setLayoutParams(lp);
                tv.setText(store.getLoccode());
                tv.setBackgroundResource(R.drawable.inventory_tag_style);

                ucStore.addView(tv);
            }


        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


    /**
     * Builds a row from the given values, keeping the passed stores list itself, and appends it at
     * the end; there is no duplicate check, so the same batch added twice gives two rows.
     */
    public void addInventoryItem( String invcode, String invname, String batno,String spec1, ArrayList<ModelStore> stores) {

        ModelInventoryItem item = new ModelInventoryItem();

        item.setBatno( batno);
        item.setInvcode( invcode);
        item.setInvname( invname);
        item.setSpec1(spec1);
        item.setLoccodelist(stores);

        mData.add(item);
        mAdapter.notifyDataSetChanged();

    }
}
