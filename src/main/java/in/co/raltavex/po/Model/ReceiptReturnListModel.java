package in.co.raltavex.po.Model;

/**
 * A material receipt offered for return. The constructor takes the receipt number first, then the
 * id.
 */
public class ReceiptReturnListModel {
    private String receipt_no, receipt_id;

    public ReceiptReturnListModel(String receipt_no, String receipt_id) {
        this.receipt_no = receipt_no;
        this.receipt_id = receipt_id;
    }

    public String getReceipt_id() {
        return receipt_id;
    }

    public String getReceipt_no() {
        return receipt_no;
    }
}
