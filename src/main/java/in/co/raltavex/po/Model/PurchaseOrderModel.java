package in.co.raltavex.po.Model;

import java.util.List;

/**
 * A purchase order header, with its item lines held in list_item. Filled only by Gson.
 */
public class PurchaseOrderModel {
    private String po_no, po_date, party_name, company_name;
    private List<ListItemModel> list_item;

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

    public List<ListItemModel> getList_item() {
        return list_item;
    }
}
