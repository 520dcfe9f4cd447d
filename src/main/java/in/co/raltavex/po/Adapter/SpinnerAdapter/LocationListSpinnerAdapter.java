/*
 * Plugs LocationListModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text
 * from label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.LocationListModel;

/**
 * Shows each location's name in a spinner.
 */
public class LocationListSpinnerAdapter extends LabelSpinnerAdapter<LocationListModel> {

    public LocationListSpinnerAdapter(Context mContext, List<LocationListModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(LocationListModel entry) {
        // Only the name shows; a caller wanting location_id reads it from the selected model.
        return entry.getLocation_name();
    }
}
