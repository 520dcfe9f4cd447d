package in.co.raltavex.po.Model;

/**
 * A delivery confirmation header with its purchase order. Filled only by Gson; dc_date and po_date
 * arrive as yyyy-MM-dd.
 */
public class DcDetailsModel {
    private String dc_id, dc_no, dc_date, po_id, po_no, po_date, party_name, company_name;

    public String getDc_id() {
        return dc_id;
    }

    public String getDc_no() {
        return dc_no;
    }

    public String getDc_date() {
        return dc_date;
    }

    public String getPo_id() {
        return po_id;
    }

    public String getPo_no() {
        return po_no;
    }

    public String getPo_date() {
        return po_date;
    }

    public String getParty_name() {
        return party_name;
    }

    public String getCompany_name() {
        return company_name;
    }
}
