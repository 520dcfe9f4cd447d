/*
 * Plugs CompanyListModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text
 * from label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.CompanyListModel;

/**
 * Shows each company's name in a spinner.
 */
public class CompanyListSpinnerAdapter extends LabelSpinnerAdapter<CompanyListModel> {

    public CompanyListSpinnerAdapter(Context mContext, List<CompanyListModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(CompanyListModel entry) {
        // Only the name shows; a caller wanting company_id reads it from the selected model.
        return entry.getCompany_name();
    }
}
