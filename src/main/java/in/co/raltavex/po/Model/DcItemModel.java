package in.co.raltavex.po.Model;

/**
 * One item line of a delivery confirmation. It serves two shapes: ord_qty and dlr_qty when a DC is
 * edited, qty and recd_qty when a material receipt is made. rec_id and item_id are sent back so the
 * server can find the line.
 */
public class DcItemModel {
    private String rec_id, item_id, item_name, qty, recd_qty, ord_qty, dlr_qty, unit_name;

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

    public String getRecd_qty() {
        return recd_qty;
    }

    public void setRecd_qty(String recd_qty) {
        this.recd_qty = recd_qty;
    }

    public String getOrd_qty() {
        return ord_qty;
    }

    public String getDlr_qty() {
        return dlr_qty;
    }

    public void setDlr_qty(String dlr_qty) {
        this.dlr_qty = dlr_qty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
