package in.co.raltavex.po.Model;

/**
 * A company for the company spinner. The constructor takes the name first, then the id.
 */
public class CompanyListModel {
    private String company_name, company_id;

    public CompanyListModel(String company_name, String company_id) {
        this.company_name = company_name;
        this.company_id = company_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }
}
