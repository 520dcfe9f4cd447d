/*
 * Plugs ReceiptReturnListModel into LabelSpinnerAdapter, which inflates spinner_row and fills its
 * text from label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.ReceiptReturnListModel;

/**
 * Shows each material receipt's number in a spinner.
 */
public class RcpSpinnerAdapter extends LabelSpinnerAdapter<ReceiptReturnListModel> {

    public RcpSpinnerAdapter(Context mContext, List<ReceiptReturnListModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(ReceiptReturnListModel entry) {
        // Only the receipt number shows; a caller wanting receipt_id reads it from the selected
        // model.
        return entry.getReceipt_no();
    }
}
