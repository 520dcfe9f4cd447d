package in.co.raltavex.po.Model;

/**
 * An item for the item spinners. The constructor takes the name first, then the id.
 */
public class ItemModel {
    private String item_name, item_id;

    public ItemModel(String item_name, String item_id) {
        this.item_name = item_name;
        this.item_id = item_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }
}
