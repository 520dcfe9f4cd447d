/*
 * Pairs a DC number with its DC id as a plain mutable holder; both come from the constructor and
 * can be replaced later by the setters.
 */
package in.co.raltavex.po.Model;

public class DcNoModel {
    private String dc_no, dc_id;

    public DcNoModel(String dc_no, String dc_id) {
        this.dc_no = dc_no;
        this.dc_id = dc_id;
    }

    public String getDc_id() {
        return dc_id;
    }

    public void setDc_id(String dc_id) {
        this.dc_id = dc_id;
    }

    public String getDc_no() {
        return dc_no;
    }

    public void setDc_no(String dc_no) {
        this.dc_no = dc_no;
    }
}
