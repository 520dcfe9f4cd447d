/*
 * Shows one row per receipt-return record in a RecyclerView, filling the return number, the
 * reformatted return date, the receipt number, the location and the party from the list entry at
 * each position. The edit and delete icons hand the clicked record back to the owning
 * ReceiptReturn screen. Edit goes straight to its dialogItemDetails. Delete first asks for
 * confirmation in an AlertDialog and calls deleteReturnRecords only on YES. The adapter only reads
 * the list it was given, so any removal and redraw has to come from the parent.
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

import in.co.raltavex.po.Activity.ReceiptReturn;
import in.co.raltavex.po.Model.ReceiptReturnModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReceiptReturnAdapter extends RecyclerView.Adapter<ReceiptReturnAdapter.MyViewHolder> {
    private String TAG = "IndentListAdapter";
    private List<ReceiptReturnModel> list;
    private Context mContext;
    /**
     * The screen that owns these rows; both button clicks are delegated to it rather than handled
     * here.
     */
    private ReceiptReturn parent;

    /**
     * mContext is used to build the confirmation dialog, so it must be one that can host a dialog,
     * such as the activity, not the application context.
     */
    public ReceiptReturnAdapter(List<ReceiptReturnModel> list, Context mContext, ReceiptReturn parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.receipt_return_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ReceiptReturnModel model = list.get(position);

        holder.return_no.setText(model.getReturn_no());
        holder.return_date.setText(dateFormatter(model.getReturn_date()));
        holder.rcpt_no.setText(model.getRcpt_no());
        holder.location_name.setText(model.getLocation_name());
        holder.party_name.setText(model.getParty_name());

        holder.btn_delete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The NO button gets a null listener, so pressing it only dismisses the dialog and
            // nothing is deleted.
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        ReceiptReturnModel clicked = list.get(position);
                        parent.deleteReturnRecords(clicked);
                    }).setNegativeButton("NO", null);
            AlertDialog dialog = builder.create();
            dialog.setIcon(R.mipmap.ic_po_launcher);
            dialog.setTitle(R.string.app_name);
            dialog.show();
        });

        holder.btn_edit.setOnClickListener(v -> {
            ReceiptReturnModel clicked = list.get(position);
            parent.dialogItemDetails(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView return_no, return_date, rcpt_no, location_name, party_name;
        private ImageView btn_edit, btn_delete;

        public MyViewHolder(View itemView) {
            super(itemView);

            return_no = itemView.findViewById(R.id.return_no);
            return_date = itemView.findViewById(R.id.return_date);
            rcpt_no = itemView.findViewById(R.id.rcpt_no);
            location_name = itemView.findViewById(R.id.location_name);
            party_name = itemView.findViewById(R.id.party_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Turns a "yyyy-MM-dd" string into "dd-MM-yyyy": a value shaped Y-M-D comes back as D-M-Y,
     * with a single-digit day or month padded to two digits. A null or unparsable input makes
     * parse throw, and the catch then returns the empty string, so the row shows a blank date
     * instead of crashing.
     */
    private String dateFormatter(String date_string) {
        String finalDate = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date d = inputFormat.parse(date_string);
            finalDate = outputFormat.format(d);
        } catch (Exception e) {
            // Failures are only printed; the caller cannot tell a bad date from a blank one.
            e.printStackTrace();
        }
        return finalDate;
    }
}
