/*
 * Lists MaterialReceiptModel rows with the receipt quantity shown twice, once read-only and once
 * in an editable field whose every edit is written back into the caller's list through
 * setReceipt_qnty. Tapping a card flips that item's selected flag and redraws the whole list so
 * the tick or empty-square icon matches. Because both fields read the same getter, an edit also
 * appears in the read-only field once the row is bound again.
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

import in.co.raltavex.po.Model.MaterialReceiptModel;
import in.co.raltavex.po.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class EditMRItemAdapter extends RecyclerView.Adapter<EditMRItemAdapter.MyViewHolder> {

    private String TAG = "EditMRItemAdapter";

    private Context mContext;
    private List<MaterialReceiptModel> list;

    public EditMRItemAdapter(List<MaterialReceiptModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_material_receipt_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {
        final MaterialReceiptModel data = list.get(position);

        holder.item_name.setText(data.getItem_name());
        // Same value the editable field starts from: if the user changes appr_qty from "10" to "8"
        // and the row rebinds, both fields show "8".
        holder.qnty.setText(data.getReceipt_qnty());
        // The editable field starts from the model's current receipt quantity, with the previous
        // bind's watcher removed and before the watcher below is attached, so each holder keeps one.
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        holder.appr_qty.setText(data.getReceipt_qnty());

        holder.appr_qty.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the full field text into the item at the holder's current layout position
                // on each change, so the list holds what was last typed.
                list.get(holder.getLayoutPosition()).setReceipt_qnty(holder.appr_qty.getText().toString());
            }
        });

        holder.cardView.setOnClickListener(view -> {
            // Flip, then rebind all rows; the icon changes through the check below on the next
            // bind, not in this handler.
            list.get(position).setSelected(!data.isSelected());
            notifyDataSetChanged();
        });

        // Each branch sets a drawable, so a recycled holder cannot keep the last item's icon.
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
