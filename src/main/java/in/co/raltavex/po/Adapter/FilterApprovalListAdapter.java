/*
 * Shows one card per IndentListModel with indent number, indent and supply dates, location and
 * staff name, and passes taps on the edit button back to the FilterIndentApproval screen. Which
 * screen method runs depends on the param string fixed at construction: "approved" opens a dialog
 * with the row's own item list, "pending" asks the screen for details by position. Both dates
 * arrive as year-month-day text and are shown as day-month-year, or as an empty string when they
 * cannot be parsed.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Activity.FilterIndentApproval;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilterApprovalListAdapter extends RecyclerView.Adapter<FilterApprovalListAdapter.MyViewHolder> {
    private String TAG = "IndentListAdapter";
    private Context mContext;
    private List<IndentListModel> list;
    private FilterIndentApproval parent;
    /**
     * Compared without regard to case on each tap; any value other than the two handled makes the
     * edit button do nothing.
     */
    private String param;

    public FilterApprovalListAdapter(List<IndentListModel> list, Context context, FilterIndentApproval parent, String param) {
        this.list = list;
        this.mContext = context;
        this.parent = parent;
        this.param = param;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indent_approval_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final IndentListModel data = list.get(position);

        holder.indent_no.setText(data.getIndent_id());
        holder.indent_date.setText(dateFormatter(data.getIndent_date()));
        holder.supply_date.setText(dateFormatter(data.getSupply_date()));
        holder.location_name.setText(data.getLocation_name());
        holder.staff_name.setText(data.getStaff_name());

        holder.btn_edit.setOnClickListener(view -> {
            if (param.equalsIgnoreCase("approved")){
                List<ListItemModel> list_item = list.get(position).getList_item();
                // The approved case hands over the row's item list itself, while the pending case
                // below passes only the index and leaves the lookup to the screen.
                parent.dialogPOItemDetails(list_item);
            }
            else if (param.equalsIgnoreCase("pending")){
                parent.itemDetailsDialog(position);
            }
        });
    }

    /**
     * Parses the text with pattern yyyy-MM-dd and formats it again as dd-MM-yyyy; any exception,
     * such as a ParseException for text in another layout, is printed and the empty string is
     * returned, so the view is blanked and the bind goes on.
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

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView indent_no, indent_date, supply_date, location_name, staff_name;
        private LinearLayout btn_edit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            indent_no = itemView.findViewById(R.id.indent_no);
            indent_date = itemView.findViewById(R.id.indent_date);
            supply_date = itemView.findViewById(R.id.supply_date);
            location_name = itemView.findViewById(R.id.location_name);
            staff_name = itemView.findViewById(R.id.staff_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
        }
    }
}
