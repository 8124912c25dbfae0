/*
 * Binds fee_model rows into a RecyclerView. The list is the same instance fee_2 fills, so
 * getItemCount and the rows follow it once fee_2 calls notifyDataSetChanged. Each bind sets a new
 * click listener that captures that row's item. The listener opens FeeDetails with the whole list
 * and the row's invoice_id, then plays the in/out animations.
 */
package fee;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyririo.mapo_os.FeeDetails;
import com.cyririo.mapo_os.R;

import java.util.ArrayList;

/**
 * One row per invoice: id, date, amount and status. A tap opens FeeDetails with the whole list
 * ("array") and the row's "invoice_id".
 */
public class fee_adapter extends RecyclerView.Adapter<fee_adapter.ViewHolder> {
    private ArrayList<fee_model> fees;
    private Activity activity;

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are found once per holder in its constructor, so binding a row does not
         * search the view tree again.
         */
        TextView invoice_id, date, amount, status;

        public ViewHolder(View view) {
            super(view);
            invoice_id = (TextView) view.findViewById(R.id.invoice_id);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            status = (TextView) view.findViewById(R.id.status);
        }
    }

    public fee_adapter(Activity activity, ArrayList<fee_model> fees) {
        this.activity = activity;
        this.fees = fees;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final fee_model item = fees.get(position);
        holder.invoice_id.setText(item.invoice_id);
        holder.date.setText(item.start_date);
        // The currency comes first with a space after it; for example currency "USD" and amount
        // "120" give "USD 120".
        holder.amount.setText(item.currency + " " + item.amount);
        holder.status.setText(item.status);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FeeDetails.class);
                // ArrayList is Serializable and fee_model implements Serializable, so the whole
                // list goes through the Serializable overload of putExtra.
                intent.putExtra("array", fees);
                intent.putExtra("invoice_id", item.invoice_id);
                activity.startActivity(intent);
                // overridePendingTransition must come right after startActivity to apply to that
                // transition.
                activity.overridePendingTransition(R.anim.in, R.anim.out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fees.size();
    }
}
