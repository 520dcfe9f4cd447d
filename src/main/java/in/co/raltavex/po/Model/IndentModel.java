package in.co.raltavex.po.Model;

/**
 * One item line of a new indent, sent to the server as JSON. item is the item id and item_category
 * the category id; category_name is the category's display name.
 */
public class IndentModel {
    private String item_name, item, item_category, qty, unit_id, desc, category_name, remark;

    public IndentModel(String item_name, String item, String item_category, String qty, String unit_id, String desc, String category_name, String remark) {
        this.item_name = item_name;
        this.item = item;
        this.item_category = item_category;
        this.qty = qty;
        this.unit_id = unit_id;
        this.desc = desc;
        this.category_name = category_name;
        this.remark = remark;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem() {
        return item;
    }

    public String getItem_category() {
        return item_category;
    }

    public String getQty() {
        return qty;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getRemark() {
        return remark;
    }
}
