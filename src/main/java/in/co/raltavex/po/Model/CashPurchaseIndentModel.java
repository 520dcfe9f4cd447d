package in.co.raltavex.po.Model;

/**
 * One indent line offered for a cash purchase. rec_id and item_id are sent back so the server can
 * find the line.
 */
public class CashPurchaseIndentModel {
    private String rec_id, item_id, item_name, qty, rate;

    /**
     * Lines start selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getItem_name() {
        return item_name;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
