/*
 * Plugs DcNoModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text from
 * label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.DcNoModel;

/**
 * Shows each DC's number in a spinner.
 */
public class DcnoSpinnerAdapter extends LabelSpinnerAdapter<DcNoModel> {

    public DcnoSpinnerAdapter(Context mContext, List<DcNoModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(DcNoModel entry) {
        // Each row's text is the model's dc_no, read fresh on every getView.
        return entry.getDc_no();
    }
}
