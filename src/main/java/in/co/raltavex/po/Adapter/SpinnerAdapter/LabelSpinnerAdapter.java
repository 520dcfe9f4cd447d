package in.co.raltavex.po.Adapter.SpinnerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import in.co.raltavex.po.R;

/**
 * Shows one label per entry in a spinner. The list is kept by reference, so position i is the
 * caller's list.get(i), and changes to that list show after notifyDataSetChanged().
 */
public abstract class LabelSpinnerAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> list;

    protected LabelSpinnerAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /** The text shown for an entry. */
    protected abstract String label(T entry);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_row, viewGroup, false);
        }
        TextView text = view.findViewById(R.id.text);
        text.setText(label(list.get(i)));
        return view;
    }
}
