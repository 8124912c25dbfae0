/*
 * Part of the server stand-in (see SchoolServer): a student's fee invoices. The seed's "fees" hold
 * each invoice's lines, adjustments and payments; the totals, the amount payable and the status are
 * worked out from them.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FeeTags {

    private FeeTags() {
    }

    static void register(SchoolServer server) {
        server.on("invoices", (p, user) -> {
            JSONArray fees = server.data.getJSONArray("fees");
            JSONArray invoices = new JSONArray();
            for (int i = 0; i < fees.length(); i++) {
                JSONObject fee = fees.getJSONObject(i);
                if (fee.getString("student_id").equals(p.get("student_id"))) {
                    invoices.put(invoice(fee, server.find("students", "id", fee.getString("student_id"))));
                }
            }
            return new JSONObject().put("invoices", invoices);
        });
    }

    private static JSONObject invoice(JSONObject fee, JSONObject student) throws JSONException {
        BigDecimal subtotal = BigDecimal.ZERO, discount = BigDecimal.ZERO, tax = BigDecimal.ZERO;
        JSONArray lines = fee.getJSONArray("particulars");
        JSONArray particulars = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            BigDecimal price = new BigDecimal(line.getString("unit_price"));
            BigDecimal off = new BigDecimal(line.getString("discount"));
            BigDecimal lineTax = new BigDecimal(line.getString("tax"));
            subtotal = subtotal.add(price);
            discount = discount.add(off);
            tax = tax.add(lineTax);
            particulars.put(new JSONObject(line.toString()).put("amount", money(price.subtract(off).add(lineTax))));
        }
        BigDecimal amount = subtotal.subtract(discount).add(tax);

        BigDecimal paid = BigDecimal.ZERO;
        StringBuilder details = new StringBuilder();
        String last = "";
        JSONArray payments = fee.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            paid = paid.add(new BigDecimal(payment.getString("amount")));
            details.append(details.length() > 0 ? ", " : "").append(payment.getString("mode")).append(' ')
                    .append(payment.getString("amount")).append(" on ").append(payment.getString("date"));
            if (payment.getString("date").compareTo(last) > 0) {
                last = payment.getString("date");
            }
        }
        BigDecimal adjustments = new BigDecimal(fee.getString("adjustments"));
        boolean cancelled = fee.optBoolean("cancelled");
        BigDecimal payable = cancelled ? BigDecimal.ZERO : amount.subtract(adjustments).subtract(paid);
        String status = cancelled ? "Cancelled" : payable.signum() > 0 ? "Unpaid" : "Paid";

        return new JSONObject()
                .put("invoice_id", fee.getString("invoice_id"))
                .put("receipt", student.getString("name"))
                .put("start_date", fee.getString("date"))
                .put("duedate", fee.getString("due_date"))
                .put("currency", fee.getString("currency"))
                .put("subtotal", money(subtotal))
                .put("discount", money(discount))
                .put("tax", money(tax))
                .put("amount", money(amount))
                .put("adjustments", money(adjustments))
                .put("payments_details", details.length() > 0 ? details.toString() : "-")
                .put("last_payment_date", last.isEmpty() ? "-" : last)
                .put("amount_payable", money(payable))
                .put("status", status)
                .put("particulars", particulars);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
