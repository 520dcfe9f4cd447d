/*
 * Plugs StaffListModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text
 * from label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.StaffListModel;

/**
 * Shows each staff member's name in a spinner.
 */
public class StaffListSpinnerAdapter extends LabelSpinnerAdapter<StaffListModel> {

    public StaffListSpinnerAdapter(Context mContext, List<StaffListModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(StaffListModel entry) {
        // Only the name shows; a caller wanting staff_id reads it from the selected model.
        return entry.getStaff_name();
    }
}
