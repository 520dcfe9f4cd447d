package in.co.raltavex.po.Model;

/**
 * A staff member for the staff spinners. The constructor takes the name first, then the id.
 */
public class StaffListModel {
    private String staff_name, staff_id;

    public StaffListModel(String staff_name, String staff_id) {
        this.staff_name = staff_name;
        this.staff_id = staff_id;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }
}
