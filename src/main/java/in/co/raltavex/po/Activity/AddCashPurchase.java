/*
 * Records a cash purchase against an indent, then submits chosen items of that indent. On start,
 * the location and company lists load in parallel. Picking a location loads the indents for that
 * location and the memo date. Saving the header posts it and, on status "300", keeps the returned
 * transaction id in the txn_id view and loads the indent's items into the recycler list. Submit
 * sends the selected items with that id, and a "300" reply resets the form and reloads the lists.
 * Spinner choices live in the location, company_id and indent_id strings, where an empty string
 * means nothing is chosen.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.AddCashPurchaseAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CompanyListSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.IndentListSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.LocationListSpinnerAdapter;
import in.co.raltavex.po.Model.CashPurchaseIndentModel;
import in.co.raltavex.po.Model.CompanyListModel;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.Model.LocationListModel;
import in.co.raltavex.po.R;
import in.co.raltavex.po.RestApiConnection.POAPIService;
import in.co.raltavex.po.RestApiConnection.RetrofitClient;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.ShowMessage.ShowMessage;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call is asynchronous through Retrofit enqueue, so the callbacks, not the calling
 * methods, update the fields and views. All calls share one progress bar, which each callback
 * hides whether it succeeds or fails.
 */
public class AddCashPurchase extends AppCompatActivity {

    private Toolbar toolBar;
    private TextView toolbar_title;
    private ProgressBar progressBar;
    private Spinner spinner_companylist,spinner_location,spinner_indentlist;
    private LocationListSpinnerAdapter locationListSpinnerAdapter;
    private CompanyListSpinnerAdapter companyListSpinnerAdapter;
    private IndentListSpinnerAdapter indentListSpinnerAdapter;
    /**
     * The three spinner lists are replaced by a fresh Gson result on each fetch. The matching set
     * method then inserts the placeholder at index 0, so spinner position i is list index i.
     */
    private List<LocationListModel> Location_List = new ArrayList<>();
    private List<CompanyListModel> Company_List = new ArrayList<>();
    private List<IndentListModel> IndentItem_List = new ArrayList<>();
    private TextView memo_date,txn_id;
    private Button btn_save_changes,btn_submit,btn_cancel;
    private EditText memo_no,particulars,purchase_amount;
    /**
     * The three ids start empty and are written only by the spinner listeners. The save button
     * requires all three to be non-empty. stores_uid comes from the session in init and goes with
     * the create, item and save calls.
     */
    private String location="",company_id="",indent_id="",stores_uid;
    private RecyclerView recyclerView;
    private LinearLayout ll_button;

    private String TAG="CashPurchase";

