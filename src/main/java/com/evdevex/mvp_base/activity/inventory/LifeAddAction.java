/*
 * Adds inventory rows by batch number for the selected warehouse. A button tap, allowed only after
 * a warehouse is chosen, opens a batch input dialog. Confirming it sends a lookup request, and
 * every returned row is handed to the activity, which appends it through the list observer.
 */
package com.evdevex.mvp_base.activity.inventory;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.base.HttpApi;
import com.evdevex.mvp_base.observer.RowObserver;
import com.evdevex.mvp_base.utill.HttpProxy;
import com.evdevex.mvp_base.utill.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

public class LifeAddAction implements DefaultLifecycleObserver {

    private InventoryActivity mActivity;
    private View uaAdd;
    private HttpApi httpApi;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

        httpApi = RetrofitFactory.getHttpApi();

        mActivity = (InventoryActivity) owner;
        uaAdd = mActivity.findViewById(R.id.uaAdd);

        uaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Null means no warehouse has been picked yet; the lookup needs a warehouse code,
                // so the dialog is refused and a toast asks for a warehouse first.
                if (mActivity.mSelectStoreCode!=null){
                    showInputDialog();

                }else {
                    Toast.makeText(mActivity,"请先选择仓号",Toast.LENGTH_SHORT).show();
                }



            }
        });


    }

    private  void showInputDialog(){

        final EditText editText = new EditText(mActivity);

        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("请输入批次");
        dialog.setView(editText);
        // Not cancelable, so back or outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);


        dialog.setPositiveButton("确定", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The typed text is sent as it is, so an empty entry still goes to the server.
                requestData( editText.getText().toString());



            }
        });
        dialog.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.show();

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    /**
     * Queries with action "queryinvcode", the typed batch and the warehouse code read at request
     * time. Each response row is appended with the typed batch rather than a value from the
     * response, plus that row's locations; two rows returned for batch B1 grow the list by two
     * items, both labelled B1. A null or empty response only shows a toast.
     */
    private  void requestData(String batno){

        String whcode =mActivity.mSelectStoreCode;
        HttpProxy.request(httpApi.curstockcheck("queryinvcode",batno,whcode), new RowObserver<ModelItem>(mActivity) {
            @Override
            public void onNext(List<ModelItem> list) {


                if (list!=null&&list.size()>0){
                    for (ModelItem item:list
                         ) {

                        mActivity.addInventoryItem(item.getInvcode(),item.getInvname(),batno,item.getSpec1(),item.getLoccodelist());
                    }



                }else {
                    Toast.makeText(mActivity,"没有该批次信息",Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * Response row for a batch lookup. loccodelist stays empty unless the response supplies it.
     */
    public static  class  ModelItem{
        private String invcode ;
        private  String invname;

        private String spec1;

        private ArrayList<ModelStore> loccodelist = new ArrayList<>();

        public ArrayList<ModelStore> getLoccodelist() {
            return loccodelist;
        }

        public void setLoccodelist(ArrayList<ModelStore> loccodelist) {
            this.loccodelist = loccodelist;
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

        public String getSpec1() {
            return spec1;
        }

        public void setSpec1(String spec1) {
            this.spec1 = spec1;
        }
    }
}
