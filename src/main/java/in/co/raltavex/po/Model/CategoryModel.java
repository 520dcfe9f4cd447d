package in.co.raltavex.po.Model;

/**
 * An item category. The constructor takes the category name first, then its id.
 */
public class CategoryModel {
    private String category, category_id;

    public CategoryModel(String category, String category_id) {
        this.category = category;
        this.category_id = category_id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_id() {
        return category_id;
    }
}
