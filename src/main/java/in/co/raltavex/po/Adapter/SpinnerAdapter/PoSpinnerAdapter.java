/*
 * Plugs POModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text from
 * label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.POModel;

/**
 * Shows each purchase order's number in a spinner.
 */
public class PoSpinnerAdapter extends LabelSpinnerAdapter<POModel> {

    public PoSpinnerAdapter(Context mContext, List<POModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(POModel entry) {
        // Only the PO number shows; po_id stays on the model at that position.
        return entry.getPo_no();
    }
}
