package in.co.raltavex.po.Model;

/**
 * Holds a receipt return header or one of its item lines. return_date arrives as yyyy-MM-dd.
 * rec_id and item_id are sent back so the server can find the line.
 */
public class ReceiptReturnModel {
    private String return_id, return_no, return_date, rcpt_no, location_name, party_name,
            rec_id, item_id, item_name, qty, return_qty;

    /**
     * Lines start selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getReturn_id() {
        return return_id;
    }

    public String getReturn_no() {
        return return_no;
    }

    public String getReturn_date() {
        return return_date;
    }

    public String getRcpt_no() {
        return rcpt_no;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getQty() {
        return qty;
    }

    public String getReturn_qty() {
        return return_qty;
    }

    public void setReturn_qty(String return_qty) {
        this.return_qty = return_qty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
