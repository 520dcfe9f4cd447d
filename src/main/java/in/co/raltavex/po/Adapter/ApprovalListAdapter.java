/*
 * Shows indent records as rows with the indent number, indent and supply dates, location and staff
 * name. Both dates pass through dateFormatter, which turns year-month-day text into day-month-year
 * order before display. The edit button on a row hands the row's position back to the owning
 * IndentApproval screen, which opens its item details dialog for that index. The list itself is
 * only read here, never changed.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Activity.IndentApproval;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApprovalListAdapter extends RecyclerView.Adapter<ApprovalListAdapter.MyViewHolder> {
    private String TAG = "IndentListAdapter";
    private List<IndentListModel> list;
    private Context mContext;
    /**
     * Owning screen; edit clicks reach it through itemDetailsDialog.
     */
    private IndentApproval parent;

    public ApprovalListAdapter(List<IndentListModel> list, Context mContext, IndentApproval parent) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView indent_no, indent_date, supply_date, location_name, staff_name;
        private LinearLayout btn_edit;

        public MyViewHolder(View view) {
            super(view);
            indent_no = view.findViewById(R.id.indent_no);
            indent_date = view.findViewById(R.id.indent_date);
            supply_date = view.findViewById(R.id.supply_date);
            location_name = view.findViewById(R.id.location_name);
            staff_name = view.findViewById(R.id.staff_name);
            btn_edit = view.findViewById(R.id.btn_edit);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.indent_approval_row, parent, false);
        // Pass the view to View Holder
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set item views based on the data model
        IndentListModel model = list.get(position);
        holder.indent_no.setText(model.getIndent_no());
        holder.indent_date.setText(dateFormatter(model.getIndent_date()));
        holder.supply_date.setText(dateFormatter(model.getSupply_date()));
        holder.location_name.setText(model.getLocation_name());
        holder.staff_name.setText(model.getStaff_name());

        holder.btn_edit.setOnClickListener(view -> {
            // Only the position captured at bind time is passed; the parent works out which item
            // that index refers to.
            parent.itemDetailsDialog(position);
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Parses the input with the yyyy-MM-dd pattern and writes it back out with dd-MM-yyyy, so the
     * same date comes back with day and year swapped in order. Any exception during parsing is
     * caught and printed, and the empty string set at the start is returned, so a date that cannot
     * be parsed shows as a blank field instead of stopping the bind.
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
