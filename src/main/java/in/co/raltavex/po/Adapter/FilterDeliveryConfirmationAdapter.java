/*
 * Lists DcDetailsModel records as cards with PO and DC numbers, their dates, party and company,
 * each with edit and delete buttons that call back into the FilterDeliveryConfirmation screen.
 * Delete asks for confirmation and passes the row's model to the screen's delete method only on
 * YES; edit passes the model straight to the screen's details dialog. Both dates are turned from
 * year-month-day text into day-month-year, with an unparseable date shown empty, and the adapter
 * neither removes rows nor notifies after either call.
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

import in.co.raltavex.po.Activity.FilterDeliveryConfirmation;
import in.co.raltavex.po.Model.DcDetailsModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilterDeliveryConfirmationAdapter extends RecyclerView.Adapter<FilterDeliveryConfirmationAdapter.MyViewHolder> {
    private String TAG = "IndentListAdapter";
    private Context mContext;
    private List<DcDetailsModel> list;
    private FilterDeliveryConfirmation parent;

    public FilterDeliveryConfirmationAdapter(List<DcDetailsModel> list, Context context, FilterDeliveryConfirmation parent) {
        this.list = list;
        this.mContext = context;
        this.parent = parent;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_confirmation_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final DcDetailsModel data = list.get(position);

        holder.po_no.setText(data.getPo_no());
        holder.dc_no.setText(data.getDc_no());
        // Each date is formatted on its own, so a bad dc_date blanks only that field and po_date
        // still shows.
        holder.dc_date.setText(dateFormatter(data.getDc_date()));
        holder.po_date.setText(dateFormatter(data.getPo_date()));
        holder.party_name.setText(data.getParty_name());
        holder.company_name.setText(data.getCompany_name());

        holder.btn_delete.setOnClickListener(view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Built anew on each tap; NO has no listener, so it just closes the dialog without
            // deleting.
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        DcDetailsModel del_data = list.get(position);
                        // Only the YES path reaches deleteDCRecords.
                        parent.deleteDCRecords(del_data);
                    })
                    .setNegativeButton("NO", null);

            AlertDialog alert = builder.create();
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(view -> {
            // No confirmation for edit; the screen receives the model object itself.
            DcDetailsModel edit_data = list.get(position);
            parent.dialogItemDetails(edit_data);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView dc_no, dc_date, po_no, po_date, party_name, company_name;
        private ImageView btn_edit,btn_delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dc_no = itemView.findViewById(R.id.dc_no);
            dc_date = itemView.findViewById(R.id.dc_date);
            po_no = itemView.findViewById(R.id.po_no);
            po_date = itemView.findViewById(R.id.po_date);
            party_name = itemView.findViewById(R.id.party_name);
            company_name = itemView.findViewById(R.id.company_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Parses with yyyy-MM-dd and formats as dd-MM-yyyy using new formatters on each call; a
     * ParseException or any other exception is printed and leaves the result empty.
     * SimpleDateFormat parses leniently by default, so an out-of-range month such as 13 rolls into
     * the next year instead of failing.
     */
    private String dateFormatter(String input_date) {
        String out_date = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(input_date);
            out_date = new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out_date;
    }

}
