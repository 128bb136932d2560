// Stand-in for the XUI library class com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinnerAdapter:
// a list adapter over the caller's own List (later changes show after notifyDataSetChanged).
package com.xuexiang.xui.widget.spinner.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MaterialSpinnerAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    public MaterialSpinnerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(p, p, p, p);
        view.setTextColor(Color.BLACK);
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
