/*
 * Lets a store user record a material receipt against a DC chosen from a server list, then accept
 * some of that DC's items. onCreate binds the views, init wires the listeners, and the DC and
 * location lists are fetched through Retrofit, each becoming a spinner with a "SELECT" row at the
 * top. Picking a DC loads its header details. Picking a received-at location loads that location's
 * staff. Saving posts the receipt header, and the returned receipt id then drives loading the DC's
 * items and submitting the ticked ones. The selected ids live in shared String fields that the
 * spinner listeners write and the save and submit calls read. A successful submit, or Cancel,
 * clears the form and fetches the lists again.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.DcItemAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.DcnoSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.LocationListSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.StaffListSpinnerAdapter;
import in.co.raltavex.po.Model.DcItemModel;
import in.co.raltavex.po.Model.DcNoModel;
import in.co.raltavex.po.Model.LocationListModel;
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

/**
 * Form state is kept in fields so the asynchronous Retrofit callbacks can update views and ids
 * directly; Retrofit on Android delivers these callbacks on the main thread.
 */
public class AddMaterialReciept extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private DcItemAdapter dcItemAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView receipt_date, chalan_date,state_name,city_name,party_name, dc_date, location_name,po_no,po_date,delivery_date,address1,address2,address3,receipt_no;
    private Button btn_save_changes,btn_submit, btn_cancel;
    private EditText chalan,f_amount;
    private Spinner spinner_dcno, spinner_transit_point, spinner_received_at, spinner_received_by;
    /**
     * stores_uid comes from the user session in init and is sent with every store-specific
     * request. StaffId starts as "" so Save is refused until a real staff row has been picked.
     */
    private String stores_uid, StaffId = "";
    /**
     * Each list is replaced by a new Gson result when its response arrives. The DC, location and
     * staff lists then get a "SELECT" placeholder with an empty id at index 0, so spinner position
     * i maps straight to list index i.
     */
    private List<DcNoModel> Dcno_List = new ArrayList<>();
    /**
     * Holds the items of the saved receipt's DC; the RecyclerView adapter and the submit filter
     * both read this same list object.
     */
    private List<DcItemModel> DcItem_List = new ArrayList<>();
    private List<LocationListModel> Location_List = new ArrayList<>();
    private List<StaffListModel> Staff_List = new ArrayList<>();
    private DcnoSpinnerAdapter dcnoSpinnerAdapter;
    private LocationListSpinnerAdapter locationListSpinnerAdapter;
    private StaffListSpinnerAdapter staffListSpinnerAdapter;
    private FloatingActionButton fab;
    private String TAG = "AddMaterialReceipt";
    /**
     * These fields are filled by spinner listeners and server responses and later read as request
     * parameters. The DC and location ids start as "" so the save check treats them as unfilled
     * until their lists have loaded and a spinner has set them.
     */
    private String receiptDate,dc_id = "",transit_location = "",received_location = "",receipt_id,receipt_dc_id,po_id,f_paid;
    /**
     * Shown or hidden by setButtonVisiblity, depending on whether any DC items are loaded.
     */
    private LinearLayout ll_button;

    /**
     * Views must be bound before init runs, because init sets listeners and text on them. init
     * must also run before the two list requests, because it reads stores_uid, which getDcNoList
     * sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_material_reciept_activity);
        toolbar = findViewById(R.id.toolBar);
        ll_button = findViewById(R.id.ll_button);
        toolbar_title = findViewById(R.id.toolbar_title);
        receipt_date = findViewById(R.id.receipt_date);
        spinner_dcno = findViewById(R.id.spinner_dcno);
        spinner_transit_point = findViewById(R.id.spinner_transit_point);
        dc_date = findViewById(R.id.dc_date);
        party_name = findViewById(R.id.party_name);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        address3 = findViewById(R.id.address3);
        city_name = findViewById(R.id.city_name);
        state_name = findViewById(R.id.state_name);
        po_no = findViewById(R.id.po_no);
        po_date = findViewById(R.id.po_date);
        location_name = findViewById(R.id.location_name);
        delivery_date = findViewById(R.id.delivery_date);
        spinner_received_at = findViewById(R.id.spinner_received_at);
        spinner_received_by = findViewById(R.id.spinner_received_by);
        chalan_date = findViewById(R.id.chalan_date);
        chalan = findViewById(R.id.chalan);
        btn_save_changes = findViewById(R.id.btn_save_changes);
        f_amount = findViewById(R.id.f_amount);
        receipt_no = findViewById(R.id.receipt_no);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        init();
        getDcNoList();
        getLocationList();

    }

    /**
     * Wires every listener and prefills the receipt date. Nothing here touches the network, so it
     * can run before any list has loaded.
     */
    private void init()
    {
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Add Material Reciept");
        toolbar.setNavigationOnClickListener((view) -> {
            onBackPressed();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The prefilled date uses dd-MM-yyyy, the same pattern dateFormatterYMD parses when the
        // form is saved.
        receipt_date.setText(currentDate());
        receipt_date.setOnClickListener(view -> {datePicker(receipt_date);});
        // The chalan date has no default here. After reset it shows the text "dd-mm-yyyy", which
        // does not parse, so the chalan date goes to the server as "" unless one is picked.
        chalan_date.setOnClickListener(view -> {datePicker(chalan_date);});

        // Each of the four ids is "" while its spinner sits on the "SELECT" row or before its list
        // has loaded, so a single empty check covers both cases. The chalan number and dates are
        // not checked here.
        btn_save_changes.setOnClickListener(view -> {
            if (transit_location.equals("") ||received_location.equals("") || StaffId.equals("")||dc_id.equals(""))
            {
                ShowMessage.getInstance(this).ShowToast("Please fill all mandatory fields");
            }
            else
                {
                    // The paid flag comes only from whether an amount was typed: "250" gives "Y"
                    // and a blank field gives "N". The amount text is sent as it is in either
                    // case.
                    if (f_amount.getText().toString().equals("") || f_amount.getText() == null)
                    {
                        f_paid = "N";
                    } else
                        {
                            f_paid = "Y";
                        }

                    saveMaterialReceipt();
                }
        });

        // Submitting asks for confirmation first. Pressing NO just dismisses the dialog and sends
        // nothing.
        btn_submit.setOnClickListener(view -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure want to submit these items?")
                    .setPositiveButton("YES",
                            (dialog, id) -> {
                                List< DcItemModel > items = new ArrayList<>();
                                items.clear();

                                // only the items ticked in the list are submitted
                                for (int j = 0; j < DcItem_List.size(); j++)
                                {
                                    if (DcItem_List.get(j).isSelected())
                                    {
                                        items.add(DcItem_List.get(j));
                                    }
                                }
                                // If no item is ticked, the list is empty and the request is still
                                // sent, with "[]" as the item JSON.
                                saveItem(items);
                            })
                    .setNegativeButton("NO", null);
            AlertDialog alert = alertDialogBuilder.create();
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();
        });

        // Cancel discards the loaded items without telling the server. Any receipt header already
        // saved stays saved.
        btn_cancel.setOnClickListener(view -> {
            DcItem_List.clear();
            reset();
        });
    }

    /**
     * Formats the device's current date as two-digit day, two-digit month and four-digit year,
     * using the default locale.
     */
    private String currentDate() {
        Date dateobj = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(dateobj);
    }

    /**
     * The dialog always opens on today, not on the date already shown in the field. The same
     * picker serves both the receipt date and the chalan date.
     */
    private void datePicker(final TextView editField)
    {
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed through
                // unchanged. Only year, month and day are set, so the time of day left in
                // myCalendar is the moment the picker was opened.
                myCalendar.set(year, monthOfYear, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                String ConvertFormat = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                SimpleDateFormat ConvertFormat1 = new SimpleDateFormat(ConvertFormat);
                String formated_date = sdf.format(myCalendar.getTime());
                // receiptDate is overwritten by whichever field was picked last, receipt or
                // chalan, and its time part is the time the picker opened rather than midnight.
                receiptDate = ConvertFormat1.format (myCalendar.getTime ());
                editField.setText(formated_date);
            }
        };

        int year = myCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed.
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(AddMaterialReciept.this, listener, year, month, day
        ).show();
    }

    /**
     * Requests action "dc_list" for this store and turns the "DC_List" value into DcNoModel rows.
     * The progress bar is hidden on every outcome, but only a successful parse builds the spinner.
     */
    private void getDcNoList()
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getDcNoList("dc_list",stores_uid);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // A body that is not JSON, or lacks the "DC_List" key, throws into the
                        // catch below. The DC spinner is then not rebuilt and dc_id keeps its
                        // previous value.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        String DcNoList = jsonObject.getString("DC_List");

                        Type listType = new TypeToken<List< DcNoModel >>() {}.getType();
                        // Gson returns a new list object, so setDcnoSpinner has to run after this
                        // assignment for the adapter and listener to see it.
                        Dcno_List = new Gson().fromJson(DcNoList, listType);
                        setDcnoSpinner();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Sends the receipt header. Dates on screen are turned back from dd-MM-yyyy into yyyy-MM-dd,
     * and any blank or unparsable date becomes "". The location is sent as its displayed name, and
     * po_id is whatever the last DC details response stored.
     */
    private void saveMaterialReceipt()
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Captured before the request is sent, so the receipt is tied to the DC id that actually
        // went out in it, not the one selected when the reply arrives.
        String saved_dc_id = dc_id;
        Call<ResponseBody> call = service.saveMaterialReceipt("save_material_receipt", stores_uid,dateFormatterYMD(receipt_date.getText().toString()), dc_id, dateFormatterYMD(dc_date.getText().toString()),
                chalan.getText().toString(), dateFormatterYMD(chalan_date.getText().toString()), location_name.getText().toString(), dateFormatterYMD(delivery_date.getText().toString()),
                transit_location,received_location,StaffId,f_paid,f_amount.getText().toString(),po_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // If "receipt_no" or "receipt_id" is missing, the catch runs and the
                        // previous receipt_id and receipt_dc_id are left untouched.
                        String receiptNo = jsonObject.getString("receipt_no");
                        // Kept for getDcItem and saveItem, which load and submit the items of this
                        // receipt's DC, even if the DC spinner has since been changed.
                        receipt_id = jsonObject.getString("receipt_id");
                        receipt_dc_id = saved_dc_id;

                        receipt_no.setText(receiptNo);

                        // Items are loaded only after the header has been saved, because getDcItem
                        // and saveItem depend on receipt_dc_id and receipt_id set just above.
                        getDcItem();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * The placeholder is inserted here rather than at parse time, so it is added once for each
     * fresh list from getDcNoList.
     */
    private void setDcnoSpinner()
    {
        Dcno_List.add(0, new DcNoModel("SELECT",""));

        dcnoSpinnerAdapter = new DcnoSpinnerAdapter(AddMaterialReciept.this, Dcno_List);
        spinner_dcno.setAdapter(dcnoSpinnerAdapter);
        spinner_dcno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list including the placeholder. For example, i = 0 gives
                // "" and fetches nothing, while i = 2 gives the id of the second row the server
                // sent.
                dc_id = Dcno_List.get(i).getDc_id();
                Log.e(TAG,"dc_id"+dc_id);

                // Only a real DC triggers a details request. Going back to "SELECT" clears dc_id
                // but leaves the previously shown details on screen.
                if (!dc_id.equals(""))
                {
                    getDcDetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Requests action "location_list" with no store id. One list feeds both the transit-point
     * spinner and the received-at spinner.
     */
    private void getLocationList()
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.commonAPI("location_list");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        String LocationList = jsonObject.getString("Location_List");

                        Type listType = new TypeToken<List< LocationListModel >>() {}.getType();
                        Location_List = new Gson().fromJson(LocationList, listType);

                        // The placeholder is added once here, not in the two spinner setters,
                        // because both spinners share this list object.
                        Location_List.add(0, new LocationListModel("SELECT",""));

                        // Each spinner gets its own adapter over the same list, and
                        // locationListSpinnerAdapter ends up holding the received-at spinner's
                        // adapter.
                        setTransitPointSpinner();
                        setReceivedAtSpinner();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setTransitPointSpinner()
    {
        locationListSpinnerAdapter = new LocationListSpinnerAdapter(AddMaterialReciept.this, Location_List);
        spinner_transit_point.setAdapter(locationListSpinnerAdapter);
        spinner_transit_point.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An empty id from the placeholder row leaves transit_location "", which the Save
                // check rejects.
                transit_location = Location_List.get(i).getLocation_id();
                Log.e(TAG,"location_id"+transit_location);

                if (transit_location.equals(""))
                {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Besides recording the received-at location, this spinner drives which staff can be chosen as
     * the receiver.
     */
    private void setReceivedAtSpinner()
    {
        locationListSpinnerAdapter = new LocationListSpinnerAdapter(AddMaterialReciept.this, Location_List);
        spinner_received_at.setAdapter(locationListSpinnerAdapter);
        spinner_received_at.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                received_location = Location_List.get(i).getLocation_id();
                Log.e(TAG,"location_id"+received_location);

                // Only a real location loads staff. Choosing "SELECT" sets received_location to ""
                // but keeps the earlier staff list and StaffId.
                if (!received_location.equals(""))
                {
                    getStaffList(received_location);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Requests action "staff_list" for the given location id. Each reply replaces Staff_List and
     * rebuilds the received-by spinner from scratch.
     */
    private void getStaffList(String location_id)
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getStaffList("staff_list",location_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        String StaffList = jsonObject.getString("Staff_List");

                        Type listType = new TypeToken<List< StaffListModel >>() {}.getType();
                        // If two locations are picked quickly, the reply that arrives last decides
                        // which staff list is shown.
                        Staff_List = new Gson().fromJson(StaffList, listType);
                        setStaffSpinner();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setStaffSpinner()
    {
        // The staff list is new from Gson on each call, so the placeholder must be inserted again
        // each time.
        Staff_List.add(0, new StaffListModel("SELECT",""));

        staffListSpinnerAdapter = new StaffListSpinnerAdapter(AddMaterialReciept.this, Staff_List);
        spinner_received_by.setAdapter(staffListSpinnerAdapter);
        spinner_received_by.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The new adapter replaces the old one, so StaffId changes only when this listener
                // reports a selection from the new list.
                StaffId = Staff_List.get(i).getStaff_id();
                Log.e(TAG,"StaffId"+StaffId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Loads the header of the selected DC. Only status "300" fills the fields; any other status
     * leaves them as they were and shows no message.
     */
    private void getDcDetails()
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getDcDetails("dc_details",stores_uid,dc_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);

                        if (jsonObject.getString("status").equals("300")) {
                            // Only the first element of "dc_details" is used. An empty array
                            // throws into the catch below, and nothing is filled in.
                            JSONObject object = jsonObject.getJSONArray("dc_details").getJSONObject(0);
                            // po_id is kept for saveMaterialReceipt, which sends it with the
                            // receipt header.
                            po_id = object.getString("po_id");
                            // Server dates come in as yyyy-MM-dd and are shown as dd-MM-yyyy.
                            // dateFormatterYMD reverses this when the form is saved.
                            dc_date.setText(dateFormatter(object.getString("dc_date")));
                            party_name.setText(object.getString("party_name"));

                            address1.setText(object.getString("address1"));
                            address2.setText(object.getString("address2"));
                            address3.setText(object.getString("address3"));

                            city_name.setText(object.getString("city_name"));
                            state_name.setText(object.getString("state_name"));
                            po_no.setText(object.getString("po_no"));
                            location_name.setText(object.getString("location_name"));

                            po_date.setText(dateFormatter(object.getString("po_date")));
                            delivery_date.setText(dateFormatter(object.getString("delivery_date")));
                        }

                    } catch (Exception e) {
                        Log.e(TAG,"DcDetailResponse"+e);
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Turns year-month-day text into day-month-year text, returning "" when parsing throws,
     * including for null input. Parsing reads only the leading date, so text like a date followed
     * by " 10:30:00" still converts and drops the time.
     */
    private String dateFormatter(String date)
    {
        String outputDate="";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date getDate ;
        try {
            getDate = inFormat.parse(date);
            outputDate = outFormat.format(getDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Reverse of dateFormatter, from dd-MM-yyyy to yyyy-MM-dd. Blank text, or the "dd-mm-yyyy"
     * placeholder that reset writes, fails to parse and yields "".
     */
    private String dateFormatterYMD(String date)
    {
        String outputDate="";
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date getDate ;
        try {
            getDate = inFormat.parse(date);
            outputDate = outFormat.format(getDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Reuses the getDcDetails service method with action "get_dc_item". It fetches by
     * receipt_dc_id, not the current spinner value, so the items shown belong to the saved
     * receipt.
     */
    private void getDcItem()
    {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getDcDetails("get_dc_item",stores_uid,receipt_dc_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.e(TAG,"DcItemResponse "+jsonObject.toString());

                        // The items are under "data". A new adapter is built over the fresh list
                        // object, so the item views read exactly the list that submit filters.
                        String DcItemList = jsonObject.getString("data");

                        Type listType = new TypeToken<List< DcItemModel >>() {}.getType();
                        DcItem_List = new Gson().fromJson(DcItemList, listType);

                        dcItemAdapter = new DcItemAdapter(DcItem_List, AddMaterialReciept.this);
                        recyclerView.setAdapter(dcItemAdapter);

                        setButtonVisiblity();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * The button bar is shown whenever the item list is non-empty, and hidden when the server
     * returned no items.
     */
    public void setButtonVisiblity()
    {
        if (DcItem_List.size()!=0)
        {
            ll_button.setVisibility(View.VISIBLE);
        }
        else {
            ll_button.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the ticked items as one JSON string under action "save_item", together with the DC id
     * and receipt id from the most recent successful save.
     */
    private void saveItem(List< DcItemModel > itemlist)
    {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().setLenient().create();
        // The items are serialised in their current state, so ticks and any edits made through the
        // adapter go to the server.
        String ItemList =  gson.toJson(itemlist);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.saveItem("save_item", stores_uid, receipt_dc_id,receipt_id,ItemList);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.e(TAG,"saveItemResponse"+jsonObject.toString());

                        // Only status "300" clears the items and resets the form. Any other
                        // status shows the server's message and keeps the items on screen.
                        if (jsonObject.getString("status").equals("300"))
                        {
                            DcItem_List.clear();
                            reset();
                        }
                        else
                        {
                            ShowMessage.getInstance(AddMaterialReciept.this).ShowToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Something went wrong");
                    }
                }
                else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit"  ,"failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddMaterialReciept.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Empties the lists, restores the form text and refetches the DC and location lists. The new
     * spinners and their selection callbacks then reset dc_id and the location ids. Staff_List
     * stays empty until a received-at location is chosen again.
     */
    private void reset()
    {
        Dcno_List.clear();
        Location_List.clear();
        Staff_List.clear();

        receipt_date.setText(currentDate());
        dc_date.setText("");
        chalan.setText("");
        // This placeholder text cannot be parsed by dateFormatterYMD, so the next save sends an
        // empty chalan date unless one is picked.
        chalan_date.setText("dd-mm-yyyy");
        location_name.setText("");
        delivery_date.setText("");
        state_name.setText("");
        f_amount.setText("");
        po_date.setText("");
        po_no.setText("");
        party_name.setText("");
        address1.setText("");
        address2.setText("");
        address3.setText("");
        city_name.setText("");
        state_name.setText("");
        receipt_no.setText("");

        // Both requests are asynchronous, so the notifications below run on the cleared lists
        // first. The fresh lists arrive later, with new adapters attached to the spinners.
        getDcNoList();
        getLocationList();

        dcnoSpinnerAdapter.notifyDataSetChanged();
        locationListSpinnerAdapter.notifyDataSetChanged();
        staffListSpinnerAdapter.notifyDataSetChanged();
        dcItemAdapter.notifyDataSetChanged();

        // Both callers clear DcItem_List before calling reset, so this always hides the button
        // bar.
        setButtonVisiblity();
    }
}
