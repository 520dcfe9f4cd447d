/*
 * Holds one material receipt as strings: the header fields (receipt and DC numbers and dates,
 * location, party, and record and DC ids) plus an item name and a received quantity, with a
 * selection flag. No constructor is declared, so all strings start as null and are filled through
 * the setters.
 */
package in.co.raltavex.po.Model;

public class MaterialReceiptModel {
    private String receipt_no, receipt_date, dc_no, dc_date, location_name, party_name, rec_id, dc_id,
            item_name, receipt_qnty;

    /**
     * Starts as true, so a new receipt counts as selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    /**
     * Dates are raw strings; SortMaterialReceiptAdapter reads them as "yyyy-MM-dd" and shows
     * anything else as blank.
     */
    public String getReceipt_date() {
        return receipt_date;
    }

    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }

    public String getDc_no() {
        return dc_no;
    }

    public void setDc_no(String dc_no) {
        this.dc_no = dc_no;
    }

    public String getDc_date() {
        return dc_date;
    }

    public void setDc_date(String dc_date) {
        this.dc_date = dc_date;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * The quantity stays a string, so null or non-numeric text is possible and callers must parse
     * it.
     */
    public String getReceipt_qnty() {
        return receipt_qnty;
    }

    public void setReceipt_qnty(String receipt_qnty) {
        this.receipt_qnty = receipt_qnty;
    }

    public String getDc_id() {
        return dc_id;
    }

    public void setDc_id(String dc_id) {
        this.dc_id = dc_id;
    }
}
