/*
 * Shows indent records as RecyclerView rows, with the indent date and supply date rewritten from
 * year-month-day to day-month-year. Each row's edit button calls back into the owning FilterIndent
 * screen. The string given at construction picks the callback: "sent" passes that row's item list,
 * and "pending" passes only the row's position. The list is kept by reference, so changes the
 * screen makes to it appear once the adapter is notified.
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

import in.co.raltavex.po.Activity.FilterIndent;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilterIndentListAdapter extends RecyclerView.Adapter<FilterIndentListAdapter.MyViewHolder> {

    private String TAG = FilterIndentListAdapter.class.getSimpleName();
    private List<IndentListModel> list;
    private Context mContext;
    private FilterIndent parent;
    /**
     * Compared ignoring case on each click. A value other than sent or pending leaves the edit
     * button doing nothing.
     */
    private String param;
    /**
     * Looks up the row's views once per inflated row, so each bind only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView indent_no, supply_date, indent_date, location_name, staff_name;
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


    /**
     * Stores the caller's list itself, not a copy, so item count and binding follow the caller's
     * current contents.
     */
    public FilterIndentListAdapter(List<IndentListModel> list, Context mContext, FilterIndent parent, String param) {
        this.list = list;
        this.mContext = mContext;
        this.parent = parent;
        this.param = param;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row itself; passing the
        // parent still gives the row its layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.indent_approval_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        IndentListModel o = list.get(position);
        holder.indent_no.setText(o.getIndent_id());
        holder.indent_date.setText(dateFormatter(o.getIndent_date()));
        holder.supply_date.setText(dateFormatter(o.getSupply_date()));
        holder.location_name.setText(o.getLocation_name());
        holder.staff_name.setText(o.getStaff_name());

        // The listener is replaced on every bind, so a recycled row acts for the item it now
        // shows.
        holder.btn_edit.setOnClickListener(v -> {
            if (param.equalsIgnoreCase("sent")){
                // The sent branch hands over the row's item list. The pending branch below sends
                // only the position and leaves the lookup to the screen.
                List<ListItemModel> list_item = list.get(position).getList_item();
                parent.dialogPOItemDetails(list_item);
            }

            else if (param.equalsIgnoreCase("pending")) {
                parent.itemDetailsDialog(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Parses the text as yyyy-MM-dd and formats it as dd-MM-yyyy, so the same day, month and year
     * appear with the day first. Any exception, including unparseable text or a null input, is
     * caught and the empty string is returned, so the row shows a blank field instead of the raw
     * value.
     */
    private String dateFormatter(String dateStr){
        String formattedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateStr);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
