package in.co.raltavex.po.Model;

/**
 * A location (store) for the location spinners. The constructor takes the name first, then the id.
 */
public class LocationListModel {
    private String location_name, location_id;

    public LocationListModel(String location_name, String location_id) {
        this.location_name = location_name;
        this.location_id = location_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_name() {
        return location_name;
    }
}
