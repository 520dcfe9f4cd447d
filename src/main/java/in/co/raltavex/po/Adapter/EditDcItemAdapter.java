/*
 * Lists DcItemModel rows that show the ordered quantity read-only and let the delivered quantity
 * be typed, writing every edit back into the caller's list through setDlr_qty. Tapping a card
 * flips that item's selected flag and refreshes the whole list, and each bind picks the tick or
 * empty-square icon from the flag. The caller reads the edited quantities and the selections from
 * the same objects it passed in.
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

import in.co.raltavex.po.Model.DcItemModel;
import in.co.raltavex.po.R;

import java.util.List;

public class EditDcItemAdapter extends RecyclerView.Adapter<EditDcItemAdapter.MyViewHolder> {

    private String TAG = "EditDcItemAdapter";
    private Context mContext;
    private List<DcItemModel> list;

    public EditDcItemAdapter(List<DcItemModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_delivery_confirmation_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final DcItemModel data = list.get(position);

        holder.item_name.setText(data.getItem_name());
        // qnty is a plain TextView here, so only appr_qty needs a watcher and the ordered quantity
        // cannot be changed from this row.
        holder.qnty.setText(data.getOrd_qty());
        holder.appr_qty.removeTextChangedListener(holder.watcher);
        holder.appr_qty.setText(data.getDlr_qty());

        // The previous bind's watcher is removed before the fill and this one is attached after
        // it, so each holder keeps one watcher and the fill from the model triggers none.
        holder.appr_qty.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the holder's layout position at the time of the edit, so the value lands on
                // the item the holder shows now; typing "5" into an empty field stores "5" as the
                // delivered quantity.
                list.get(holder.getLayoutPosition()).setDlr_qty(holder.appr_qty.getText().toString());
            }
        });

        holder.cardView.setOnClickListener(view -> {
            // Flip the flag, then rebind every row so the icon below is redrawn from the new
            // value.
            list.get(position).setSelected(!data.isSelected());
            notifyDataSetChanged();
        });

        // Both branches set a drawable, so a recycled holder does not keep the icon of an item it
        // showed before.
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