    /**
     * Items of the indent are loaded only after the header is saved. Submit sends just the entries
     * whose isSelected() is true.
     */
    private List<CashPurchaseIndentModel> IndentList= new ArrayList<>();
    private AddCashPurchaseAdapter addCashPurchaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_cash_purchase_activity);

        memo_date = findViewById(R.id.memo_date);
        toolBar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        spinner_location = findViewById(R.id.spinner_location);
        spinner_companylist = findViewById(R.id.spinner_companylist);
        spinner_indentlist = findViewById(R.id.spinner_indentlist);
        btn_save_changes = findViewById(R.id.btn_save_changes);
        memo_no = findViewById(R.id.memo_no);
        particulars = findViewById(R.id.particulars);
        purchase_amount = findViewById(R.id.purchase_amount);
        txn_id = findViewById(R.id.txn_id);
        ll_button = findViewById(R.id.ll_button);
        recyclerView = findViewById(R.id.recyclerView);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.progressBar);
        init();
        getLocationList();
        getCompanyList();
    }

    private void init(){
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");

        toolbar_title.setText("Add Cash Purchase");
        toolBar.setNavigationOnClickListener(view -> onBackPressed());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddCashPurchase.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The memo date starts as today in dd-MM-yyyy, the pattern that dateFormatterYMD parses
        // before any date is sent.
        memo_date.setText(currentDate());
        memo_date.setOnClickListener(view -> {
            datePicker();
        });

        btn_save_changes.setOnClickListener(view -> {
            // All six inputs must be non-empty: the three text fields and the three spinner ids.
            // If any is missing, only a toast is shown and no request is made.
            if (!memo_no.getText().toString().equals("") && !particulars.getText().toString().equals("") &&
                    !purchase_amount.getText().toString().equals("") && !location.equals("") && !company_id.equals("")
            && !indent_id.equals("")){
                createCashPurchase();
            }
            else {
                ShowMessage.getInstance(this).ShowToast("Please fill all mandatory fields");
            }
        });

        btn_submit.setOnClickListener(view -> {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Are you sure want to submit these items?")
                    .setPositiveButton("YES", (dialogInterface, i) -> {

                        // The list is built only when YES is tapped, so it reflects the checkboxes
                        // at that moment. If none are selected, an empty list is still passed on.
                        List<CashPurchaseIndentModel> selectedList = new ArrayList<CashPurchaseIndentModel>();
                        selectedList.clear();
                        for (int j = 0; j < IndentList.size(); j++){

                            if (IndentList.get(j).isSelected()){
                                selectedList.add(IndentList.get(j));
                            }
                        }
                        saveCashPurchaseitem(selectedList);
                    }).setNegativeButton("NO", null).create();
            dialog.setIcon(R.mipmap.ic_po_launcher);
            dialog.setTitle(R.string.app_name);
            dialog.show();
        });

        btn_cancel.setOnClickListener(view -> {
            reset();
        });
    }

    /**
     * Formats with the default locale, in the same dd-MM-yyyy pattern the date picker writes.
     */
    private String currentDate() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date);
    }

    /**
     * The dialog opens on today's date, not on the date shown in memo_date. Picking a date only
     * rewrites the text and does not reload the indent list. That list keeps the date in effect
     * when the location was last chosen.
     */
    private void datePicker(){

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month passed here is zero-based, as Calendar.set expects, so it goes in
                // unchanged. SimpleDateFormat then prints it one-based.
                calendar.set(year, month, dayOfMonth);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String format = dateFormat.format(calendar.getTime());
                memo_date.setText(format);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * The placeholder goes in at index 0 before the adapter is built, so every real location
     * shifts up by one position.
     */
    private void setLocationSpinner() {

        Location_List.add(0,new LocationListModel("SELECT",""));
        locationListSpinnerAdapter = new LocationListSpinnerAdapter(this, Location_List);
        spinner_location.setAdapter(locationListSpinnerAdapter);
        // Only a real location triggers getIndentList. When the new adapter is attached, the
        // spinner reports position 0, the placeholder. Its empty id skips the fetch.
        spinner_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, position 0 gives the placeholder's empty id and no fetch. Position
                // 2 gives Location_List.get(2), the second location from the server, and starts an
                // indent fetch.
                location = Location_List.get(i).getLocation_id();
                if (!location.equals("")){
                    getIndentList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * On a successful reply, the value under "Location_List" is read as a JSON array string and
     * turned into models. setLocationSpinner then rebuilds the spinner. A parse error shows
     * "Something went wrong", and an HTTP error or network failure shows "Failed to get field
     * data".
     */
    private void getLocationList() {

        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).commonAPI("location_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // The body can be read only once, so string() is called a single time and
                        // the result parsed.
                        JSONObject object = new JSONObject(response.body().string());
                        String data = object.getString("Location_List");
                        Type listType = new TypeToken<List<LocationListModel>>() {
                        }.getType();
                        // This assigns a new list object. Any adapter built on the old list no
                        // longer matches it, which is why setLocationSpinner creates a new
                        // adapter.
                        Location_List = new Gson().fromJson(data, listType);
                        setLocationSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });

    }

    /**
     * Same flow as getLocationList, but reads the "Company_List" key and rebuilds the company
     * spinner.
     */
    private void getCompanyList() {

        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).commonAPI("company_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        String data = object.getString("Company_List");
                        Type listType = new TypeToken<List<CompanyListModel>>() {
                        }.getType();
                        Company_List = new Gson().fromJson(data, listType);
                        setCompanySpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Choosing a company only stores its id for the save call. Unlike location, it starts no
     * further request.
     */
    private void setCompanySpinner() {

        Company_List.add(0,new CompanyListModel("SELECT",""));
        companyListSpinnerAdapter = new CompanyListSpinnerAdapter(this, Company_List);
        spinner_companylist.setAdapter(companyListSpinnerAdapter);
        spinner_companylist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                company_id = Company_List.get(i).getCompany_id();
                if (company_id.equals("")){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks for the indents of the chosen location on the memo date, with the date converted to
     * yyyy-MM-dd. If the date cannot be parsed, an empty string is sent instead.
     */
    private void getIndentList() {

        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getIndentList("indent_list",location,dateFormatterYMD(memo_date.getText().toString()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        String data = object.getString("Indent_List");
                        Type listType = new TypeToken<List<IndentListModel>>() {
                        }.getType();
                        // The new list replaces the old one, and setIndentSpinner builds a new
                        // adapter. The indent spinner then starts on the placeholder again, which
                        // sets indent_id back to empty.
                        IndentItem_List = new Gson().fromJson(data, listType);
                        setIndentSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Reorders the date fields from dd-MM-yyyy to yyyy-MM-dd without changing their values.
     * Parsing is lenient by default, so an out-of-range day rolls into the next month instead of
     * failing. Text that cannot be parsed at all returns "".
     */
    private String dateFormatterYMD(String dateString) {
        String finalDate="";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat formatter_date_ymd = new SimpleDateFormat("yyyy-MM-dd");
            Date originalFormatedDate = formatter.parse(dateString);
            finalDate = formatter_date_ymd.format(originalFormatedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    private void setIndentSpinner() {

        // Same placeholder pattern as the other spinners. A real indent has to be chosen before
        // save is allowed.
        IndentItem_List.add(0,new IndentListModel("SELECT","",""));
        indentListSpinnerAdapter = new IndentListSpinnerAdapter(this, IndentItem_List);
        spinner_indentlist.setAdapter(indentListSpinnerAdapter);
        spinner_indentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                indent_id = IndentItem_List.get(i).getIndent_id();
                if (indent_id.equals("")){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the header fields with the converted memo date, store id, company, location and
     * indent. Only a "Status" of "300" moves the flow on to loading items. Any other status is
     * logged and changes nothing on screen.
     */
    private void createCashPurchase() {

        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).createCashPurchase("create_cash_purchase",stores_uid,
                indent_id,memo_no.getText().toString(),dateFormatterYMD(memo_date.getText().toString()),
                particulars.getText().toString(),purchase_amount.getText().toString(),company_id,location);
        Log.e(TAG,"company_id " + company_id +"location "+location+"indent_id "+indent_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        Log.e(TAG,"response "+object.toString());
                        // org.json getString also turns a numeric 300 into the text "300", so the
                        // check passes for either JSON type.
                        if (object.getString("Status").equals("300")){
                            // The transaction id is kept only as the text of this view.
                            // saveCashPurchaseitem reads it back from here, so clearing the view
                            // loses the link to the saved header.
                            txn_id.setText(object.getString("txn_id"));
                            getIndentItem();
                        }
                    } catch (Exception e) {
                        Log.e(TAG,"Error "+e);
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Loads the items of the current indent for this store, using the "data" key of the reply. It
     * is called only after the header save succeeds.
     */
    private void getIndentItem() {

        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getIndentItem("get_indent_item",stores_uid,indent_id);
        Log.e(TAG,"IndentId "+ indent_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);

                    try {

                        JSONObject object = new JSONObject(response.body().string());
                        Log.e(TAG,"ItemResponse " + object.toString());
                        String data = object.getString("data");
                        Type listType = new TypeToken<List<CashPurchaseIndentModel>>() {}.getType();
                        // The new list replaces IndentList, so the submit handler and
                        // setButtonVisiblity both work on these items. The recycler gets a new
                        // adapter built on this same list.
                        IndentList = new Gson().fromJson(data, listType);
                        addCashPurchaseAdapter = new AddCashPurchaseAdapter(IndentList,AddCashPurchase.this);
                        recyclerView.setAdapter(addCashPurchaseAdapter);
                        setButtonVisiblity();

                    } catch (Exception e) {
                        Log.e(TAG,"Error" + e);
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * The submit and cancel row is shown only while IndentList has at least one entry. It is
     * hidden again once the list is emptied.
     */
    public void setButtonVisiblity(){
        if(IndentList.size() != 0){
            ll_button.setVisibility(View.VISIBLE);
        }
        else {

            ll_button.setVisibility(View.GONE);
        }
    }

    /**
     * The selected items become one JSON array string, sent as a single field together with the
     * transaction id read from txn_id and the current indent_id.
     */
    private void saveCashPurchaseitem(List<CashPurchaseIndentModel> selectedList) {

        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().setLenient().create();
        String products = gson.toJson(selectedList);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).saveCashPurchaseItem("save_item",stores_uid, txn_id.getText().toString(),indent_id,products);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);

                    try {

                        JSONObject object = new JSONObject(response.body().string());
                        String message = object.getString("messages");
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast(message);
                        // The server's "messages" text is shown. Only a "300" status clears and
                        // reloads the whole form; otherwise the items stay for another try.
                        if (object.getString("Status").equals("300")) {
                            IndentList.clear();
                            reset();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddCashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Empties every list and text field, sets the memo date back to today, and starts both list
     * fetches again. The fetches answer later, so the notify calls below run on the emptied data
     * first. New spinner adapters then replace these when the replies arrive.
     */
    private void reset(){
        Company_List.clear();
        Location_List.clear();
        IndentItem_List.clear();
        IndentList.clear();
        memo_date.setText(currentDate());
        txn_id.setText("");
        particulars.setText("");
        memo_no.setText("");
        purchase_amount.setText("");
        getLocationList();
        getCompanyList();
        // adapters exist only after their data has been loaded
        if (companyListSpinnerAdapter != null) {
            companyListSpinnerAdapter.notifyDataSetChanged();
        }
        if (locationListSpinnerAdapter != null) {
            locationListSpinnerAdapter.notifyDataSetChanged();
        }
        if (indentListSpinnerAdapter != null) {
            indentListSpinnerAdapter.notifyDataSetChanged();
        }
        if (addCashPurchaseAdapter != null) {
            addCashPurchaseAdapter.notifyDataSetChanged();
        }
        // IndentList was just cleared, so this always hides the submit and cancel row until a new
        // header is saved and its items load.
        setButtonVisiblity();

    }
}
