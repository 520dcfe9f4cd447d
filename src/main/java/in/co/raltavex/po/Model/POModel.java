package in.co.raltavex.po.Model;

/**
 * A purchase order for the PO spinner. The constructor takes the PO number first, then the id.
 */
public class POModel {
    private String po_no, po_id;

    public POModel(String po_no, String po_id) {
        this.po_no = po_no;
        this.po_id = po_id;
    }

    public String getPo_id() {
        return po_id;
    }

    public String getPo_no() {
        return po_no;
    }
}
