/*
 * Lists the items being added to an indent, each with its name, quantity, remark and category, for
 * the AddNewIndentItem screen. Edit hands the item and its position to the screen's popup editor.
 * Delete asks for confirmation first. It then either removes the item from the shared list,
 * refreshes the rows and tells the screen to update its buttons, or, when a listener was supplied,
 * passes only the position to that listener.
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

import in.co.raltavex.po.Activity.AddNewIndentItem;
import in.co.raltavex.po.Model.IndentModel;
import in.co.raltavex.po.R;

import java.util.List;

public class IndentAdapter extends RecyclerView.Adapter<IndentAdapter.MyViewHolder> {

    /**
     * The same list object the caller passed in, so removals made here also change the caller's
     * list.
     */
    private List<IndentModel> list;
    private Context mContext;
    private final ItemClickListener itemClickListener;
    /**
     * Receives edit requests and, after a local removal, the call to refresh button visibility.
     */
    private AddNewIndentItem parent;

    /**
     * With a non-null listener, a confirmed delete is handed to it instead of removing the row here.
     */
    public interface ItemClickListener {
        void onItemRemoveClick(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name;
        private TextView item_qty;
        private TextView remark;
        private ImageView btn_edit, btn_delete;
        private TextView category;

        public MyViewHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            item_qty = view.findViewById(R.id.item_qty);
            remark = view.findViewById(R.id.remark);
            btn_edit = view.findViewById(R.id.btn_edit);
            btn_delete = view.findViewById(R.id.btn_delete);
            category = view.findViewById(R.id.category);
        }
    }

    /**
     * itemClickListener may be null; that selects the local removal path on delete.
     */
    public IndentAdapter(List<IndentModel> list, Context mContext, AddNewIndentItem parent, ItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.parent = parent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        IndentModel indent_model = list.get(position);
        holder.item_name.setText(indent_model.getItem_name());
        // The quantity is set as text straight from the model, with no number formatting.
        holder.item_qty.setText(indent_model.getQty());
        holder.remark.setText(indent_model.getRemark());
        holder.category.setText(indent_model.getCategory_name());

        holder.btn_edit.setOnClickListener(v -> {
            IndentModel o = list.get(position);
            // The position travels with the item so the screen can write the edited item back into
            // the same slot.
            parent.popupEdit(o, position);

        });

        holder.btn_delete.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Are you sure want to delete this item?")
                    .setPositiveButton("YES", (dialogInterface, i) -> {
                        // Rows are removed here only when no listener was given; otherwise the
                        // listener removes it.
                        if (itemClickListener==null){
                            // Removing shifts each later item down one place. For example,
                            // deleting index 1 of four items leaves three, and the item that was
                            // at index 3 is now at index 2.
                            list.remove(position);
                            // A full refresh rebinds every row, so each row's click listeners
                            // capture the item's new position after the shift.
                            notifyDataSetChanged();
                            // Runs after the removal so the screen sees the reduced list size.
                            parent.setButtonVisiblity();
                        } else {
                            // In this branch the list is left untouched here; removing the item
                            // and refreshing are up to the listener.
                            itemClickListener.onItemRemoveClick(position);
                        }
                    })
                    .setNegativeButton("NO", null);
            AlertDialog alert = builder.create();

            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
