/*
 * Shows material receipts in a RecyclerView, each row with receipt number, receipt date, dc
 * number, dc date, location and party; both dates are rewritten as day-month-year. Delete confirms
 * in an alert dialog, and on YES passes the record to the owning MaterialReceipt screen's
 * deleteMRRecords. Edit passes it to dialogItemDetails. The adapter never changes the list itself,
 * so removal and refresh happen on the screen's side.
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

import in.co.raltavex.po.Activity.MaterialReceipt;
import in.co.raltavex.po.Model.MaterialReceiptModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaterialReceiptAdapter extends RecyclerView.Adapter<MaterialReceiptAdapter.MyViewHolder> {

    private String TAG = "MaterialRecAdapter";
    private List<MaterialReceiptModel> list;
    private Context mContext;
    /**
     * Receives the delete and details requests for each row.
     */
    private MaterialReceipt parent;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView receipt_no, receipt_date, dc_no, dc_date, location_name, party_name;
        private ImageView btn_delete, btn_edit;

        public MyViewHolder(View view) {
            super(view);
            receipt_no = view.findViewById(R.id.receipt_no);
            receipt_date = view.findViewById(R.id.receipt_date);
            dc_no = view.findViewById(R.id.dc_no);
            dc_date = view.findViewById(R.id.dc_date);
            location_name = view.findViewById(R.id.location_name);
            party_name = view.findViewById(R.id.party_name);
            btn_delete = view.findViewById(R.id.btn_delete);
            btn_edit = view.findViewById(R.id.btn_edit);
        }
    }


    /**
     * The list is kept by reference; mContext builds the delete dialog, so it must be able to show
     * a dialog.
     */
    public MaterialReceiptAdapter(List<MaterialReceiptModel> list, Context mContext, MaterialReceipt parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.material_receipt_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MaterialReceiptModel model = list.get(position);
        holder.receipt_no.setText(model.getReceipt_no());
        // Both dates go through dateFormatter, so a value not in yyyy-MM-dd form, or a null one,
        // shows as an empty field instead of the raw text.
        holder.dc_date.setText(dateFormatter(model.getDc_date()));
        holder.party_name.setText(model.getParty_name());
        holder.dc_no.setText(model.getDc_no());
        holder.location_name.setText(model.getLocation_name());
        holder.receipt_date.setText(dateFormatter(model.getReceipt_date()));

        // Set again on every bind, so the dialog acts on the receipt the row currently shows.
        holder.btn_delete.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialogInterface, i) -> {

                        // The receipt is read when YES is pressed, using the position captured at
                        // bind.
                        MaterialReceiptModel receipt = list.get(position);
                        // The row stays visible until the screen changes the list and notifies
                        // this adapter.
                        parent.deleteMRRecords(receipt);

                    })
                    .setNegativeButton("NO", null);
            // The dialog is built first so its icon and title can be set before it is shown.
            AlertDialog alert = builder.create();

            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(v -> {
            // The full model is passed, so the details dialog has every field, not only those
            // shown in the row.
            MaterialReceiptModel receipt = list.get(position);
            parent.dialogItemDetails(receipt);

        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds an input and an output formatter on each call. The text is parsed as year-month-day
     * and written back day first, then month, then year, separated by hyphens. Any exception
     * prints its stack trace and yields the empty string.
     */
    private String dateFormatter(String dateStr){
        String outputDate = "";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inFormat.parse(dateStr);
            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");
            outputDate = outFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }
}
