/*
 * Builds an indent header: it loads locations from the server, loads that location's staff once
 * one is picked, and lets the user choose an indent date and an estimated supply date. submit()
 * checks the indent date against the year bounds that getYear() fetched, then checks that every
 * field is filled, turns both dates into yyyy-MM-dd and calls postIndent(). When the reply has
 * status "300", postIndent() opens AddNewIndentItem with the new indent's number and id. The
 * network callbacks write the fields that submit() and postIndent() read later. One progress bar
 * is shown when each request starts and hidden when any of them ends.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.SpinnerAdapter.LocationListSpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.StaffListSpinnerAdapter;
import in.co.raltavex.po.Model.LocationListModel;
import in.co.raltavex.po.Model.StaffListModel;
import in.co.raltavex.po.R;
import in.co.raltavex.po.RestApiConnection.POAPIService;
import in.co.raltavex.po.RestApiConnection.RetrofitClient;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.ShowMessage.ShowMessage;

import java.lang.reflect.Type;
import java.text.ParseException;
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

public class AddIndent extends AppCompatActivity {

    private Toolbar toolBar;
    private TextView indentDate,estimatedDate,toolbar_title;
    private Spinner spinner_location_list,spinner_staff_list;
    private Button btn_create_indent,btn_reset;
    private ProgressBar progressBar;
    /**
     * location and StaffId hold the ids picked in the two spinners. An empty string means nothing
     * is picked yet, or the "SELECT" placeholder is picked. frmdate and todate hold the year
     * bounds, as dd-MM-yyyy text, once getYear() succeeds.
     */
    private String indent_date,supply_date,location = "",StaffId = "",frmdate = "",todate = "";
    private String TAG = "NewIndent",stores_uid;
    private LocationListSpinnerAdapter locationListSpinnerAdapter;
    private StaffListSpinnerAdapter staffListSpinnerAdapter;
    /**
     * The network callbacks replace these lists with new ones, so adapters and listeners must read
     * them again rather than keep a reference to the old list.
     */
    private List<LocationListModel> Location_List = new ArrayList<>();
    private List<StaffListModel> Staff_List = new ArrayList<>();
    /**
     * submit() parses these again from frmdate and todate on every call; nothing else reads them.
     */
    private Date stores_eyr,stores_syr;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_indent_activity);
        indentDate = findViewById(R.id.indent_date);
        estimatedDate = findViewById(R.id.estimated_date);
        btn_reset = findViewById(R.id.btn_reset);
        btn_create_indent = findViewById(R.id.btn_create_indent);
        progressBar = findViewById(R.id.progressBar);
        spinner_location_list = findViewById(R.id.indent_from);
        spinner_staff_list = findViewById(R.id.spinner_staff_list);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolBar = findViewById(R.id.toolBar);
        // init() needs every view above to be bound first, because it sets text and listeners on
        // them at once.
        init();
    }

    private void init(){
       toolbar_title.setText("New Indent");
       //Session Data
       stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
       // The staff spinner gets an adapter over the still-empty list right away, so reset() can
       // notify it even if no location has been picked.
       staffListSpinnerAdapter = new StaffListSpinnerAdapter(this,Staff_List);
       spinner_staff_list.setAdapter(staffListSpinnerAdapter);
       // Created over the empty list so reset() has a location adapter to notify before the
       // location list has loaded.
       locationListSpinnerAdapter = new LocationListSpinnerAdapter(this,Location_List);
       // The indent date starts as today in the same dd-MM-yyyy form that submit() parses. The
       // estimated date starts blank, and submit() treats a blank value as a missing field.
       indentDate.setText(currentDate());
       indentDate.setOnClickListener(view -> datePicker(indentDate));
       estimatedDate.setOnClickListener(view -> datePicker(estimatedDate));
       //Click Events
       btn_create_indent.setOnClickListener(view -> startActivity(new Intent(AddIndent.this,AddNewIndentItem.class)));
       btn_reset.setOnClickListener(view -> reset());
       btn_create_indent.setOnClickListener(view -> submit());
       toolBar.setNavigationOnClickListener(view -> onBackPressed());
       // Both requests run at the same time and finish in any order.
       getLocationList();
       // This fills frmdate and todate, which submit() parses as dd-MM-yyyy. The bounds check
       // needs this response to have arrived with status "300"; until then they are "", which
       // does not parse, so submit() only says the field data is missing.
       getYear();
    }

    /**
     * Checks run in a fixed order: the date bounds first, then the mandatory fields, then the date
     * conversion, and only after that postIndent(). Any dd-MM-yyyy parse failure in the outer
     * block stops everything with a toast.
     */
    private void submit(){
        try {
            // All three dates parse to midnight, so comparing them compares whole days.
            Date date2 = new SimpleDateFormat("dd-MM-yyyy").parse(indentDate.getText().toString());
            stores_syr = new SimpleDateFormat("dd-MM-yyyy").parse(frmdate);
            stores_eyr = new SimpleDateFormat("dd-MM-yyyy").parse(todate);

            // before() and after() are strict, so both bounds are inclusive. An indent date equal
            // to frmdate or to todate reaches the field checks; a date one day past todate opens
            // the error dialog.
            if(date2.before(stores_syr)) {
                errorDialog();
            } else if(date2.after(stores_eyr)){errorDialog();}
            else {

                // Picking the "SELECT" placeholder sets an id of "", so it counts as a missing
                // choice here, just as not picking anything does.
                if(estimatedDate.getText().toString().equals("") ||
                        location.equals("") ||
                        StaffId.equals("")){
                    ShowMessage.getInstance(this).ShowToast("All fields are mandatory");
                }else {

                    String strIndentDate = indentDate.getText().toString();
                    String strSupplyDate = estimatedDate.getText().toString();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    Date date1 = new Date();
                    try {
                        date = formatter.parse(strIndentDate);
                        date1 = formatter.parse(strSupplyDate);
                        // Day, month and year are reordered into yyyy-MM-dd. This replaces the
                        // yyyy-MM-dd HH:mm:ss value that datePicker() wrote into indent_date, so
                        // the server gets the plain date form.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        indent_date = outputFormat.format(date);
                        supply_date = outputFormat.format(date1);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // postIndent() reads indent_date, supply_date, location and StaffId from the
                    // fields as they were just set, not from its arguments.
                    postIndent();

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ShowMessage.getInstance(this).ShowToast("Failed to get field data");
        }

    }
    /**
     * Uses the default locale. The patterns in submit() without a locale also use the default
     * locale, so the text it produces parses back.
     */
    private String currentDate() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat simpleDateFormatDM = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return simpleDateFormatDM.format(today);
    }

    /**
     * The dialog always opens on today's date, not on the date the field already shows. It writes
     * its pick back into whichever TextView was passed in.
     */
    private void datePicker(TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int sel_year, int sel_month, int sel_day_of_month) {
                // DatePicker reports a zero-based month, which is what Calendar.set expects, so
                // the value is passed through as it is.
                calendar.set(sel_year, sel_month, sel_day_of_month);
                //display date format
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                //output date format
                SimpleDateFormat sdf_out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = simpleDateFormat.format(calendar.getTime());
                indent_date = sdf_out.format(calendar.getTime());
                textView.setText(date);
            }
        }, year, month, day_of_month);
        datePickerDialog.show();
    }

    /**
     * Asks the server for all locations. The reply's "Location_List" value is turned into the
     * spinner's list, with a placeholder put first.
     */
    private void getLocationList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.commonAPI("location_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    // The bar is hidden before parsing starts, so a parse error ends with the bar
                    // already gone.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String response_string  = response.body().string();
                        JSONObject jsonObject = new JSONObject(response_string);
                        // getString returns the array's JSON text, which Gson then maps to
                        // LocationListModel objects. If the key is missing, this throws, and the
                        // catch below shows "Something went wrong".
                        String Location_list = jsonObject.getString("Location_List");
                        Type type = new TypeToken<List<LocationListModel>>(){}.getType();
                        // A new list replaces the field here; it is not filled in place.
                        // setLocationSpinner() then builds a new adapter over this list.
                        Location_List = new Gson().fromJson(Location_list, type);
                        setLocationSpinner();

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(AddIndent.this).ShowToast("Something went wrong");
                    }
                }else{
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");

            }
        });
    }

    /**
     * Called on each pick of a real location. The reply replaces Staff_List and rebuilds the staff
     * spinner, so earlier staff entries go away.
     */
    private void getStaffList(String location_id) {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getStaffList("staff_list",location_id);
        Log.e(TAG,"getStaffList " + location_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String response_string  = response.body().string();
                        JSONObject jsonObject = new JSONObject(response_string);
                        String staff_list = jsonObject.getString("Staff_List");
                        Type type = new TypeToken<List<StaffListModel>>(){}.getType();
                        Staff_List = new Gson().fromJson(staff_list, type);
                        setStaffSpinner();
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(AddIndent.this).ShowToast("Something went wrong");
                    }
                }else{
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");

            }
        });
    }

    /**
     * Clears both lists and reloads locations. It leaves location and StaffId as they were until a
     * spinner reports a new selection.
     */
    private void reset(){
        Location_List.clear();
        Staff_List.clear();
        // The load is asynchronous, so the date resets and notifies below run before the new list
        // arrives. When it does arrive, it replaces Location_List and sets a fresh adapter.
        getLocationList();
        indentDate.setText(currentDate());
        estimatedDate.setText("");
        locationListSpinnerAdapter.notifyDataSetChanged();
        staffListSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Puts a "SELECT" entry with an empty id at index 0, so position n in the spinner matches
     * index n in Location_List.
     */
    private void setLocationSpinner(){
        Location_List.add(0,new LocationListModel("SELECT", ""));
        locationListSpinnerAdapter = new LocationListSpinnerAdapter(this,Location_List);
        // After a new adapter is set, the spinner reports its first selection, position 0. That is
        // the placeholder, and its empty id skips the staff fetch and clears location.
        spinner_location_list.setAdapter(locationListSpinnerAdapter);
        spinner_location_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                    // Reads the Location_List field when the event happens, which is the same list
                    // the current adapter was built from.
                    location = Location_List.get(pos).getLocation_id();
                    Log.e(TAG,"location_id" + location);
                    if(!location.equals("")){
                        // staff List
                        getStaffList(location);
                    }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Same layout as the location spinner: a placeholder with an empty id at index 0, a fresh
     * adapter, and a listener that reads the field.
     */
    private void setStaffSpinner(){
        Staff_List.add(0,new StaffListModel("SELECT", ""));
        staffListSpinnerAdapter = new StaffListSpinnerAdapter(this,Staff_List);
        spinner_staff_list.setAdapter(staffListSpinnerAdapter);
        spinner_staff_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The first selection the spinner reports after a new adapter is the placeholder,
                // so StaffId becomes "" each time the staff list is rebuilt.
                StaffId = Staff_List.get(pos).getStaff_id();
                Log.e(TAG,"StaffId" + StaffId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Sends the indent header and, on status "300", moves to item entry with the values the server
     * assigned.
     */
    private void postIndent() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // The financial year's start, frmdate, is sent with the indent, in the dd-MM-yyyy form the
        // year reply gave.
        Call<ResponseBody> call = service.postIndent("order_indent", stores_uid, indent_date, supply_date ,
                location, StaffId, frmdate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String response_string  = response.body().string();
                        JSONObject jsonObject = new JSONObject(response_string);
                        Log.e(TAG,"IndentResponse " + jsonObject.toString());
                        String status = jsonObject.getString("status");
                        // If indent_no or indent_id is missing from the reply, getString throws
                        // before the status is checked, so such replies show "Something went
                        // wrong".
                        String indent_no  = jsonObject.getString("indent_no");
                        String indent_id = jsonObject.getString("indent_id");

                        // Any other status, when both keys are present, ends here with no message.
                        if(status.equals("300")) {
                            Intent intent = new Intent(AddIndent.this,AddNewIndentItem.class);
                            intent.putExtra("location",location);
                            intent.putExtra("indent_date",indent_date);
                            intent.putExtra("indent_no",indent_no);
                            intent.putExtra("indent_id",indent_id);
                            // This screen is not finished, so going back from item entry returns
                            // to it.
                            startActivity(intent);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(AddIndent.this).ShowToast("Something went wrong");
                    }
                }else{
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");

            }
        });
    }

    /**
     * Fetches the year bounds for stores_uid. Only a reply with status "300" sets frmdate and
     * todate.
     */
    private void getYear() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getYear("login_year",stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String response_string  = response.body().string();
                        JSONObject jsonObject = new JSONObject(response_string);
                        // Any other status leaves the bounds as they were, which is "" before the
                        // first success. submit() then cannot parse them.
                        if(jsonObject.getString("status").equals("300")) {
                            frmdate =jsonObject.getString("stores_syr");
                            todate = jsonObject.getString("stores_eyr");
                        }

                    }catch (Exception e){
                        Log.e(TAG,"InsideException");
                        e.printStackTrace();
                        ShowMessage.getInstance(AddIndent.this).ShowToast("Something went wrong");
                    }
                }else{
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");

                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddIndent.this).ShowToast("Failed to get field data");

            }
        });
    }
    /**
     * Shows the allowed range using the frmdate and todate text as the server sent it. The OK
     * button only closes the dialog.
     */
    private void errorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddIndent.this);
        builder.setMessage("Indent date should between"+frmdate+" To "+ todate)
                .setPositiveButton("OK", (dialog, id) -> {});
        // Create the AlertDialog object
        AlertDialog dialog = builder.create();
        // Icon and title are set on the built dialog, after create() and before show().
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(R.string.app_name);
        dialog.show();
    }



}
