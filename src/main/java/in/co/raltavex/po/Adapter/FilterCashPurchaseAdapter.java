/*
 * Lists CashPurchaseModel records as cards with memo number, amount, date, company and location,
 * each with an edit and a delete button. Edit passes the row's model to the FilterCashPurchase
 * screen's details dialog, and delete first asks for confirmation and, on YES, passes the model to
 * the screen's delete method. This adapter itself neither removes the row nor notifies after
 * either call.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Activity.FilterCashPurchase;
import in.co.raltavex.po.Model.CashPurchaseModel;
import in.co.raltavex.po.R;

import java.util.List;

public class FilterCashPurchaseAdapter extends RecyclerView.Adapter<FilterCashPurchaseAdapter.MyViewHolder> {
    private String TAG = "FilterCashPurchaseAdapter";
    private Context mContext;
    private List<CashPurchaseModel> list;
    /**
     * The screen that owns this list; the delete and edit handlers call into it.
     */
    private FilterCashPurchase parent;

    public FilterCashPurchaseAdapter(List<CashPurchaseModel> list, Context context, FilterCashPurchase parent) {
        this.list = list;
        this.mContext = context;
        this.parent = parent;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_purchase_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CashPurchaseModel data = list.get(position);

        holder.memo_no.setText(data.getMemo_no());
        holder.memo_amt.setText(data.getMemo_amt());
        // memo_date is shown as stored, without the date reformatting the other list adapters here
        // apply.
        holder.memo_date.setText(data.getMemo_date());
        holder.company_name.setText(data.getCompany_name());
        holder.location_name.setText(data.getLocation_name());

        holder.btn_delete.setOnClickListener(view -> {
            // The confirmation is built fresh on each tap; the NO button has no listener, so it
            // only closes the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        // Only the YES button reaches deleteCPRecords; closing the dialog any
                        // other way deletes nothing.
                        CashPurchaseModel del_data = list.get(position);
                        parent.deleteCPRecords(del_data);
                    })
                    .setNegativeButton("NO", null);

            AlertDialog alert = builder.create();
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(view -> {
            // Editing goes straight to the screen's dialog with no confirmation step.
            CashPurchaseModel edit_data = list.get(position);
            parent.dialogItemDetails(edit_data);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView memo_date, memo_no, memo_amt, company_name, location_name;
        private ImageView btn_edit,btn_delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            memo_no = itemView.findViewById(R.id.memo_no);
            memo_date = itemView.findViewById(R.id.memo_date);
            memo_amt = itemView.findViewById(R.id.memo_amt);
            company_name = itemView.findViewById(R.id.company_name);
            location_name = itemView.findViewById(R.id.location_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
