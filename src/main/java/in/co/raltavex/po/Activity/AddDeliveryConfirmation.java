/*
 * Lets a stores user raise a delivery confirmation (DC) for a purchase order and then submit the
 * chosen items. On start it loads the PO list for the session's stores_uid into a spinner with a
 * "SELECT" placeholder first, and picking a real PO fetches its header details into the text
 * views. Save posts the shown DC date and po_id to create a DC and keeps the returned dc_id. That
 * id then loads the DC's item list into the RecyclerView with every item pre-selected. Submit
 * posts the selected items under that dc_id, so it depends on Save having succeeded; all calls are
 * asynchronous and share state only through the po_id, dc_id and list fields.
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

import in.co.raltavex.po.Adapter.DeliveryConfirmationListAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.PoSpinnerAdapter;
import in.co.raltavex.po.Model.DeliveryConfirmationListModel;
import in.co.raltavex.po.Model.POModel;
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

public class AddDeliveryConfirmation extends AppCompatActivity {

    /**
     * DcDate shows the DC date as dd-MM-yyyy and its text is what Save sends. dc_no shows the
     * number returned when the DC is created. The remaining views display PO header values filled
     * by getPODetails.
     */
    private TextView DcDate, toolbar_title, po_date, party_name, address1, address2, address3,
            city, state_name, company_name, location_name, delivery_date, dc_no;

    private Toolbar toolBar;
    private Spinner spinner_po_list;
    private ProgressBar progressBar;
    private Button btn_save, btn_submit, btn_cancel;
    private String TAG = "AddDeliveryConfirmation";
    /**
     * Replaced wholesale by each getPoList response. setPoSpinner then inserts the placeholder at
     * index 0, so spinner positions map directly to list indices.
     */
    private List<POModel> PO_List = new ArrayList<>();
    private PoSpinnerAdapter poSpinnerAdapter;
    /**
     * po_id follows the spinner selection and is empty for the placeholder. stores_uid comes from
     * the user session. dc_id is set only after a successful create_dc response, and both the item
     * list request and Submit read it.
     */
    private String po_id, dc_date,stores_uid,dc_id;
    private RecyclerView recyclerView;
    private DeliveryConfirmationListAdapter deliveryConfirmationListAdapter;
    /**
     * Replaced by each item-list response; its size alone decides whether the button bar is shown.
     */
    private List<DeliveryConfirmationListModel> DeliveryConfirmList = new ArrayList<>();
    private LinearLayout ll_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_delivery_confirmation_activity);
        DcDate = findViewById(R.id.DcDate);
        toolBar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        spinner_po_list = findViewById(R.id.spinner_po_list);
        progressBar = findViewById(R.id.progressBar);
        po_date = findViewById(R.id.po_date);
        party_name = findViewById(R.id.party_name);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        address3 = findViewById(R.id.address3);
        recyclerView = findViewById(R.id.recyclerView);
        city = findViewById(R.id.city);
        state_name = findViewById(R.id.state_name);
        company_name = findViewById(R.id.company_name);
        location_name = findViewById(R.id.location_name);
        delivery_date = findViewById(R.id.delivery_date);
        btn_save = findViewById(R.id.btn_save);
        dc_no = findViewById(R.id.dc_no);
        btn_submit = findViewById(R.id.btn_submit);
        ll_button = findViewById(R.id.ll_button);
        btn_cancel = findViewById(R.id.btn_cancel);
        // init must run before getPoList because it reads stores_uid from the session, and
        // getPoList sends that value.
        init();
        getPoList();
        // The DC date defaults to today until the user picks another day.
        DcDate.setText(currentDate());
    }

    /**
     * Clears the lists and header fields, then re-requests the PO list. The new list arrives
     * asynchronously, and setPoSpinner installs a fresh spinner adapter when it does. The emptied
     * item list makes setButtonVisiblity hide the button bar.
     */
    private void reset() {
        PO_List.clear();
        DeliveryConfirmList.clear();
        dc_no.setText("");
        po_date.setText("");
        party_name.setText("");
        address1.setText("");
        address2.setText("");
        address3.setText("");
        state_name.setText("");
        company_name.setText("");
        location_name.setText("");
        delivery_date.setText("");
        city.setText("");
        getPoList();
        poSpinnerAdapter.notifyDataSetChanged();
        deliveryConfirmationListAdapter.notifyDataSetChanged();
        setButtonVisiblity();
    }

    private void init() {
        toolbar_title.setText("Add Delivery Confirmation");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        btn_save.setOnClickListener(view -> deliveryConfirmation());
        // Read from the session's user detail map under the "stores_uid" key; getPoList sends it
        // to scope the PO list.
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        DcDate.setOnClickListener(view -> datePicker());
        // Asks for confirmation first; only YES builds and posts the submission.
        btn_submit.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "Are you sure want to submit these items?")
                    .setPositiveButton("YES",
                            (dialog, which) -> {
                                // Built fresh on each confirmation from items still flagged
                                // selected; loading flags them all, so only items deselected
                                // afterwards drop out. If none remain, an empty JSON array is
                                // still posted.
                                List<DeliveryConfirmationListModel> submitList = new ArrayList<>();
                                submitList.clear();
                                for (int i = 0; i < DeliveryConfirmList.size(); i++) {
                                    if (DeliveryConfirmList.get(i).isSelected()) {
                                        submitList.add(DeliveryConfirmList.get(i));
                                    }
                                }
                                postDeliveryConfirmationList(submitList);
                            })
                    .setNegativeButton("NO", null);
            AlertDialog dialog = builder.create();
            dialog.setIcon(R.mipmap.ic_po_launcher);
            dialog.setTitle(R.string.app_name);
            dialog.show();
        });
        toolBar.setNavigationOnClickListener(v -> onBackPressed());
        // Cancel clears the form and reloads rather than closing the screen.
        btn_cancel.setOnClickListener(view -> reset());
    }

    private String currentDate() {
        Date c = Calendar.getInstance().getTime();
        // Day and month are zero-padded to two digits, matching the dd-MM-yyyy pattern
        // dateFormatter produces for the PO dates.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }

    private void datePicker() {
        // The dialog opens preset to today. The same Calendar is updated on selection, so it keeps
        // the time of day from when the picker was opened.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        final DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                // DatePickerDialog reports a zero-based month, the same convention Calendar.set
                // uses, so the value passes straight through.
                c.set(selectedyear, selectedmonth, selectedday);
                SimpleDateFormat mSDF = new SimpleDateFormat("dd-MM-yyyy");
                // Two renderings of the one chosen day: dd-MM-yyyy for the visible DcDate text,
                // and a full timestamp including the carried-over time stored in dc_date.
                SimpleDateFormat dcDateSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String selectedDate = mSDF.format(c.getTime());
                dc_date = dcDateSDF.format(c.getTime());
                DcDate.setText(selectedDate);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    private void getPoList() {
        progressBar.setVisibility(View.VISIBLE);
        // Requests action "po_list" for the current stores_uid; the response is handled on the
        // callback.
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getPoList("po_list", stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Each branch hides the progress bar itself, so adding a new branch must hide it
                // as well.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // The "PO_List" value is taken as JSON text and handed to Gson. A missing
                        // key or malformed JSON lands in the catch, so the spinner is never built
                        // and only a toast appears.
                        String jsonArray = object.getString("PO_List");
                        Type type = new TypeToken<List<POModel>>() {
                        }.getType();
                        PO_List = new Gson().fromJson(jsonArray, type);
                        setPoSpinner();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setPoSpinner() {
        // The placeholder carries an empty po_id, which onItemSelected treats as "no PO chosen".
        PO_List.add(0, new POModel("SELECT", ""));
        poSpinnerAdapter = new PoSpinnerAdapter(this, PO_List);
        spinner_po_list.setAdapter(poSpinnerAdapter);
        spinner_po_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports a selection as soon as an adapter is attached, normally
                // position 0. Thanks to the empty-id check below, that placeholder selection
                // triggers no details request.
                po_id = PO_List.get(position).getPo_id();
                Log.e(TAG,"location_id"+po_id);
                if (!po_id.equals("")) {
                    getPODetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private void getPODetails() {
        progressBar.setVisibility(View.VISIBLE);
        // Requests action "get_po_detail" for the currently selected po_id.
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getPODetails("get_po_detail", po_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Fields are filled in order, so a missing key throws partway through.
                        // Views set before it keep the new values, and later ones keep their old
                        // text. Both date fields go through dateFormatter, turning yyyy-MM-dd into
                        // dd-MM-yyyy.
                        po_date.setText(dateFormatter(jsonObject.getString("po_date")));
                        party_name.setText(jsonObject.getString("party_name"));
                        address1.setText(jsonObject.getString("address1"));
                        address2.setText(jsonObject.getString("address2"));
                        address3.setText(jsonObject.getString("address3"));
                        city.setText(jsonObject.getString("city"));
                        state_name.setText(jsonObject.getString("state_name"));
                        company_name.setText(jsonObject.getString("company_name"));
                        delivery_date.setText(dateFormatter(jsonObject.getString("delivery_date")));
                        location_name.setText(jsonObject.getString("location_name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Exception " + e);
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void deliveryConfirmation() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the DcDate text exactly as displayed (dd-MM-yyyy) together with whatever po_id the
        // spinner last set, under action "create_dc".
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).deliveryConfirmation(
                "create_dc", DcDate.getText().toString(), po_id);
        Log.e(TAG,"po_id "+po_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.e(TAG, jsonObject.toString());
                        // dc_id must be stored before getDeliveryCnfrmationItemList runs, because
                        // that method reads the field. If "messages" is missing, the item request
                        // has already been sent, and the catch still shows "Something went wrong".
                        dc_no.setText(jsonObject.getString("dc_no"));
                        dc_id = jsonObject.getString("dc_id");
                        getDeliveryCnfrmationItemList();
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast(jsonObject.getString("messages"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void getDeliveryCnfrmationItemList(){
        progressBar.setVisibility(View.VISIBLE);
        // Requests action "get_dc_item" for the newly created dc_id and the selected po_id.
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getDeliveryConfirmationItemList(
                "get_dc_item", dc_id,po_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String item_list = jsonObject.getString("item_list");
                        Type type = new TypeToken<List<DeliveryConfirmationListModel>>() {
                        }.getType();
                        // The parsed list replaces the field reference, so any earlier adapter
                        // keeps pointing at the old list. That is why a new adapter is created and
                        // attached each time.
                        DeliveryConfirmList = new Gson().fromJson(item_list, type);
                        // Every item starts selected, so Submit sends the whole list unless items
                        // are deselected in the list.
                        for(int i =0;i<DeliveryConfirmList.size();i++){
                            DeliveryConfirmList.get(i).setSelected(true);
                        }
                        deliveryConfirmationListAdapter = new DeliveryConfirmationListAdapter(DeliveryConfirmList, AddDeliveryConfirmation.this);
                        recyclerView.setAdapter(deliveryConfirmationListAdapter);
                        // Shows the button bar only now that the item list has been loaded.
                        setButtonVisiblity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void postDeliveryConfirmationList(List<DeliveryConfirmationListModel> data) {
        progressBar.setVisibility(View.VISIBLE);
        // Serialises the chosen items into a single JSON array string. It is sent as one parameter
        // with dc_id under action "save_dc_item".
        String jsonOutput = new GsonBuilder().setLenient().create().toJson(data);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).postDeliveryConfirmationList(
                "save_dc_item", dc_id, jsonOutput);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String status = jsonObject.getString("status");
                        Log.e(TAG, "postApprovedList" + jsonObject.toString());
                        // Only status "300" shows the server's "Msg" and closes the screen. Any
                        // other status is just logged, with the progress bar already hidden and
                        // the screen left open.
                        if (status.equals("300")) {
                            ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast(jsonObject.getString("Msg"));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Public and also called from reset. The button bar stays hidden whenever the item list is
     * empty, including before any DC has been created.
     */
    public void setButtonVisiblity() {
        if (DeliveryConfirmList.size() != 0) {
            ll_button.setVisibility(View.VISIBLE);
        } else {
            ll_button.setVisibility(View.GONE);
        }
    }

    /**
     * Converts server dates from yyyy-MM-dd to dd-MM-yyyy. parse reads from the start of the
     * string and ignores trailing text, so a value with a time part still converts. Unparseable or
     * null input is caught and yields "", which blanks the TextView.
     */
    private String dateFormatter(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd");
            Date parsedDate = inSDF.parse(date);
            SimpleDateFormat outSDF = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = outSDF.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
