/*
 * Plugs ItemModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text from
 * label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.ItemModel;

/**
 * Shows each item's name in a spinner.
 */
public class ItemSpinnerAdapter extends LabelSpinnerAdapter<ItemModel> {

    public ItemSpinnerAdapter(Context mContext, List<ItemModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(ItemModel entry) {
        // Only the name shows; item_id stays on the model at that position.
        return entry.getItem_name();
    }
}
