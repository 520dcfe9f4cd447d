/*
 * Holds one line of an indent, with item, unit, category, quantity and approval details, all as
 * strings. No constructor is declared, so every string starts as null and callers fill the fields
 * through the setters. Only the selection flag starts with a value, true.
 */
package in.co.raltavex.po.Model;

public class ListItemModel {
    /**
     * The requested qnty and the approved aprvd_qnty are separate fields that nothing here links,
     * so an approved amount can differ from the requested one or be missing beside it. The same
     * goes for category, item_category and category_id, which no setter keeps in step.
     */
    private String rec_id, indent_id, seq_no, item_id, item_name, item_category, unit_id, unit_name, qnty, aprvd_qnty,
            aprvd_status, aprvd_by, aprvd_date, category, item_ordered, remark, AnyOther, category_id;

    /**
     * Starts as true, so every item counts as selected until something deselects it.
     */
    private boolean isSelected = true;

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getIndent_id() {
        return indent_id;
    }

    public void setIndent_id(String indent_id) {
        this.indent_id = indent_id;
    }

    public String getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(String seq_no) {
        this.seq_no = seq_no;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_category() {
        return item_category;
    }

    public void setItem_category(String item_category) {
        this.item_category = item_category;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getQnty() {
        return qnty;
    }

    public void setQnty(String qnty) {
        this.qnty = qnty;
    }

    /**
     * Returns null until an approved quantity has been set; no numeric check is made on it.
     */
    public String getAprvd_qnty() {
        return aprvd_qnty;
    }

    public void setAprvd_qnty(String aprvd_qnty) {
        this.aprvd_qnty = aprvd_qnty;
    }

    public String getAprvd_status() {
        return aprvd_status;
    }

    public void setAprvd_status(String aprvd_status) {
        this.aprvd_status = aprvd_status;
    }

    public String getAprvd_by() {
        return aprvd_by;
    }

    public void setAprvd_by(String aprvd_by) {
        this.aprvd_by = aprvd_by;
    }

    public String getAprvd_date() {
        return aprvd_date;
    }

    public void setAprvd_date(String aprvd_date) {
        this.aprvd_date = aprvd_date;
    }

    public String getItem_ordered() {
        return item_ordered;
    }

    public void setItem_ordered(String item_ordered) {
        this.item_ordered = item_ordered;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAnyOther() {
        return AnyOther;
    }

    /**
     * The field is spelled AnyOther, so it differs from the parameter anyOther only by case, and
     * the assignment needs no this.
     */
    public void setAnyOther(String anyOther) {
        AnyOther = anyOther;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
