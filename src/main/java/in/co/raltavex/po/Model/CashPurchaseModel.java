package in.co.raltavex.po.Model;

/**
 * Holds a cash purchase header or one of its item lines. memo_amt is the purchase amount.
 * rec_id and item_id are sent back so the server can find the line.
 */
public class CashPurchaseModel {
    private String txn_id, memo_no, memo_date, memo_amt, company_name, location_name,
            rec_id, item_id, item_name, memo_qnty, rate;

    /**
     * Lines start selected until setSelected(false) is called.
     */
    private boolean isSelected = true;

    public String getTxn_id() {
        return txn_id;
    }

    public String getMemo_no() {
        return memo_no;
    }

    public String getMemo_date() {
        return memo_date;
    }

    public String getMemo_amt() {
        return memo_amt;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getMemo_qnty() {
        return memo_qnty;
    }

    public void setMemo_qnty(String memo_qnty) {
        this.memo_qnty = memo_qnty;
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
