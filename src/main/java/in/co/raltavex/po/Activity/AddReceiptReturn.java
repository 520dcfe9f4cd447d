/*
 * Screen for recording the return of a received consignment: it lists receipts, shows the chosen
 * receipt's details, saves a return header, then lists that receipt's items so selected ones can
 * be submitted against the return. Control runs through chained asynchronous Retrofit calls:
 * getrcpList fills the receipt spinner, and picking a receipt calls getRCPDetails, which fills the
 * text fields and the "return by" staff spinner. Save needs receipt_id and staff_id; a "300" reply
 * stores return_id and calls getReceiptItem. Submit sends the selected items under return_id. A
 * successful submit, or Cancel, calls reset, which clears the lists and fields and reloads the
 * receipts.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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

import in.co.raltavex.po.Adapter.ReceiptReturnListAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.RcpSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.StaffListSpinnerAdapter;
import in.co.raltavex.po.Model.ReceiptReturnListModel;
import in.co.raltavex.po.Model.ReceiptReturnModel;
import in.co.raltavex.po.Model.StaffListModel;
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

public class AddReceiptReturn extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private Button btn_save_changes;
    private Spinner rcp_spinner, return_by_spinner;
    private TextView return_date, receipt_date, po_no, po_date, challan_no, challan_date, transit_point, delivery_date,
            delivery_location, recd_at, staff_name, party_name, address1, address2, address3, city_name, state_name,
            freight_paid, freight_amt;
    private ProgressBar progressBar;
    /**
     * Backs the receipt spinner; after setRcp_spinner, index 0 is a "SELECT" row with an empty
     * receipt id, so spinner positions map straight onto list indices.
     */
    private List<ReceiptReturnListModel> rcp_list = new ArrayList<>();
    private RcpSpinnerAdapter rcpSpinnerAdapter;
    /**
     * Backs the "return by" spinner, rebuilt from each receipt-details reply with the same
     * "SELECT" placeholder at index 0.
     */
    private List<StaffListModel> StaffList = new ArrayList<>();
    private StaffListSpinnerAdapter staffListSpinnerAdapter;
    private String TAG = "AddReceiptReturn";
    /**
     * receipt_id and staff_id come from the two spinner selections and stay null until the first
     * selection fires; return_id is set only by a successful save reply.
     */
    private String receipt_id, staff_id, return_id;
    /**
     * Items of the chosen receipt, replaced by each get_receipt_item reply; the submit handler
     * reads each item's selected flag from this list.
     */
    private List<ReceiptReturnModel> ReturnReceipt_list = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Read once from the session in init and sent with every request.
     */
    private String stores_uid, stores_utype, location_id;
    private ReceiptReturnListAdapter receiptReturnListAdapter;
    private LinearLayout ll_button;
    private TextView receipt_no;
    private Button btn_submit, btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_receipt_return_activity);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        btn_save_changes = findViewById(R.id.btn_save_changes);
        rcp_spinner = findViewById(R.id.rcp_spinner);
        return_by_spinner = findViewById(R.id.return_by_spinner);
        return_date = findViewById(R.id.return_date);
        progressBar = findViewById(R.id.progressBar);
        receipt_date = findViewById(R.id.receipt_date);
        po_no = findViewById(R.id.po_no);
        po_date = findViewById(R.id.po_date);
        challan_no = findViewById(R.id.challan_no);
        challan_date = findViewById(R.id.challan_date);
        transit_point = findViewById(R.id.transit_point);
        delivery_date = findViewById(R.id.delivery_date);
        delivery_location = findViewById(R.id.delivery_location);
        recd_at = findViewById(R.id.recd_at);
        staff_name = findViewById(R.id.staff_name);
        party_name = findViewById(R.id.party_name);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        address3 = findViewById(R.id.address3);
        city_name = findViewById(R.id.city_name);
        state_name = findViewById(R.id.state_name);
        freight_paid = findViewById(R.id.freight_paid);
        freight_amt = findViewById(R.id.freight_amt);
        recyclerView = findViewById(R.id.recyclerView);
        ll_button = findViewById(R.id.ll_button);
        receipt_no = findViewById(R.id.receipt_no);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        // init must run before getrcpList, because the request sends stores_uid, stores_utype and
        // location_id, which init reads from the session; they would still be null otherwise.
        init();
        getrcpList();
    }

    private void init() {
        // The field starts at today in dd-MM-yyyy, the same pattern the picker writes and
        // dateFormatterYMD parses before sending.
        return_date.setText(currentDate());
        return_date.setOnClickListener((view) -> datePicker());
        toolbar_title.setText("Add Receipt Return");
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        // Three values from the session's user-details map, read by the keys "stores_uid",
        // "user_type" and "location_id".
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        stores_utype = Session_Manager_User.getInstance(this).getUserDetails().get("user_type");
        location_id = Session_Manager_User.getInstance(this).getUserDetails().get("location_id");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        btn_save_changes.setOnClickListener((view) -> {
            // Both ids must be non-null and non-empty. They are null before any selection, and the
            // "SELECT" placeholder rows set them to "". Either case keeps Save from calling the
            // server.
            if (receipt_id != null && staff_id != null && !receipt_id.equals("") && !staff_id.equals(""))
                saveReturnReceipt();
            else
                ShowMessage.getInstance(this).ShowToast("Please fill all mandatory fields");
        });
        btn_submit.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddReceiptReturn.this);
            // Nothing is sent until the user confirms with YES; NO only closes the dialog.
            builder.setMessage("Are you sure want to submit these items?").setPositiveButton("YES", (dialogInterface, i) -> {
                List<ReceiptReturnModel> list = new ArrayList<>();
                list.clear();
                // Copies only the items whose isSelected is true, keeping their order. If none are
                // selected, an empty list is still submitted and serialises as "[]".
                for (int j = 0; j < ReturnReceipt_list.size(); j++) {
                    if (ReturnReceipt_list.get(j).isSelected())
                        list.add(ReturnReceipt_list.get(j));
                }
                submitReceiptReturn(list);
            }).setNegativeButton("NO", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.show();
        });
        // Cancel drops the loaded items and resets the whole form, including reloading the receipt
        // list.
        btn_cancel.setOnClickListener((view -> {
            ReturnReceipt_list.clear();
            reset();
        }));
    }

    private void saveReturnReceipt() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        // Action "save_return_receipt" sends the user, receipt and staff ids with the return date.
        // The date is converted from the dd-MM-yyyy text to yyyy-MM-dd, so the day moves from the
        // front to the end. If parsing fails, an empty string is sent.
        Call<ResponseBody> req = apiService.saveReturnReceipt("save_return_receipt", stores_uid, receipt_id, staff_id, dateFormatterYMD(return_date.getText().toString()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The progress bar is hidden on every path, success, HTTP error or network
                    // failure, before any message is shown.
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // The reply's return_id is what submitReceiptReturn later sends, so items
                        // are only fetched once a "300" status has supplied it. Any other status
                        // shows the server's "msg".
                        if (object.getString("Status").equals("300")) {
                            receipt_no.setText(object.getString("return_no"));
                            return_id = object.getString("return_id");
                            getReceiptItem();
                        } else {
                            ShowMessage.getInstance(AddReceiptReturn.this).ShowToast(object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Formats the device's current date as dd-MM-yyyy using the default locale; init and reset
     * both use it to refill the return-date field.
     */
    private String currentDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * The dialog always opens on today's date rather than on the date currently in the field. The
     * same Calendar instance is captured by the listener and overwritten with the picked date.
     */
    private void datePicker() {
        Calendar calendar = Calendar.getInstance();
        int c_year = calendar.get(Calendar.YEAR);
        int c_month = calendar.get(Calendar.MONTH);
        int c_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so the picked month is passed
                // through without adjustment.
                calendar.set(year, month, day);
                // Uses the same dd-MM-yyyy pattern as currentDate, so dateFormatterYMD can parse
                // whichever value is in the field.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dateString = simpleDateFormat.format(calendar.getTime());
                return_date.setText(dateString);
            }
        }, c_year, c_month, c_day);
        pickerDialog.show();
    }

    private void getrcpList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        // Action "rcp_list" asks for the receipts available to this user, filtered by user type
        // and location.
        Call<ResponseBody> req = apiService.getRCPList("rcp_list", stores_uid, stores_utype, location_id);
        Log.e(TAG, "stores_utype " + stores_utype + "location_id " + location_id);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // getString on a field holding a JSON array returns the array's JSON text,
                        // which Gson then parses into a list of models. A missing "Receipt_List"
                        // key throws and goes to the catch block.
                        String Receipt_list = object.getString("Receipt_List");
                        Type type = new TypeToken<List<ReceiptReturnListModel>>() {
                        }.getType();
                        // Replaces rcp_list with a new list object; setRcp_spinner then inserts
                        // the placeholder and builds a fresh adapter over this new list.
                        rcp_list = new Gson().fromJson(Receipt_list, type);
                        setRcp_spinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setRcp_spinner() {
        // Inserting the placeholder at index 0 makes the spinner's initial selection yield an
        // empty receipt id, so no details request goes out until the user picks a real receipt.
        rcp_list.add(0, new ReceiptReturnListModel("SELECT", ""));
        rcpSpinnerAdapter = new RcpSpinnerAdapter(this, rcp_list);
        rcp_spinner.setAdapter(rcpSpinnerAdapter);
        rcp_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing "SELECT" again sets receipt_id to "", which also blocks Save in the
                // check in init.
                receipt_id = rcp_list.get(position).getReceipt_id();
                Log.e(TAG, "dc_id" + receipt_id);
                if (!receipt_id.equals(""))
                    getRCPDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getRCPDetails() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        // Action "rcp_details" returns the header fields of one receipt and the staff who can be
        // recorded as returning it.
        Call<ResponseBody> req = apiService.getRCPDetails("rcp_details", stores_uid, receipt_id);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // Only a "300" status fills the screen; any other status leaves the fields
                        // and the staff spinner unchanged and shows no message.
                        if (object.getString("status").equals("300")) {
                            String staff = object.getString("staff");
                            Type type = new TypeToken<List<StaffListModel>>() {
                            }.getType();
                            // The staff spinner is rebuilt on every receipt change.
                            // setReturn_by_spinner adds its own placeholder, so the previous staff
                            // choice is not carried over.
                            StaffList = new Gson().fromJson(staff, type);
                            setReturn_by_spinner();
                            // Only the first entry of the "detail" array is shown. An empty array
                            // throws here, so the header fields stay as they were and the generic
                            // toast appears.
                            JSONObject jsonObject = object.getJSONArray("detail").getJSONObject(0);

                            receipt_date.setText(jsonObject.getString("receipt_date"));
                            po_no.setText(jsonObject.getString("po_no"));
                            po_date.setText(jsonObject.getString("po_date"));
                            challan_no.setText(jsonObject.getString("challan_no"));
                            challan_date.setText(jsonObject.getString("challan_date"));
                            delivery_date.setText(jsonObject.getString("delivery_date"));
                            transit_point.setText(jsonObject.getString("transit_point"));
                            delivery_location.setText(jsonObject.getString("delivery_location"));
                            recd_at.setText(jsonObject.getString("recd_at"));
                            staff_name.setText(jsonObject.getString("staff_name"));
                            party_name.setText(jsonObject.getString("party_name"));
                            address1.setText(jsonObject.getString("address1"));
                            address2.setText(jsonObject.getString("address2"));
                            address3.setText(jsonObject.getString("address3"));
                            city_name.setText(jsonObject.getString("city_name"));
                            state_name.setText(jsonObject.getString("state_name"));
                            freight_paid.setText(jsonObject.getString("freight_paid"));
                            freight_amt.setText(jsonObject.getString("freight_amt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setReturn_by_spinner() {
        // Index 0 becomes a "SELECT" row with an empty staff id. Selecting it leaves staff_id as
        // "", which the Save check treats as unfilled.
        StaffList.add(0, new StaffListModel("SELECT", ""));
        staffListSpinnerAdapter = new StaffListSpinnerAdapter(this, StaffList);
        return_by_spinner.setAdapter(staffListSpinnerAdapter);
        return_by_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                staff_id = StaffList.get(position).getStaff_id();
                Log.e(TAG, "dc_id" + staff_id);
                if (!staff_id.equals("")) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the submit/cancel row only while ReturnReceipt_list holds at least one item; after
     * reset clears the list, the row is hidden.
     */
    public void setButtonVisibility() {
        if (ReturnReceipt_list.size() != 0)
            ll_button.setVisibility(View.VISIBLE);
        else
            ll_button.setVisibility(View.GONE);
    }

    private void getReceiptItem() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        // Reuses the getRCPDetails service method with action "get_receipt_item" and sends the
        // receipt id, not return_id; it runs only after a save reply has set return_id.
        Call<ResponseBody> req = apiService.getRCPDetails("get_receipt_item", stores_uid, receipt_id);
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        String data = object.getString("data");
                        Type type = new TypeToken<List<ReceiptReturnModel>>() {
                        }.getType();
                        // A new list and a new adapter are built on each call, so items from an
                        // earlier save do not stay on screen.
                        ReturnReceipt_list = new Gson().fromJson(data, type);
                        receiptReturnListAdapter = new ReceiptReturnListAdapter(ReturnReceipt_list, AddReceiptReturn.this);
                        recyclerView.setAdapter(receiptReturnListAdapter);
                        setButtonVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Converts dd-MM-yyyy into yyyy-MM-dd by parsing and reformatting. On any parse failure it
     * logs the stack trace and returns the empty string it started with.
     */
    private String dateFormatterYMD(String date) {
        String _date = "";
        try {
            Date d = new SimpleDateFormat("dd-MM-yyyy").parse(date);
            _date = new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _date;
    }

    private void submitReceiptReturn(List<ReceiptReturnModel> list) {
        progressBar.setVisibility(View.VISIBLE);
        // The selected items are serialised to one JSON array string and sent as a single
        // parameter together with return_id.
        Gson gson = new GsonBuilder().setLenient().create();
        String array = gson.toJson(list);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        // Action "save_item" ties the items to the return created by the last successful save;
        // return_id is whatever that reply supplied.
        Call<ResponseBody> call = apiService.submitReturnReceipt("save_item", stores_uid, return_id, array);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // Only a "300" status clears the items and resets the form; any other
                        // status shows the server's "msg" and keeps the items for another try.
                        Log.e(TAG, "submitReceiptReturn" + object.toString());
                        if (object.getString("status").equals("300")) {
                            ReturnReceipt_list.clear();
                            reset();
                        } else {
                            ShowMessage.getInstance(AddReceiptReturn.this).ShowToast(object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Empties the three lists in place. Because the spinner and item adapters were built over
     * these same list objects, they then have nothing to show. It also clears every text field and
     * restores today's date.
     */
    private void reset() {
        rcp_list.clear();
        StaffList.clear();
        ReturnReceipt_list.clear();
        return_date.setText(currentDate());
        receipt_no.setText("");
        receipt_date.setText("");
        po_no.setText("");
        po_date.setText("");
        delivery_date.setText("");
        state_name.setText("");
        challan_no.setText("");
        challan_date.setText("");
        transit_point.setText("");
        party_name.setText("");
        address1.setText("");
        address2.setText("");
        address3.setText("");
        city_name.setText("");
        delivery_location.setText("");
        recd_at.setText("");
        staff_name.setText("");
        freight_paid.setText("");
        freight_amt.setText("");
        // getrcpList is asynchronous, so the calls below run before its reply. When the reply
        // arrives, setRcp_spinner replaces rcp_list and its adapter with new ones.
        getrcpList();
        staffListSpinnerAdapter.notifyDataSetChanged();
        staffListSpinnerAdapter.notifyDataSetChanged();
        staffListSpinnerAdapter.notifyDataSetChanged();
        receiptReturnListAdapter.notifyDataSetChanged();
        // The item list is empty at this point, so the submit/cancel row is hidden until the next
        // save loads items again.
        setButtonVisibility();
    }
}
