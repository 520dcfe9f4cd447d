/*
 * Lists ReceiptReturnModel rows showing the original quantity read-only and the return quantity in
 * an editable field, and writes every edit back into the caller's list through setReturn_qty.
 * Selection is a toggle: tapping a card flips the item's flag and rebinds the whole list, and each
 * bind draws the tick or empty square from that flag. The return quantity and the selected flag
 * are the only model values this adapter changes, and the caller reads both from the objects it
 * passed in.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.co.raltavex.po.Model.ReceiptReturnModel;
import in.co.raltavex.po.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class EditReceiptReturnAdapter extends RecyclerView.Adapter<EditReceiptReturnAdapter.MyViewHolder> {

    private String TAG = "EditDcItemAdapter";
    private Context mContext;
    private List<ReceiptReturnModel> list;

    public EditReceiptReturnAdapter(List<ReceiptReturnModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_return_receipt_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {
        final ReceiptReturnModel data = list.get(position);

        holder.item_name.setText(data.getItem_name());
        // The read-only qnty and the editable appr_qty come from different getters, so editing the
        // return quantity leaves the shown qty as it was.
        holder.qnty.setText(data.getQty());
        // The watcher of this holder's last bind comes off before the fill, so watchers do not pile
        // up and filling the field from the model triggers none.
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        holder.appr_qty.setText(data.getReturn_qty());

        holder.appr_qty.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field text on every change and stores it on the item at the holder's
                // current layout position; clearing the field stores an empty string.
                list.get(holder.getLayoutPosition()).setReturn_qty(holder.appr_qty.getText().toString());
            }
        });

        holder.cardView.setOnClickListener(view -> {
            // Flip, then rebind every row so the icon reflects the new flag.
            list.get(position).setSelected(!data.isSelected());
            notifyDataSetChanged();
        });

        // Setting a drawable in both branches stops a recycled holder from showing an earlier
        // item's icon.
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

        private TextView item_name, qnty;
        private EditText appr_qty;
        private ImageView imageView_Select;
        private CardView cardView;
        private TextWatcher watcher;

        public MyViewHolder(@NotNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            qnty = itemView.findViewById(R.id.qnty);
            appr_qty = itemView.findViewById(R.id.appr_qty);
            imageView_Select = itemView.findViewById(R.id.imageView_Select);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
