/*
 * Holds one invoice line as six strings filled through setters; amounts stay text and are never
 * parsed or summed here. The description accessors are spelled getDiscription and setdiscription,
 * with a lower-case d on the setter, so callers must use those exact names.
 */
package fee;

/**
 * One line of an invoice.
 */
public class fee_particulars_model {

    private String name, discription, unit_price, discount, amount, tax;

    public fee_particulars_model() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscription() {
        return discription;
    }

    public void setdiscription(String discription) {
        this.discription = discription;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
