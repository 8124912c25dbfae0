/*
 * Binds a list of fee_particulars_model lines into a RecyclerView, one particulars_item view per
 * line. The list is held by reference, so the caller can fill it and then notify the adapter. Name
 * and description are shown as given. Each of the four money fields is shown behind its localized
 * label and " : ", and the labels are resolved from the context on every bind.
 */
package fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.R;

import java.util.ArrayList;

/**
 * Shows the lines of one invoice: name, description, unit price, discount, amount and tax.
 */
public class particulars_adapter extends RecyclerView.Adapter<particulars_adapter.ViewHolder> {
    private ArrayList<fee_particulars_model> particulars;
    private Context context;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, description, unit_price, discount, amount, tax;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.description);
            unit_price = (TextView) view.findViewById(R.id.unit_price);
            discount = (TextView) view.findViewById(R.id.discount);
            amount = (TextView) view.findViewById(R.id.amount);
            tax = (TextView) view.findViewById(R.id.tax);
        }
    }

    /**
     * The list comes before the context here, the reverse of fee_adapter's argument order.
     */
    public particulars_adapter(ArrayList<fee_particulars_model> particulars, Context context) {
        this.particulars = particulars;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.particulars_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        fee_particulars_model item = particulars.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getDiscription());
        // With a label that reads Price and a value of 50, the row shows "Price : 50"; a null
        // value shows as "null".
        holder.unit_price.setText(context.getString(R.string.particulars_unit_price) + " : " + item.getUnit_price());
        holder.discount.setText(context.getString(R.string.particulars_discount) + " : " + item.getDiscount());
        holder.amount.setText(context.getString(R.string.particulars_amount) + " : " + item.getAmount());
        holder.tax.setText(context.getString(R.string.particulars_tax) + " : " + item.getTax());
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size at the moment RecyclerView asks, so changes show after
        // the caller notifies the adapter.
        return particulars.size();
    }
}
