/*
 * Lists the items of a receipt return, each with its quantity, an editable return quantity and a
 * selection mark. The user's changes are written straight back into the ReceiptReturnModel objects
 * of the list passed in, so any holder of that same list sees them. On each bind a null return
 * quantity is first defaulted to the full quantity. A fresh TextWatcher then copies every edit
 * into the entry at the holder's current layout position. Tapping a card flips that entry's
 * selected flag and redraws every row, which swaps between the tick and empty-square icons.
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

import in.co.raltavex.po.Model.ReceiptReturnModel;
import in.co.raltavex.po.R;

import java.util.List;

public class ReceiptReturnListAdapter extends RecyclerView.Adapter<ReceiptReturnListAdapter.MyViewHolder> {
    private String TAG = "ReceiptReturnAdapter";
    private List<ReceiptReturnModel> list;
    private Context mContext;

    public ReceiptReturnListAdapter(List<ReceiptReturnModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.receipt_return_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ReceiptReturnModel model = list.get(position);

        holder.item_name.setText(model.getItem_name());
        holder.qty.setText(model.getQty());
        // The watcher of this holder's last bind comes off before the fill, so watchers do not pile
        // up and the fill triggers none.
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        // Only null counts as unset; an empty string is treated as a real value and shown as it
        // is.
        if (model.getReturn_qty() == null) {
            holder.appr_qty.setText(model.getQty());
            // Default the return quantity to the full quantity until edited
            list.get(position).setReturn_qty(model.getQty());
        } else {
            holder.appr_qty.setText(model.getReturn_qty());
        }
        // The watcher is stored on the holder in the same expression, so the next bind of this
        // holder can detach exactly this instance.
        holder.appr_qty.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not at bind time, so the edit lands
                // on whichever entry the holder shows now.
                list.get(holder.getLayoutPosition()).setReturn_qty(holder.appr_qty.getText().toString());
            }
        });

        holder.cardView.setOnClickListener(v -> {
            // model is the same object as list.get(position), so the flag read here is the one
            // being flipped.
            boolean isSelected = model.isSelected();
            list.get(position).setSelected(!isSelected);
            // Rebinds every visible row, not just this one; each rebind runs the icon choice below
            // again and swaps in new text watchers.
            notifyDataSetChanged();
        });

        // The icon is set from the flag on every bind, so a recycled holder never keeps the tick
        // of a row it showed before.
        if (model.isSelected()) {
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
        private TextView item_name, qty, appr_qty;
        private ImageView imageView_Select;
        private CardView cardView;
        /**
         * The watcher currently attached to appr_qty; it is null until the holder's first bind.
         */
        private TextWatcher watcher;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_name = itemView.findViewById(R.id.item_name);
            qty = itemView.findViewById(R.id.qty);
            imageView_Select = itemView.findViewById(R.id.imageView_Select);
            cardView = itemView.findViewById(R.id.cardView);
            appr_qty = itemView.findViewById(R.id.appr_qty);
        }
    }
}
