/*
 * Lists DcDetailsModel records as rows with dc and po numbers, both dates reformatted from
 * year-month-day to day-month-year, party name and company name. A row's delete button asks for
 * confirmation in an AlertDialog and, on YES, hands that row's model to the owning
 * DeliveryConfirmation screen's deleteDCRecords. Its edit button passes the model to
 * dialogItemDetails. The adapter only reads the list; any removal or change is up to the parent.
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

import in.co.raltavex.po.Activity.DeliveryConfirmation;
import in.co.raltavex.po.Model.DcDetailsModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeliveryConfirmationAdapter extends RecyclerView.Adapter<DeliveryConfirmationAdapter.MyViewHolder> {
    private String TAG = "IndentListAdapter";
    private List<DcDetailsModel> list;
    private Context mContext;
    /**
     * Owning screen; it receives delete and edit requests for individual models.
     */
    private  DeliveryConfirmation parent;

    public DeliveryConfirmationAdapter(List<DcDetailsModel> list, Context mContext, DeliveryConfirmation parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dc_no,dc_date,po_no,po_date,party_name,company_name;
        private ImageView btn_edit,btn_delete;

        public MyViewHolder(View view) {
            super(view);
            dc_no = view.findViewById(R.id.dc_no);
            dc_date = view.findViewById(R.id.dc_date);
            po_no = view.findViewById(R.id.po_no);
            po_date = view.findViewById(R.id.po_date);
            party_name = view.findViewById(R.id.party_name);
            company_name = view.findViewById(R.id.company_name);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_confirmation_row, parent, false);
        // Pass the view to View Holder
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set item views based on the data model
        DcDetailsModel model = list.get(position);
        holder.po_no.setText(model.getPo_no());
        holder.dc_no.setText(model.getDc_no());
        // Both dates go through dateFormatter, so a stored value that cannot be parsed shows as an
        // empty field.
        holder.dc_date.setText(dateFormatter(model.getDc_date()));
        holder.po_date.setText(dateFormatter(model.getPo_date()));
        holder.party_name.setText(model.getParty_name());
        holder.company_name.setText(model.getCompany_name());

        holder.btn_delete.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialog, id) -> {
                        // The model is read when YES is pressed, using the position captured at
                        // bind time.
                        DcDetailsModel del_model = list.get(position);
                        parent.deleteDCRecords(del_model);
                    })
                    .setNegativeButton("NO", null);
            AlertDialog alert = builder.create();
            // The dialog uses the app's launcher icon and name as its icon and title.
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        holder.btn_edit.setOnClickListener(view -> {
            DcDetailsModel edit_model = list.get(position);
            // The model object itself goes to the parent, so the edit dialog works on the same
            // instance that the list holds.
            parent.dialogItemDetails(edit_model);
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Parses the input with the yyyy-MM-dd pattern and formats the result with dd-MM-yyyy, keeping
     * the same date but reversing the order of its fields. Any exception during parsing is caught
     * and printed, and the empty string set at the start is returned, so a bad or unexpected date
     * shows as a blank field and the row still binds.
     */
    private String dateFormatter(String date) {
        String date_ui = "";
        try {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            Date newDate = spf.parse(date);
            spf = new SimpleDateFormat("dd-MM-yyyy");
            date_ui = spf.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date_ui;
    }
}
