/*
 * Holds one indent header. The number, id and prefix come from the constructor; the dates,
 * location, staff name and location id stay null until their setters run. It also carries the
 * indent's line items as a list of ListItemModel.
 */
package in.co.raltavex.po.Model;

import java.util.List;

public class IndentListModel {
    private String indent_no, indent_date, supply_date, location_name, staff_name, indent_id, location_id, ind_prefix;
    /**
     * The same list reference is stored and returned with no copy, so changes made through
     * getList_item show up in this model; it is null until setList_item.
     */
    private List<ListItemModel> list_item;

    public IndentListModel(String indent_no, String indent_id, String ind_prefix) {
        this.indent_no = indent_no;
        this.indent_id = indent_id;
        this.ind_prefix = ind_prefix;
    }

    public String getIndent_id() {
        return indent_id;
    }

    public void setIndent_id(String indent_id) {
        this.indent_id = indent_id;
    }

    /**
     * Dates are plain strings, and no format is checked here.
     */
    public String getIndent_date() {
        return indent_date;
    }

    public void setIndent_date(String indent_date) {
        this.indent_date = indent_date;
    }

    public String getIndent_no() {
        return indent_no;
    }

    public void setIndent_no(String indent_no) {
        this.indent_no = indent_no;
    }

    public String getSupply_date() {
        return supply_date;
    }

    public void setSupply_date(String supply_date) {
        this.supply_date = supply_date;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public List<ListItemModel> getList_item() {
        return list_item;
    }

    public void setList_item(List<ListItemModel> list_item) {
        this.list_item = list_item;
    }

    /**
     * The prefix is stored apart from indent_no; nothing here joins the two into one number.
     */
    public String getInd_prefix() {
        return ind_prefix;
    }

    public void setInd_prefix(String ind_prefix) {
        this.ind_prefix = ind_prefix;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
