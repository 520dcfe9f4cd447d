/*
 * Shows an editable row for each CashPurchaseModel and writes edits straight back into those model
 * objects, since the constructor keeps the caller's list itself. Each bind fills the item name,
 * puts the memo quantity in qnty and the rate in appr_qty, then attaches two watchers that copy
 * every edit into setMemo_qnty and setRate. Tapping a card flips that item's selected flag and
 * redraws the whole list, so the tick or empty-square icon matches the flag.
 */
package in.co.raltavex.po.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

import in.co.raltavex.po.Model.CashPurchaseModel;
import in.co.raltavex.po.R;

import java.util.List;

public class EditCPItemAdapter extends RecyclerView.Adapter<EditCPItemAdapter.MyViewHolder> {

    private String TAG = "EditCPItemAdapter";
    private Context mContext;
    /**
     * Shared with the caller: the watchers and the click handler change these objects in place, so
     * the caller reads the edited quantities, rates and selected flags from its own list.
     */
    private List<CashPurchaseModel> list;

    public EditCPItemAdapter(List<CashPurchaseModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_cash_purchase_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CashPurchaseModel data = list.get(position);

        holder.item_name.setText(data.getItem_name());
        // The watchers of this holder's last bind come off first, so they do not pile up.
        holder.qnty.removeTextChangedListener(holder.qntyWatcher);
        holder.appr_qty.removeTextChangedListener(holder.apprQtyWatcher);
        // Both fills run while neither watcher is attached, so loading the model's values writes
        // nothing back; in this row appr_qty carries the rate.
        holder.qnty.setText(data.getMemo_qnty());
        holder.appr_qty.setText(data.getRate());

        // The watcher is also stored in the holder, so the next bind of this holder can remove
        // exactly this one.
        holder.appr_qty.addTextChangedListener(holder.apprQtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change copies the whole field text into the item at the holder's current
                // layout position, so typing "1" then "2" leaves the rate "12".
                list.get(holder.getLayoutPosition()).setRate(holder.appr_qty.getText().toString());
            }
        });
        holder.qnty.addTextChangedListener(holder.qntyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.get(holder.getLayoutPosition()).setMemo_qnty(holder.qnty.getText().toString());
            }
        });

        holder.cardView.setOnClickListener(view -> {
            // Flips the flag and then rebinds every row; the icon swap comes from the check below
            // on that rebind.
            list.get(position).setSelected(!data.isSelected());
            notifyDataSetChanged();
        });

        // Both branches set a drawable, so a recycled holder does not keep the previous item's
        // icon.
        if (data.isSelected()) {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.right_icon));
        } else {
            holder.imageView_Select.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_square));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView item_name;
        private EditText qnty,appr_qty;
        private ImageView imageView_Select;
        private CardView cardView;
        private TextWatcher qntyWatcher, apprQtyWatcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            qnty = itemView.findViewById(R.id.qnty);
            appr_qty = itemView.findViewById(R.id.appr_qty);
            imageView_Select = itemView.findViewById(R.id.imageView_Select);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
