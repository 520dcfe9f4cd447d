/*
 * Binds a list of CashPurchaseIndentModel items to selectable card rows showing item name,
 * quantity and an editable rate. The adapter keeps the caller's list object and writes into it: a
 * missing rate is filled from the quantity at bind time, typed rates are copied back through one
 * TextWatcher per holder, and card taps flip each item's selected flag. The caller can then read
 * the final rates and selections straight from the list it passed in.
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

import in.co.raltavex.po.Model.CashPurchaseIndentModel;
import in.co.raltavex.po.R;

import java.util.List;

public class AddCashPurchaseAdapter extends RecyclerView.Adapter<AddCashPurchaseAdapter.MyViewHolder> {
    private String TAG = "AddCashPurchaseAdapter";
    private List<CashPurchaseIndentModel> list;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name,qty,rate;
        private ImageView imageView_Select;
        private CardView cardView;
        /**
         * Watcher attached on this holder's last bind. It is null until the first bind assigns it,
         * and it is kept so the next bind can detach it before the holder is reused.
         */
        private TextWatcher watcher;
        public MyViewHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            qty = view.findViewById(R.id.qty);
            rate = view.findViewById(R.id.rate);
            imageView_Select = view.findViewById(R.id.imageView_Select);
            cardView = view.findViewById(R.id.cardView);

        }
    }
    public AddCashPurchaseAdapter(List<CashPurchaseIndentModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_cash_purchase_row, parent, false);
        // Pass the view to View Holder
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set item views based on the data model
        CashPurchaseIndentModel model = list.get(position);
        holder.item_name.setText(model.getItem_name());
        holder.qty.setText(model.getQty());
        // The watcher of this holder's last bind comes off before the fill, so watchers do not pile
        // up and the fill triggers none.
        holder.rate.removeTextChangedListener(holder.watcher);
        // A null rate defaults to the quantity and is also stored in the model. For example,
        // quantity "5" with no rate shows "5" and sets the model's rate to "5", so an untouched
        // row still carries a rate.
        if (model.getRate()==null)
        {
            holder.rate.setText(model.getQty());
            list.get(position).setRate(model.getQty());
        }
        else
        {
            holder.rate.setText(model.getRate());
        }

        holder.rate.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The item is looked up by the holder's layout position at the moment of the edit,
                // and the whole field text replaces the stored rate.
                list.get(holder.getLayoutPosition()).setRate(holder.rate.getText().toString());
            }
        });

        // Flips the flag on the item at the bound position, then rebinds every row so this row's
        // select icon is redrawn.
        holder.cardView.setOnClickListener(view -> {
            list.get(position).setSelected(!model.isSelected());
            notifyDataSetChanged();

        });

        // Both branches set an icon on every bind, since a recycled holder would otherwise keep
        // the previous item's icon.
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
