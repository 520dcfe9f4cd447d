/*
 * Shows a purchase order's items as read-only RecyclerView rows: item name, quantity and unit for
 * each ListItemModel. No click or edit handling is set up, and the list passed in is kept by
 * reference and never changed.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.R;

import java.util.List;

public class POItemDetailsAdapter extends RecyclerView.Adapter<POItemDetailsAdapter.MyViewHolder> {

    private String TAG = POItemDetailsAdapter.class.getSimpleName();
    private List<ListItemModel> list;
    private Context mContext;
    /**
     * Looks up the row's views once per inflated row, so binding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView item_name, qnty, unit_name, remark;
        private CardView cardView;
        private ImageView imageView_Select;
        private EditText appr_qty;

        public MyViewHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            qnty = view.findViewById(R.id.qnty);
            unit_name = view.findViewById(R.id.unit_name);
            remark = view.findViewById(R.id.remark);
            cardView = view.findViewById(R.id.cardView);
            imageView_Select = view.findViewById(R.id.imageView_Select);
            appr_qty = view.findViewById(R.id.appr_qty);
        }
    }

    /**
     * Stores the caller's list rather than a copy, so count and rows follow its current contents.
     */
    public POItemDetailsAdapter(List<ListItemModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.po_items_details_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ListItemModel model = list.get(position);
        holder.item_name.setText(model.getItem_name());
        // The quantity is shown as the model's text, with no number formatting.
        holder.qnty.setText(model.getQnty());
        holder.unit_name.setText(model.getUnit_name());

    }

    @Override
    public int getItemCount() {
        // Reads the live list size on each call.
        return list.size();
    }
}
