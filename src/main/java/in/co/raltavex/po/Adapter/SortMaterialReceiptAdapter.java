/*
 * Shows one row per material receipt, with the receipt number, DC number, location and party, and
 * with both the receipt date and the DC date reformatted for display. Each row's delete and edit
 * icons pass the record back to the FilterMaterialReceipt screen that owns the adapter. Edit calls
 * dialogItemDetails at once. Delete asks for confirmation first and calls deleteMRRecords only
 * when YES is chosen. The adapter itself never changes the list, so the parent has to remove
 * entries and ask for a redraw.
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

import in.co.raltavex.po.Activity.FilterMaterialReceipt;
import in.co.raltavex.po.Model.MaterialReceiptModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SortMaterialReceiptAdapter extends RecyclerView.Adapter<SortMaterialReceiptAdapter.MyViewHolder> {
    private String TAG = "MaterialRecAdapter";
    private List<MaterialReceiptModel> list;
    private Context mContext;
    /**
     * The filter screen that receives the edit and delete actions; the adapter holds no logic of
     * its own for either.
     */
    private FilterMaterialReceipt parent;

    /**
     * mContext builds the confirmation dialog, so it needs to be an activity context rather than
     * the application context.
     */
    public SortMaterialReceiptAdapter(List<MaterialReceiptModel> list, Context mContext, FilterMaterialReceipt parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.material_receipt_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MaterialReceiptModel model = list.get(position);

        holder.receipt_no.setText(model.getReceipt_no());
        // Both dates go through dateFormatter, so a missing or malformed value shows as a blank
        // cell rather than raw text.
        holder.dc_date.setText(dateFormatter(model.getDc_date()));
        holder.party_name.setText(model.getParty_name());
        holder.dc_no.setText(model.getDc_no());
        holder.location_name.setText(model.getLocation_name());
        holder.receipt_date.setText(dateFormatter(model.getReceipt_date()));

        holder.btn_delete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        MaterialReceiptModel receipt = list.get(position);
                        // Nothing is removed here; deleteMRRecords on the parent decides what
                        // happens to the record and to the list.
                        parent.deleteMRRecords(receipt);
                    }).setNegativeButton("NO", null);
            AlertDialog dialog = builder.create();
            dialog.setIcon(R.mipmap.ic_po_launcher);
            dialog.setTitle(R.string.app_name);
            dialog.show();
        });

        holder.btn_edit.setOnClickListener(v -> {
            MaterialReceiptModel receipt = list.get(position);
            // Edit skips confirmation and opens the parent's detail dialog for the record
            // directly.
            parent.dialogItemDetails(receipt);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder views are looked up once per inflated row and reused across binds, so
         * onBindViewHolder never calls findViewById.
         */
        private TextView receipt_no, receipt_date, dc_no, dc_date, location_name, party_name;
        private ImageView btn_delete, btn_edit;

        public MyViewHolder(View itemView) {
            super(itemView);

            receipt_no = itemView.findViewById(R.id.receipt_no);
            receipt_date = itemView.findViewById(R.id.receipt_date);
            dc_no = itemView.findViewById(R.id.dc_no);
            dc_date = itemView.findViewById(R.id.dc_date);
            location_name = itemView.findViewById(R.id.location_name);
            party_name = itemView.findViewById(R.id.party_name);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_edit = itemView.findViewById(R.id.btn_edit);
        }
    }

    /**
     * Converts "yyyy-MM-dd" into "dd-MM-yyyy", so Y-M-D becomes D-M-Y with a one-digit day or
     * month padded to two. Null or unparsable input throws inside the try, and the empty string is
     * returned. New formatter objects are made on every call, so no SimpleDateFormat state is
     * shared between rows.
     */
    private String dateFormatter(String date_string) {
        String finalDate = "";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date d = inFormat.parse(date_string);
            finalDate = outFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }
}
