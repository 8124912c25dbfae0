package fee;

import java.io.Serializable;

/**
 * One invoice; particulars holds its lines as JSON array text. Passed between screens as a
 * Serializable extra.
 */
public class fee_model implements Serializable {

    public String invoice_id, particulars, currency, receipt, start_date, amount, adjustments,
            payments_details, amount_payable, duedate, last_payment_date, status, subtotal,
            discount, tax;
}
