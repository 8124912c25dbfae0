/*
 * Drives the fee screens as a logged-in student. The modules tab's Fees caption starts the invoice
 * list, and a tapped row starts the details screen. Each step builds the next activity from the
 * Intent the previous one started, so data reaches each screen the way it would on a device. The
 * helpers wait for rendered rows (three invoices, then two particulars), so the assertions read
 * laid-out TextViews rather than adapter data. The last test edits the serialized fee list inside
 * the Intent before the details screen is built, to check how the screen handles particulars text
 * it cannot turn into rows.
 */
package com.cyririo.mapo_os;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fee.fee_2;
import fee.fee_model;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeeTest extends AppTest {

    /**
     * Reads the current text of a TextView under root; if the id belongs to another view type, the
     * cast throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The student taps Fees on the modules tab; the invoice list opens and loads. */
    private static fee_2 invoices() {
        UserHomeActivity home = home("student");
        // Idling the main looper lets the modules fragment attach to frame_container before its
        // view is searched for the Fees caption.
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.fees).performClick();
        // setup() takes the list through create, start and resume, using the Intent the home
        // screen started.
        fee_2 list = Robolectric.buildActivity(fee_2.class, nextStarted(home)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The list fills after its request returns, so the test polls until all three rows the
        // assertions expect are laid out.
        waitFor(() -> rows.getChildCount() == 3);
        return list;
    }

    private static View open(fee_2 list, int row) {
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
        // The tapped row's Intent carries the invoice data to FeeDetails; both invoices opened by
        // the tests show two particular rows.
        FeeDetails details = Robolectric.buildActivity(FeeDetails.class, nextStarted(list)).setup().get();
        RecyclerView particulars = details.findViewById(R.id.fee_particulars);
        waitFor(() -> particulars.getChildCount() == 2);
        // Returning the decor view lets callers look up any id in the details window, not only
        // those inside the particulars list.
        return details.getWindow().getDecorView();
    }

    @Test
    public void listsTheStudentsInvoices() {
        RecyclerView rows = invoices().findViewById(R.id.recyclerview);
        // Each row is compared as id, date, amount and status joined by single spaces, so an empty
        // field shows up as a doubled space in the failure message.
        String[] expected = {"INV-1001 2025-06-02 USD 443.00 Paid", "INV-1002 2025-09-01 USD 411.50 Unpaid",
                "INV-1003 2025-07-01 USD 50.00 Cancelled"};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i], text(row, R.id.invoice_id) + " " + text(row, R.id.date) + " "
                    + text(row, R.id.amount) + " " + text(row, R.id.status));
        }
    }

    @Test
    public void paidAndUnpaidInvoiceDetails() {
        fee_2 list = invoices();

        View paid = open(list, 0);
        assertEquals("INV-1001", text(paid, R.id.invoice_id));
        assertEquals("Anna Thomas", text(paid, R.id.recipient));
        TextView status = paid.findViewById(R.id.status);
        assertEquals("Paid", status.getText().toString());
        // The status colour follows the status: bg_login for Paid here, red for Unpaid below.
        assertEquals(ContextCompat.getColor(list, R.color.bg_login), status.getCurrentTextColor());
        assertEquals("Total(USD)", text(paid, R.id.total_view));
        assertEquals("443.00", text(paid, R.id.total));
        // A paid invoice leaves 0.00 payable, and its payment line reads method, amount and date.
        assertEquals("0.00", text(paid, R.id.amount_payable));
        assertEquals("Cash 443.00 on 2025-06-20", text(paid, R.id.payment_details));
        View tuition = ((RecyclerView) paid.findViewById(R.id.fee_particulars)).getChildAt(0);
        // Worked example: a unit price of 400.00 less a discount of 20.00 gives the 380.00 amount,
        // with 0.00 tax.
        assertEquals("Tuition fee|Term 1|Unit price : 400.00|Discount : 20.00|Amount : 380.00|Tax : 0.00",
                text(tuition, R.id.name) + "|" + text(tuition, R.id.description) + "|" + text(tuition, R.id.unit_price)
                        + "|" + text(tuition, R.id.discount) + "|" + text(tuition, R.id.amount) + "|" + text(tuition, R.id.tax));

        View unpaid = open(list, 1);
        status = unpaid.findViewById(R.id.status);
        assertEquals("Unpaid", status.getText().toString());
        assertEquals(ContextCompat.getColor(list, R.color.red), status.getCurrentTextColor());
        assertEquals("10.00", text(unpaid, R.id.adjustments));
        // Payable, adjustments and total are separate fields, and each shown figure is pinned on
        // its own.
        assertEquals("201.50", text(unpaid, R.id.amount_payable));
        assertEquals("411.50", text(unpaid, R.id.total));
        View exam = ((RecyclerView) unpaid.findViewById(R.id.fee_particulars)).getChildAt(1);
        assertEquals("Exam fee", text(exam, R.id.name));
        assertEquals("Amount : 31.50", text(exam, R.id.amount));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void invoiceWithUnreadableParticularsStillOpens() {
        fee_2 list = invoices();
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        Intent intent = nextStarted(list);
        // The fee list travels under the "array" key as a Serializable ArrayList; the cast is
        // unchecked, hence the suppression on the method.
        ArrayList<fee_model> fees = (ArrayList<fee_model>) intent.getSerializableExtra("array");
        for (fee_model fee : fees) {
            // Replacing every particulars value with plain text gives the details screen data it
            // cannot split into particular rows.
            fee.particulars = "Tuition fee";
        }
        // The edited list is put back under the same key, so FeeDetails reads the altered data
        // from this Intent.
        FeeDetails details = Robolectric.buildActivity(FeeDetails.class, intent.putExtra("array", fees)).setup().get();
        assertEquals("INV-1001", text(details.getWindow().getDecorView(), R.id.invoice_id));
        // The header still fills while the particulars adapter stays empty, and the
        // error_in_fetching_data toast is shown in place of rows.
        assertEquals(0, ((RecyclerView) details.findViewById(R.id.fee_particulars)).getAdapter().getItemCount());
        assertEquals(details.getString(R.string.error_in_fetching_data), ShadowToast.getTextOfLatestToast());
    }
}
