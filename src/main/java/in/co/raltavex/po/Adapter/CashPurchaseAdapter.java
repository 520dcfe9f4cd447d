/*
 * Lists cash purchase memos as rows showing memo number, amount, date, company and location
 * exactly as each model holds them. Each row's delete button asks for confirmation in an
 * AlertDialog and, on YES, passes that row's model to the owning CashPurchase screen's
 * deleteCPRecords. Its edit button passes the model to dialogItemDetails. The adapter itself never
 * changes the list; removal and updates are left to the parent.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Activity.CashPurchase;
import in.co.raltavex.po.Model.CashPurchaseModel;
import in.co.raltavex.po.R;

import java.util.List;

public class CashPurchaseAdapter extends RecyclerView.Adapter<CashPurchaseAdapter.MyViewHolder> {
    private String TAG = "CashPurchaseAdapter";
    private List<CashPurchaseModel> list;
    private Context mContext;
    /**
     * Owning screen; it carries out deletes and opens the edit dialog.
     */
    private CashPurchase parent;

    public CashPurchaseAdapter(List<CashPurchaseModel> list, Context mContext, CashPurchase cp) {
        this.list = list;
        this.mContext = mContext;
        this.parent = cp;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView memo_no, memo_date, memo_amt, company_name, location_name;
        private ImageView btn_edit, btn_delete;

        public MyViewHolder(View view) {
            super(view);
            memo_no = view.findViewById(R.id.memo_no);
            memo_date = view.findViewById(R.id.memo_date);
            memo_amt = view.findViewById(R.id.memo_amt);
            company_name = view.findViewById(R.id.company_name);
            location_name = view.findViewById(R.id.location_name);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_purchase_row, parent, false);
        // Pass the view to View Holder
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set item views based on the data model
        CashPurchaseModel model = list.get(position);
        holder.memo_no.setText(model.getMemo_no());
        holder.memo_amt.setText(model.getMemo_amt());
        holder.memo_date.setText(model.getMemo_date());
        holder.company_name.setText(model.getCompany_name());
        holder.location_name.setText(model.getLocation_name());

        holder.btn_delete.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        // The model is fetched only when YES is pressed, using the position
                        // captured when this row was bound.
                        CashPurchaseModel del_model = list.get(position);
                        parent.deleteCPRecords(del_model);
                    })
                    .setNegativeButton("NO", null);
            AlertDialog alert = builder.create();
            // The dialog's icon and title come from the app's launcher icon and name resources.
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(view -> {
            CashPurchaseModel edit_model = list.get(position);
            // The model object itself is passed, so the parent receives the same instance that the
            // list holds.
            parent.dialogItemDetails(edit_model);
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
