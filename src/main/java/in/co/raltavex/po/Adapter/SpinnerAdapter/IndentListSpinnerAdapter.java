/*
 * Plugs IndentListModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text
 * from label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.IndentListModel;

/**
 * Shows each indent's number in a spinner.
 */
public class IndentListSpinnerAdapter extends LabelSpinnerAdapter<IndentListModel> {

    public IndentListSpinnerAdapter(Context mContext, List<IndentListModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(IndentListModel entry) {
        // Only the number shows; callers read the indent id from the selected model.
        return entry.getIndent_no();
    }
}
