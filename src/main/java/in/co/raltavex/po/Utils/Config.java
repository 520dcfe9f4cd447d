/*
 * Static string settings: a base web address and the names of several PHP scripts.
 */
package in.co.raltavex.po.Utils;

public class Config {
    /**
     * Not final, unlike the script names, so it can be reassigned while the app runs.
     */
    public static String BaseUrl = "https://app.example/api/";
    public static final String indentapi = "indentapi.php";
    public static final String mtr_receipt = "mtr_receipt.php";
    public static final String cash_purchase = "cash_purchase.php";
    public static final String rtr_receipt = "rtr_receipt.php";
    public static final String reports = "reports.php";
    public static final String common = "common.php";
}
