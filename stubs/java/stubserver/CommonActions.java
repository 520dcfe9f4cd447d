/* Part of the stand-in back end (see StubServer): common.php's sign-in, version and lookup lists. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.list;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class CommonActions {

    private static final String[] FLAGS = {"oi", "ia", "dc", "mr", "rr", "cp"};

    static void register(StubServer s) {
        s.on("common.php", "user_login", f -> {
            JsonObject user = s.find("users", "userid", f.get("userid"));
            if (user == null || !str(user, "userpwd").equals(f.get("userpwd"))) {
                return failure("Invalid user id or password");
            }
            JsonObject o = success("status", "msg", "Login successful");
            for (String k : new String[]{"stores_uid", "stores_yid", "location_id", "user_type"}) {
                o.addProperty(k, str(user, k));
            }
            for (String k : FLAGS) o.addProperty(k, str(user, k));
            return o;
        });
        s.on("common.php", "version", f -> {
            JsonObject o = new JsonObject();
            o.addProperty("data", "300");
            o.addProperty("version_no", str(s.data, "version_no"));
            return o;
        });
        s.on("common.php", "login_year", f -> {
            // the field is named userid but carries stores_uid
            JsonObject user = s.find("users", "stores_uid", f.get("userid"));
            if (user == null) return failure("Unknown store");
            JsonObject year = s.find("years", "stores_yid", str(user, "stores_yid"));
            int startMonth = Integer.parseInt(str(year, "start_month"));
            LocalDate today = LocalDate.now();
            LocalDate start = LocalDate.of(today.getYear(), startMonth, 1);
            if (start.isAfter(today)) start = start.minusYears(1);
            DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            JsonObject o = success("status");
            o.addProperty("stores_syr", start.format(dmy));
            o.addProperty("stores_eyr", start.plusYears(1).minusDays(1).format(dmy));
            return o;
        });
        s.on("common.php", "location_list", f ->
                list("Location_List", pick(s.table("locations"), "location_id", "location_name")));
        s.on("common.php", "staff_list", f ->
                list("Staff_List", pick(s.where("staff", "location_id", f.get("location")), "staff_id", "staff_name")));
        s.on("common.php", "company_list", f ->
                list("Company_List", pick(s.table("companies"), "company_id", "company_name")));
        s.on("common.php", "item_list", f ->
                list("Item_List", pick(s.table("items"), "item_id", "item_name")));
        s.on("common.php", "item_category", f ->
                list("Category_List", pick(s.where("categories", "item_id", f.get("item")), "category_id", "category")));
        s.on("common.php", "item_stock", f -> {
            JsonObject item = s.find("items", "item_id", f.get("item"));
            if (item == null) return failure("Unknown item");
            // the stock on a date is the sum of the movements up to that date
            BigDecimal qty = BigDecimal.ZERO;
            String date = f.getOrDefault("entry_date", "");
            for (JsonElement e : s.where("stock", "item_id", f.get("item"))) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "category_id").equals(f.get("category")) && str(m, "location_id").equals(f.get("location"))
                        && str(m, "date").compareTo(date) <= 0) {
                    qty = qty.add(new BigDecimal(str(m, "qty")));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("qty", qty.setScale(3).toPlainString());
            o.addProperty("unit_id", str(item, "unit_id"));
            return o;
        });
    }
}
