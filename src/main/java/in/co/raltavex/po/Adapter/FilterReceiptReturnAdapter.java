/*
 * Shows receipt return records in a RecyclerView, each row with its return number, return date,
 * receipt number, location and party. The delete button opens a confirmation dialog, and on YES
 * the record goes to the owning FilterReceiptReturn screen's deleteReturnRecords. The edit button
 * passes the record to dialogItemDetails. The adapter never removes rows itself, so a deleted
 * record stays visible until the list changes and the adapter is notified.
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

import in.co.raltavex.po.Activity.FilterReceiptReturn;
import in.co.raltavex.po.Model.ReceiptReturnModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilterReceiptReturnAdapter extends RecyclerView.Adapter<FilterReceiptReturnAdapter.MyViewHolder> {

    private String TAG = FilterIndentListAdapter.class.getSimpleName();
    private List<ReceiptReturnModel> list;
    private Context mContext;
    /**
     * Receives both the delete request and the details request for a row.
     */
    private FilterReceiptReturn parent;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView return_no, return_date, rcpt_no, location_name, party_name;
        private ImageView btn_edit, btn_delete;

        public MyViewHolder(View view) {
            super(view);
            return_no = view.findViewById(R.id.return_no);
            return_date = view.findViewById(R.id.return_date);
            rcpt_no = view.findViewById(R.id.rcpt_no);
            location_name = view.findViewById(R.id.location_name);
            party_name = view.findViewById(R.id.party_name);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }


    /**
     * The list is stored by reference. mContext is used to build the delete confirmation dialog,
     * so it must be a context that can show a dialog.
     */
    public FilterReceiptReturnAdapter(List<ReceiptReturnModel> list, Context mContext, FilterReceiptReturn parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.receipt_return_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ReceiptReturnModel model = list.get(position);
        holder.return_no.setText(model.getReturn_no());
        // Only the return date is reformatted to day-month-year; a value that fails to parse shows
        // as an empty field.
        holder.return_date.setText(dateFormatter(model.getReturn_date()));
        holder.rcpt_no.setText(model.getRcpt_no());
        holder.location_name.setText(model.getLocation_name());
        holder.party_name.setText(model.getParty_name());

        // Set again on each bind, so the dialog acts on the record the row currently shows.
        holder.btn_delete.setOnClickListener(v -> {

            // Passing null as the NO listener makes that button just close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialogInterface, i) -> {

                        // The record is looked up when YES is pressed, using the position captured
                        // at bind time.
                        ReceiptReturnModel clicked = list.get(position);
                        parent.deleteReturnRecords(clicked);

                    })
                    .setNegativeButton("NO", null);
            AlertDialog alert = builder.create();

            // The icon and title are applied to the built dialog before it is shown.
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(v -> {
            // The whole model is passed, so the screen gets every field of the return, not just
            // what the row displays.
            ReceiptReturnModel clicked = list.get(position);
            parent.dialogItemDetails(clicked);

        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Parses yyyy-MM-dd and formats the result as dd-MM-yyyy. On any exception, including a null
     * or malformed input, it prints the stack trace and returns the empty string.
     */
    private String dateFormatter(String dateStr){
        String formattedDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
