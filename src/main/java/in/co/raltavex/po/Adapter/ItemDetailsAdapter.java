/*
 * Lets the user review indent items, toggle which are selected and enter an approved quantity for
 * each. Both values are written back into the ListItemModel objects of the given list. Each bind
 * fills the quantity field, swaps in a fresh TextWatcher that stores every edit into the bound
 * item, and sets a tick or an empty-square icon from the item's selected flag. The caller reads
 * approvals and selections from its own list, which the adapter holds by reference.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.R;

import java.util.List;

public class ItemDetailsAdapter extends RecyclerView.Adapter<ItemDetailsAdapter.MyViewHolder> {

    private String TAG = ItemDetailsAdapter.class.getSimpleName();
    private List<ListItemModel> list;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView item_name, qnty, unit_name, remark;
        private CardView cardView;
        private ImageView imageView_Select;
        private EditText appr_qty;
        /**
         * The watcher last attached to appr_qty, kept so the next bind can detach it before
         * attaching a new one.
         */
        private TextWatcher watcher;

        public MyViewHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            qnty = view.findViewById(R.id.qnty);
            unit_name = view.findViewById(R.id.unit_name);
            remark = view.findViewById(R.id.remark);
            cardView = view.findViewById(R.id.cardView);
            imageView_Select = view.findViewById(R.id.imageView_Select);
            appr_qty = view.findViewById(R.id.appr_qty);
        }
    }

    public ItemDetailsAdapter(List<ListItemModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.indent_items_details_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ListItemModel o = list.get(position);
        holder.item_name.setText(o.getItem_name());
        holder.qnty.setText(o.getQnty());
        holder.unit_name.setText(o.getUnit_name());
        holder.remark.setText(o.getRemark());
        Log.e(TAG, "getAprvd_qnty" + o.getAprvd_qnty());
        // The row keeps one watcher: it is taken off while the field is filled and replaced below.
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        // An approved quantity whose text is exactly "0.000" is treated as not yet set and
        // defaults to the requested quantity. For example, requested "5.000" with approved "0.000"
        // shows 5.000 and stores it as approved. When both are "0.000" the else branch shows
        // "0.000". Other zero spellings such as "0" are shown as they are.
        if(o.getAprvd_qnty().equals("0.000") && !o.getAprvd_qnty().equals(o.getQnty())) {
            Log.e(TAG, "InsideIf " + !o.getAprvd_qnty().equals(o.getQnty()));
            holder.appr_qty.setText(o.getQnty());
            // The default is written into the model, so it is kept even if the user never touches
            // the field.
            list.get(position).setAprvd_qnty(o.getQnty());
        } else{
            holder.appr_qty.setText(o.getAprvd_qnty());
        }

        // keep the model's approved quantity in step with the edit field
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher is replaced on every bind, so the bound position is the item the row
                // shows, even while a refresh is pending and the adapter position is unknown.
                list.get(position).setAprvd_qnty(holder.appr_qty.getText().toString());
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // By the time this callback and afterTextChanged run, the field holds the new
                // text. The before callback stores the old text and these later calls overwrite
                // it, so the model ends with the final value.
                list.get(position).setAprvd_qnty(holder.appr_qty.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {

                list.get(position).setAprvd_qnty(holder.appr_qty.getText().toString());
            }
        };
        holder.appr_qty.addTextChangedListener(holder.watcher);

        // The toggle reads the item captured at bind, the same object as list.get(position). The
        // full refresh then rebinds the rows so the icon below is redrawn.
        holder.cardView.setOnClickListener(v -> {
            list.get(position).setSelected(!o.isSelected());
            notifyDataSetChanged();
        });

        // The icon is set on every bind because a recycled row would otherwise keep the icon of
        // the item it showed before.
        if(o.isSelected()) {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_icon));
        } else {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext , R.drawable.white_square));
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
