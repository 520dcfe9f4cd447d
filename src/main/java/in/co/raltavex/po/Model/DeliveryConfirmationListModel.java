/*
 * Holds one delivery line item, with item, unit, category and quantity fields kept as strings,
 * plus a selection flag. The constructor fills every field except delivery_qnty, which stays null
 * until setDelivery_qnty is called.
 */
package in.co.raltavex.po.Model;

public class DeliveryConfirmationListModel {
    /**
     * Quantities are strings, so any arithmetic or comparison needs parsing by the caller, and
     * null or non-numeric text can reach it.
     */
    private String sno, dc_id, item_id, item_name, unit_id, unit_name, qty, category_id, delivery_qnty;

    /**
     * Starts as true, so a newly built line counts as chosen until setSelected(false) is called.
     */
    private boolean isSelected=true;

    public DeliveryConfirmationListModel(String sno, String dc_id, String item_id, String item_name, String unit_id, String unit_name, String qty, String category_id) {
        this.sno = sno;
        this.dc_id = dc_id;
        this.item_id = item_id;
        this.item_name = item_name;
        this.unit_id = unit_id;
        this.unit_name = unit_name;
        this.qty = qty;
        this.category_id = category_id;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getDc_id() {
        return dc_id;
    }

    public void setDc_id(String dc_id) {
        this.dc_id = dc_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Returns null until it has been set, because the constructor does not take a delivery
     * quantity.
     */
    public String getDelivery_qnty() {
        return delivery_qnty;
    }

    public void setDelivery_qnty(String delivery_qnty) {
        this.delivery_qnty = delivery_qnty;
    }

    /**
     * Reports the current selection flag, which is true by default.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
