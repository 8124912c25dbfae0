/*
 * Shows the details of one fee invoice picked from a list handed over in the launching intent.
 * onCreate looks up the entry whose invoice_id matches the "invoice_id" extra and parses that
 * entry's particulars string into a JSON array. initialise then fills the header, status and
 * totals from the entry, and finally calls get_particulars to turn the array into rows for the
 * RecyclerView. particulars_array is shared state: it is set during the lookup in onCreate and
 * read by initialise and get_particulars, so both of those must run after the lookup.
 * attachBaseContext applies the language saved in the session before any resource is loaded.
 */
package com.cyririo.mapo_os;

import Database.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fee.fee_model;
import fee.fee_particulars_model;
import fee.particulars_adapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

import transport.customLinear_layout;

public class FeeDetails extends AppCompatActivity {

    /**
     * Entries read from the "array" extra; the list is only searched for the matching invoice,
     * never changed.
     */
    ArrayList<fee_model> fees;
    private String array;
    RecyclerView particulars;
    /**
     * One JSON object per particulars row of the selected invoice, read later by initialise and
     * get_particulars.
     */
    JSONArray particulars_array;
    particulars_adapter adapter;
    ArrayList<fee_particulars_model> fee_particulars;
    private fee_model selectedFee;
    private String invoiceId;
    private FontTypeface typefaces;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    /**
     * Wrapping the base context here, before onCreate, makes the layout and every getString call
     * resolve against the saved language instead of the device language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Reads the saved language code and also makes it the JVM-wide default locale. It then picks
     * the update path by API level: from API 24 (N) a new configuration context is returned, and
     * on older versions the existing Resources are updated in place.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager session = new SessionManager(context);
        String language =session.get_language(); // Helper method to get saved language
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * createConfigurationContext returns a new Context, so only the returned object carries the
     * locale; attachBaseContext passes that returned object to super.
     */
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Before API 24 the configuration is written straight into this context's Resources, so the
     * same context is returned and already reflects the locale.
     */
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        particulars=(RecyclerView)findViewById(R.id.fee_particulars);
        // The toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fees_details));
        typefaces=new FontTypeface(this);
        headerTypeface=typefaces.getHeaderTypeface();
        subheaderTypeface=typefaces.getSubheaderTypeface();
        descriptionTypeface=typefaces.getDescriptionTypeface();
        Bundle b = getIntent().getExtras();
        // The "array" extra must hold a serialized ArrayList of fee_model, and "invoice_id" must
        // be present in the extras bundle.
        fees=(ArrayList<fee_model>)getIntent().getSerializableExtra("array");
        invoiceId=b.getString("invoice_id");
        // This is a linear search for the first fee whose invoice_id matches. If nothing matches,
        // selectedFee stays null and initialise receives null.
        for(fee_model item:fees){
            if(invoiceId.equals(item.invoice_id))
            {
                selectedFee=item;
                // If the particulars string is not valid JSON, the invoice is shown with no
                // particulars and an error toast.
                try {
                    particulars_array=new JSONArray(selectedFee.particulars);
                } catch (JSONException e) {
                    e.printStackTrace();
                    particulars_array=new JSONArray();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_in_fetching_data), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        // A JSONException from get_particulars, for example a particulars object missing one of
        // its six keys, ends up here. The header fields set before the throw stay on screen, but
        // the list is left without an adapter.
        try {
            initialise(selectedFee);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_in_fetching_data), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Binds every header and summary view to fields of item and applies the fonts. Only after that
     * does it build the particulars list, so the invoice fields are already shown even if the
     * particulars fail to parse.
     */
    public void initialise(fee_model item) throws JSONException {
        TextView invoice_id=(TextView)findViewById(R.id.invoice_id);
        TextView label1=(TextView)findViewById(R.id.label1);
        TextView label2=(TextView)findViewById(R.id.label2);
        TextView recipient=(TextView)findViewById(R.id.recipient);
        TextView invoice_date=(TextView)findViewById(R.id.invoice_date);
        TextView invoice_amount=(TextView)findViewById(R.id.invoice_amount);
        TextView adjustments=(TextView)findViewById(R.id.adjustments);
        TextView payment_details=(TextView)findViewById(R.id.payment_details);
        TextView amount_payable=(TextView)findViewById(R.id.amount_payable);
        TextView duedate=(TextView)findViewById(R.id.due_date);
        TextView status=(TextView)findViewById(R.id.status);
        TextView subtotal=(TextView)findViewById(R.id.subtotal);
        TextView discount=(TextView)findViewById(R.id.discount);
        TextView tax=(TextView)findViewById(R.id.tax);
        TextView total=(TextView)findViewById(R.id.total);
        TextView total_view=(TextView)findViewById(R.id.total_view);
        TextView tax_view=(TextView)findViewById(R.id.tax_view);
        TextView discount_view=(TextView)findViewById(R.id.discount_view);
        TextView subtotal_view=(TextView)findViewById(R.id.subtotal_view);
        TextView headinvoice_id=(TextView)findViewById(R.id.head_invoice_id);
        TextView headrecipient=(TextView)findViewById(R.id.head_recipient);
        TextView headinvoice_date = (TextView) findViewById(R.id.head_invoice_date);
        TextView headinvoice_amount=(TextView)findViewById(R.id.head_invoice_amount);
        TextView headadjustments=(TextView)findViewById(R.id.head_adjustments);
        TextView headpayment_details=(TextView)findViewById(R.id.head_payment_details);
        TextView headamount_payable=(TextView)findViewById(R.id.head_amount_payable);
        TextView headdue_date=(TextView)findViewById(R.id.head_due_date);
        TextView headstatus=(TextView)findViewById(R.id.head_status);
        TextView head_last_payment=(TextView)findViewById(R.id.head_last_payment);
        TextView last_payment_date=(TextView)findViewById(R.id.last_payment_date);
        TextView labels=(TextView)findViewById(R.id.labels);

        headinvoice_id.setTypeface(descriptionTypeface);
        headrecipient.setTypeface(descriptionTypeface);
        headinvoice_date.setTypeface(descriptionTypeface);
        headinvoice_amount.setTypeface(descriptionTypeface);
        headadjustments.setTypeface(descriptionTypeface);
        headpayment_details.setTypeface(descriptionTypeface);
        headamount_payable.setTypeface(descriptionTypeface);
        headdue_date.setTypeface(descriptionTypeface);
        headstatus.setTypeface(descriptionTypeface);
        labels.setTypeface(headerTypeface);
        head_last_payment.setTypeface(descriptionTypeface);
        last_payment_date.setTypeface(descriptionTypeface);
        // The currency is appended in parentheses to each totals label; for example, a total label
        // with currency "USD" reads "Total(USD)".
        total_view.setText(getResources().getString(R.string.total)+"("+item.currency+")");
        tax_view.setText(getResources().getString(R.string.tax)+"("+item.currency+")");
        discount_view.setText(getResources().getString(R.string.discount)+"("+item.currency+")");
        subtotal_view.setText(getResources().getString(R.string.Subtotal)+"("+item.currency+")");
        invoice_id.setText(item.invoice_id);
        recipient.setText(item.receipt);
        invoice_date.setText(item.start_date);
        invoice_amount.setText(item.amount);
        adjustments.setText(item.adjustments);
        payment_details.setText(item.payments_details);
        amount_payable.setText(item.amount_payable);
        duedate.setText(item.duedate);
        last_payment_date.setText(item.last_payment_date);
        // Status is matched case-sensitively against the exact strings "Paid", "Unpaid" and
        // "Cancelled". Any other value leaves the status view with the text and color from the
        // layout.
        if(item.status.equals("Paid"))
        {
            status.setTextColor(getResources().getColor(R.color.bg_login));
            status.setText(getString(R.string.paid));
        }
        else if(item.status.equals("Unpaid"))
        {
            status.setTextColor(getResources().getColor(R.color.red));
            status.setText(getString(R.string.unpaid));
        }
        else if(item.status.equals("Cancelled"))
        {
            status.setTextColor(getResources().getColor(R.color.cancelled_color));
            status.setText(getString(R.string.cancelled));
        }
        subtotal.setText(item.subtotal);
        discount.setText(item.discount);
        tax.setText(item.tax);
        // The total row is filled from item.amount, the same field shown as the invoice amount
        // above.
        total.setText(item.amount);
        invoice_id.setTypeface(descriptionTypeface);
        recipient.setTypeface(descriptionTypeface);
        invoice_date.setTypeface(descriptionTypeface);
        invoice_amount.setTypeface(descriptionTypeface);
        adjustments.setTypeface(descriptionTypeface);
        payment_details.setTypeface(descriptionTypeface);
        amount_payable.setTypeface(descriptionTypeface);
        duedate.setTypeface(descriptionTypeface);
        status.setTypeface(descriptionTypeface);
        subtotal.setTypeface(descriptionTypeface);
        discount.setTypeface(descriptionTypeface);
        tax.setTypeface(descriptionTypeface);
        total.setTypeface(descriptionTypeface);
        label1.setTypeface(headerTypeface);
        label2.setTypeface(headerTypeface);
        total_view.setTypeface(descriptionTypeface);
        tax_view.setTypeface(descriptionTypeface);
        discount_view.setTypeface(descriptionTypeface);
        subtotal_view.setTypeface(descriptionTypeface);
        Log.e("json_array",particulars_array.length()+"");
        get_particulars();
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }
    /**
     * The home menu item closes this screen and reopens UserHomeActivity with CLEAR_TOP, passing
     * the tab_modules id as a string in "FRAGMENT". Every other item, including the toolbar up
     * arrow, simply finishes the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.homeMenu){
            finish();
            Intent intent=new Intent(FeeDetails.this,UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
            startActivity(intent);
            overridePendingTransition(R.anim.in, R.anim.out);
        }else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed(){
        super.onBackPressed();
        finish();

    }
    /**
     * Rebuilds the row list from particulars_array on each call, so an empty array gives an empty
     * list. Each getString throws JSONException when its key is missing, which stops the loop
     * before the adapter is attached and propagates to the caller.
     */
    public void get_particulars() throws JSONException {
        fee_particulars=new ArrayList<fee_particulars_model>();
        for(int i=0;i<particulars_array.length();i++)
        {
            fee_particulars_model part=new fee_particulars_model();
            // Every element of the array must be a JSON object for this cast to succeed.
            JSONObject particular = (JSONObject)particulars_array.get(i);
            part.setName(particular.getString("name"));
            part.setdiscription(particular.getString("description"));
            part.setUnit_price(particular.getString("unit_price"));
            part.setDiscount(particular.getString("discount"));
            part.setAmount(particular.getString("amount"));
            part.setTax(particular.getString("tax"));
            fee_particulars.add(part);
        }

        // The adapter receives the fully built list, so the list is complete before it is
        // attached.
        adapter=new particulars_adapter(fee_particulars,FeeDetails.this);
        particulars.setLayoutManager(new customLinear_layout(this));
        particulars.setAdapter(adapter);
        Log.e("size",fee_particulars.size()+"");
        adapter.notifyDataSetChanged();
    }

}
