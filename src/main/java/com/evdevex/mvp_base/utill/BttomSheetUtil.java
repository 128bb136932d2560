package com.evdevex.mvp_base.utill;

import android.content.Context;

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.util.List;

/**
 * Builds (does not show) a bottom sheet listing items; a tap closes it and passes the tapped
 * index to next.
 */
public abstract class BttomSheetUtil {
    private final Context context;

    public BttomSheetUtil(Context context) {
        this.context = context;
    }

    /**
     * Items are added in list order, so position matches the index in items.
     */
    public BottomSheet build(List<String> items) {
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(context);
        for (String item : items) {
            builder.addItem(item);
        }
        // The sheet is dismissed before next runs, so next may open another dialog.
        return builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            dialog.dismiss();
            next(position);
        }).build();
    }

    public abstract void next(int position);
}
