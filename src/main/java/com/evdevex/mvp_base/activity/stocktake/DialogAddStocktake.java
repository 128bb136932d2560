/*
 * Shows a dialog that builds one stocktake entry from a location and a quantity, then hands it to
 * StocktakeActivity.addStocktake. Each time its view is created, the static location list is
 * rebuilt from the activity's mStores. Without arguments, the user picks a location from a spinner
 * over that list. With arguments, the spinner is hidden, and a prefilled text field suggests the
 * same location codes. On confirm, the entry gets the current date-time, the chosen or typed
 * location and the raw quantity text, and the dialog closes only if both the location and the
 * quantity were resolved.
 */
package com.evdevex.mvp_base.activity.stocktake;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.beans.RowRes;
import com.evdevex.mvp_base.utill.MyFormate;

import java.util.ArrayList;
import java.util.List;

public class DialogAddStocktake extends DialogFragment {

    /**
     * Static, so it is shared by every instance of the dialog. requestStoreList refills it on each
     * onCreateView, and both CusAdapter and the confirm handler read it.
     */
    public static List<ModelStorePosition> mData = new ArrayList<>();
    /**
     * Index of the last spinner selection. It is read only when the text field is empty, and it
     * starts at 0, which is the first location.
     */
    private int mSelectPosition = 0;
    private CusAdapter mAdapter = null;
    private ArrayAdapter<String> mTipAdapter = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title bar so that only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = inflater.inflate(R.layout.stocktake_dialog_add, container, false);
        AutoCompleteTextView uiStoreName = root.findViewById(R.id.uiStoreName);
        TextView uiQuantity = root.findViewById(R.id.uiQuantity);
        TextView uaConfirmAdd = root.findViewById(R.id.uaConfirmAdd);

        Spinner upStoreName = root.findViewById(R.id.upStoreName);
        // Must run before the spinner adapter is set and before the suggestion list is built,
        // because both read mData.
        requestStoreList();
        upStoreName.setAdapter(mAdapter = new CusAdapter());
        upStoreName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Arguments switch the dialog to text mode. Typed text is stored as entered, and the
        // suggestions below only help the user fill it in.
        if(getArguments() != null){
            String storeName = getArguments().getString("store");
            uiStoreName.setText(storeName);
            List<String> data = new ArrayList<>();
            for(ModelStorePosition storePosition: mData){
                data.add(storePosition.getLoccode());
            }
            // Suggestions are the same location codes the spinner offers, in mStores order.
            uiStoreName.setAdapter(mTipAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1, data));

            upStoreName.setVisibility(View.GONE);
            uiStoreName.setVisibility(View.VISIBLE);
            // Focus goes to the quantity, so a prefilled location leaves only the quantity to
            // type.
            uiQuantity.requestFocus();
        }

        uaConfirmAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelStocktakeItem item = new ModelStocktakeItem();
                item.setDatetime(MyFormate.getStringNowDate());
                // An empty text field falls back to the spinner selection, which is refused when
                // the screen has no locations.
                if(uiStoreName.getText().toString().isEmpty()){
                    if(mData.isEmpty()){
                        Toast.makeText(getActivity(), "请输入库位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.setStoreName(mData.get(mSelectPosition).loccode);
                }else{
                    item.setStoreName(uiStoreName.getText().toString());
                }

                // The quantity is kept as raw text. LifeRecyclerList later parses it as an int, so
                // an empty quantity is refused here.
                if(uiQuantity.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "请输入数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                item.setQuantity(uiQuantity.getText().toString());

                ((StocktakeActivity)getActivity()).addStocktake(item);
                // Reached only after both checks pass; each early return above leaves the dialog
                // open for another try.
                dismiss();
            }
        });

        return root;
    }

    /**
     * Clears mData before refilling it so that reopening the dialog does not duplicate locations.
     * Each entry of mStores becomes one ModelStorePosition, in the same order.
     */
    private void requestStoreList() {
        // The locations are those the stocktake screen was given.
        mData.clear();
        for(CharSequence store: ((StocktakeActivity)getActivity()).mStores){
            ModelStorePosition position = new ModelStorePosition();
            position.setLoccode(store.toString());
            mData.add(position);
        }
    }
    /**
     * Holds a single location code; the spinner rows and the confirm handler read its loccode.
     */
    public static class ModelStorePosition{
        private String loccode;

        public String getLoccode() {
            return loccode;
        }

        public void setLoccode(String loccode) {
            this.loccode = loccode;
        }
    }
    class ModelPositionList extends RowRes<ModelStorePosition> {}

    /**
     * Spinner adapter over the shared mData, using the row position as the id.
     */
    class CusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // BaseAdapter's drop-down view falls back to getView, so the open spinner list uses
            // this same row layout.
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.stocktake_dialog_store, parent, false);
            TextView tv = root.findViewById(R.id.uiText);
            tv.setText(mData.get(position).loccode);
            return root;
        }
    }


}
