/*
 * Plugs CategoryModel into LabelSpinnerAdapter, which inflates spinner_row and fills its text from
 * label.
 */
package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;

import java.util.List;

import in.co.raltavex.po.Model.CategoryModel;

/**
 * Shows each category's name in a spinner.
 */
public class CategorySpinnerAdapter extends LabelSpinnerAdapter<CategoryModel> {

    public CategorySpinnerAdapter(Context mContext, List<CategoryModel> list) {
        super(mContext, list);
    }

    @Override
    protected String label(CategoryModel entry) {
        // Only the name shows; category_id stays on the model at that position.
        return entry.getCategory();
    }
}
