/*
 * Binds a list of DcItemModel entries to selectable card rows showing item name, quantity and an
 * editable received quantity. The adapter writes into the caller's list: a missing received
 * quantity is seeded from the quantity at bind time, edits are copied back through one TextWatcher
 * per holder, and card taps flip each item's selected flag. Once the user is done, the list that
 * was passed in carries the received quantities and selections.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Model.DcItemModel;
import in.co.raltavex.po.R;

import java.util.List;

public class DcItemAdapter extends RecyclerView.Adapter<DcItemAdapter.MyViewHolder> {
    private String TAG = "DcItemAdapter";
    private List<DcItemModel> list;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name,qty,appr_qty;
        private ImageView imageView_Select;
        private CardView cardView;
        /**
         * Watcher attached on this holder's last bind. It is null until the first bind and is kept
         * so the next bind can detach it.
         */
        private TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            qty = view.findViewById(R.id.qty);
            imageView_Select = view.findViewById(R.id.imageView_Select);
            cardView = view.findViewById(R.id.cardView);
            appr_qty = view.findViewById(R.id.appr_qty);
        }
    }
    public DcItemAdapter(List<DcItemModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dc_item_row, parent, false);
        // Pass the view to View Holder
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set item views based on the data model
        DcItemModel model = list.get(position);
        holder.item_name.setText(model.getItem_name());
        holder.qty.setText(model.getQty());
        // The previous bind's watcher is removed, so each holder keeps one and the fill below
        // does not run it. When no received quantity is stored, the ordered quantity is shown as
        // the default.
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        if (model.getRecd_qty()==null)
        {
            holder.appr_qty.setText(model.getQty());
            // The default is also written into the model, so an untouched row still reports a
            // received quantity. For example, quantity "12" with none stored leaves recd_qty as
            // "12".
            list.get(position).setRecd_qty(model.getQty());
        }
        else
        {
            holder.appr_qty.setText(model.getRecd_qty());
        }

        holder.appr_qty.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The item is found by the holder's layout position when the text changes, and the
                // field's full text replaces the stored received quantity.
                list.get(holder.getLayoutPosition()).setRecd_qty(holder.appr_qty.getText().toString());
            }
        });

        // Flips the flag on the item at the bound position, then rebinds all rows so the select
        // icon updates.
        holder.cardView.setOnClickListener(view -> {
            list.get(position).setSelected(!model.isSelected());
            notifyDataSetChanged();

        });

        // The icon is set on every bind in both branches, because holders are reused and would
        // otherwise show another item's state.
        if (model.isSelected())
        {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.right_icon)); //select_Ui
        }
        else
        {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.white_square)); //unselect_Ui
        }

    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
