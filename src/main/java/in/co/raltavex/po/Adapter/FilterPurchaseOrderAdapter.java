/*
 * Lists purchase orders in a RecyclerView, one row per order, showing its number, date, party and
 * company exactly as the model holds them. Tapping a row's edit button passes that order's item
 * list to the owning FilterDeliveryConfirmation screen, which shows the item details. The list is
 * kept by reference, so count and contents are read from the caller's list on each call.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Activity.FilterDeliveryConfirmation;
import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.Model.PurchaseOrderModel;
import in.co.raltavex.po.R;

import java.util.List;

public class FilterPurchaseOrderAdapter extends RecyclerView.Adapter<FilterPurchaseOrderAdapter.MyViewHolder> {

    private String TAG = FilterPurchaseOrderAdapter.class.getSimpleName();
    private List<PurchaseOrderModel> list;
    private Context mContext;
    /**
     * Receives the item list each time a row's edit button is tapped.
     */
    private FilterDeliveryConfirmation parent;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView po_no;
        private TextView po_date;
        private TextView party_name;
        private TextView company_name;
        private ImageView btn_edit, btn_delete;

        public MyViewHolder(View view) {
            super(view);
            po_no = view.findViewById(R.id.po_no);
            po_date = view.findViewById(R.id.po_date);
            party_name = view.findViewById(R.id.party_name);
            company_name = view.findViewById(R.id.company_name);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }


    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public FilterPurchaseOrderAdapter(List<PurchaseOrderModel> list, Context mContext, FilterDeliveryConfirmation parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_order_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PurchaseOrderModel po = list.get(position);
        holder.po_no.setText(po.getPo_no());
        // The order date is shown unformatted, unlike the date columns in the other list adapters
        // here.
        holder.po_date.setText(po.getPo_date());
        holder.party_name.setText(po.getParty_name());
        holder.company_name.setText(po.getCompany_name());

        // Set again on every bind, so a recycled row opens the items of the order it now shows.
        holder.btn_edit.setOnClickListener(v -> {
            List<ListItemModel> list_item = list.get(position).getList_item();
            parent.dialogPOItemDetails(list_item);
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the count follows any change the caller makes before
        // notifying the adapter.
        return list.size();
    }
}
