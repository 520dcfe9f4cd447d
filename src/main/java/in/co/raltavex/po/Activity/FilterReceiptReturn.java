/*
 * Lets the user filter receipt-return records by a date range and, optionally, by item and
 * category. It lists the results and can delete a record or edit the items of one record in a
 * dialog. onCreate finds the views, init wires the date fields and sort button, and getItemList
 * starts a spinner chain in which choosing an item fetches that item's categories. Each server
 * call is an asynchronous Retrofit request that shows the progress bar and hides it on every
 * outcome, and its JSON reply is parsed with org.json and Gson. Filter state lives in fields that
 * getFilterRRList reads when sort is pressed, and ReceiptReturn_List carries the edit dialog's
 * rows from getReturnItem to the approve button.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.EditReceiptReturnAdapter;
import in.co.raltavex.po.Adapter.FilterReceiptReturnAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.ItemModel;
import in.co.raltavex.po.Model.ReceiptReturnModel;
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
 * The activity passes itself to FilterReceiptReturnAdapter. deleteReturnRecords and
 * dialogItemDetails are public and each takes one ReceiptReturnModel row.
 */
public class FilterReceiptReturn extends AppCompatActivity {


    private String TAG = "FilterReceiptReturn";

    /**
     * Store id read from the logged-in user's session in init. It is sent with the filter, delete,
     * edit and return-item requests.
     */
    private String stores_uid;

    private TextView toolbar_title;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ItemSpinnerAdapter itemSpinnerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private Spinner ItemSpinner,CategorySpinner;
    private TextView fromdate, todate;
    private Button btn_sort;
    /**
     * item and category hold the ids of the current spinner choices. Both start as empty strings,
     * so a sort made before any choice sends empty ids.
     */
    private String item = "",category_name,item_name,category = "";
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();
    /**
     * Backs the results list. It is replaced on a successful parse and cleared when the server
     * returns an empty array.
     */
    private List<ReceiptReturnModel> FilterRRList = new ArrayList<>();
    private FilterReceiptReturnAdapter filterReceiptReturnAdapter;
    /**
     * Rows shown in the edit dialog. getReturnItem replaces it each time a dialog opens, and the
     * approve button reads it.
     */
    private List<ReceiptReturnModel> ReceiptReturn_List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_receipt_return_activity);

        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);


        // init runs first because it reads the session and sets the default dates. getItemList
        // only fills the item spinner.
        init();
        getItemList();
    }

    private void init() {
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");

        toolbar_title.setText("Filter Receipt Return");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Both dates default to today, so sort can run at once with a one-day range.
        fromdate.setText(currentDate());
        todate.setText(currentDate());


        todate.setOnClickListener(view -> {
            datePicker(todate);
        });
        fromdate.setOnClickListener(view -> {
            datePicker(fromdate);
        });

        btn_sort.setOnClickListener(view -> {
            // Both fields hold dd-MM-yyyy text. If either is empty, a toast is shown and no
            // request is made.
            if(!fromdate.getText().toString().equals("") && !todate.getText().toString().equals(""))
            {
                getFilterRRList();
            }
            else
            {
                ShowMessage.getInstance(this).ShowToast("Date can't be empty");
            }
        });
    }

    private void datePicker(TextView date) {

        // The picker always opens at today's date, not at the date already shown in the field.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it goes straight into the
                // reused calendar.
                c.set(year, monthOfYear, dayOfMonth);
                // Uses the same dd-MM-yyyy pattern as currentDate, so dateFormatterYMD can parse
                // either source.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = sdf.format(c.getTime());
                date.setText(formattedDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Turns the displayed dd-MM-yyyy text into the yyyy-MM-dd form the filter request sends, by
     * parsing and then reformatting. The day, month and year fields are reordered and the hyphens
     * kept. On text that won't parse, the stack trace is printed and an empty string is returned.
     */
    private String dateFormatterYMD(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date parsed = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = outputFormat.format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }


    /**
     * Runs the filter query with the current dates and spinner ids and rebuilds the results
     * adapter from the reply. It is also called after a delete to reload the list.
     */
    private void getFilterRRList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // The action "rr_list" selects the query. The dates are converted to year-first form, and
        // item and category may be empty strings when no spinner choice was made.
        Call<ResponseBody> call = service.getFilterList("rr_list", stores_uid,dateFormatterYMD(fromdate.getText().toString()),dateFormatterYMD(todate.getText().toString()), item,category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Hidden before parsing, so the bar also goes away when the parse throws into
                    // the catch below.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String responseData = response.body().string();
                        JSONObject responseObj = new JSONObject(responseData);
                        Log.e(TAG ,"RR-Response "+responseObj);
                        // Emptiness is decided by comparing the raw array text with "[]". If the
                        // RR_List key is missing, getString throws and the catch shows "Something
                        // went wrong".
                        if (!responseObj.getString("RR_List").equals("[]")) {
                            String data = responseObj.getString("RR_List");
                            Type type = new TypeToken<List<ReceiptReturnModel>>() {
                            }.getType();
                            // A new list rather than clear(), so the current adapter keeps its
                            // rows if the parse below fails. A fresh adapter is then set over the
                            // parsed list, so no old rows survive.
                            FilterRRList = new ArrayList<>();
                            FilterRRList = new Gson().fromJson(data, type);
                            filterReceiptReturnAdapter = new FilterReceiptReturnAdapter(FilterRRList,FilterReceiptReturn.this, FilterReceiptReturn.this);
                            recyclerView.setAdapter(filterReceiptReturnAdapter);
                            filterReceiptReturnAdapter.notifyDataSetChanged();
                        } else {
                            // FilterRRList is the same object the current adapter holds, so
                            // clear() empties it. A new adapter over it then leaves the screen
                            // with no rows before the toast.
                            FilterRRList.clear();
                            filterReceiptReturnAdapter = new FilterReceiptReturnAdapter(FilterRRList,FilterReceiptReturn.this, FilterReceiptReturn.this);
                            recyclerView.setAdapter(filterReceiptReturnAdapter);
                            filterReceiptReturnAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("No data found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Deletes the record with this row's return id. On any successful HTTP reply it toasts the
     * server's message and reloads the filtered list.
     */
    public void deleteReturnRecords(ReceiptReturnModel model) {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Log.e(TAG,"getReturn_id"+model.getReturn_id());
        Call<ResponseBody> call = service.deleteReturnRecords("delete_record", stores_uid, model.getReturn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String responseData = response.body().string();
                        JSONObject responseObj = new JSONObject(responseData);
                        // The toast text comes from the "messages" key. If that key is missing,
                        // the catch runs and the list is not reloaded.
                        String message = responseObj.getString("messages");
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast(message);
                        // Reloads with whatever dates and spinner choices are on screen now, not
                        // those of the earlier query.
                        getFilterRRList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Opens a dialog listing the items of one return record. Its approve button sends the selected
     * items back through updateReturnItem.
     */
    public void dialogItemDetails(ReceiptReturnModel model) {
        Dialog dialog = new Dialog(FilterReceiptReturn.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        // With outside touches ignored, the dialog closes only through the close or approve
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        // This local RecyclerView is the dialog's own list and hides the activity's field of the
        // same name. getReturnItem fills it.
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button btn_approve = dialog.findViewById(R.id.btn_approve);

        btn_close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btn_approve.setOnClickListener(view -> {
            // Collects only rows whose isSelected flag is set, read from the model objects the
            // dialog's adapter was built over.
            List<ReceiptReturnModel> receiptReturnModels = new ArrayList<>();
            receiptReturnModels.clear();
            // getReturnItem gives ReceiptReturn_List a new empty list and fills it when its
            // response arrives. Until then it holds no items.
            for (int i = 0; i < ReceiptReturn_List.size(); i++) {
                if (ReceiptReturn_List.get(i).isSelected()) {
                    receiptReturnModels.add(ReceiptReturn_List.get(i));
                }
            }
            // Sent even when nothing is selected; the list is then serialized as an empty JSON
            // array.
            updateReturnItem(model.getReturn_id(), receiptReturnModels);
            dialog.dismiss();
        });

        // The request starts before show(), so the dialog opens empty and its rows appear when the
        // reply arrives.
        getReturnItem(model, recyclerView);

        dialog.show();
    }

    /**
     * Serializes the chosen rows to JSON and posts them with the action "edit_item" for the given
     * return id. The results list is not reloaded afterwards.
     */
    private void updateReturnItem(String return_id,List<ReceiptReturnModel> receiptReturnModels) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson=new GsonBuilder().setLenient().create();
        String editItems = gson.toJson(receiptReturnModels);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.updateReturnItem("edit_item", stores_uid, return_id, editItems);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject responseObj = new JSONObject(response.body().string());
                        // A toast with the server's msg appears only when Status is "300". Any
                        // other Status value shows nothing.
                        if (responseObj.getString("Status").equals("300")) {
                            ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast(responseObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }


    /**
     * Fills the dialog's own RecyclerView from the "data" array. The parsed list also fills the
     * ReceiptReturn_List field, which the approve button reads.
     */
    private void getReturnItem(ReceiptReturnModel model, RecyclerView recyclerView) {
        // items and the field point at the same new list. The callback fills items, so a later
        // call that replaces the field does not get rows from this earlier reply.
        List<ReceiptReturnModel> items = ReceiptReturn_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getReturnItem("get_return_item", stores_uid, model.getReturn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Reads the "data" key as JSON text. If the key is missing, the catch runs
                        // and the dialog keeps an empty list.
                        String responseData = new JSONObject(response.body().string()).getString("data");
                        Type type = new TypeToken<List<ReceiptReturnModel>>() {
                        }.getType();
                        // addAll fills the shared list in place, so the approve button sees the
                        // same ReceiptReturnModel objects the adapter shows.
                        items.addAll(new Gson().fromJson(responseData, type));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterReceiptReturn.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The adapter gets the activity as well as the shared list.
                        EditReceiptReturnAdapter returnItemAdapter = new EditReceiptReturnAdapter(items, FilterReceiptReturn.this);
                        recyclerView.setAdapter(returnItemAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Fetches every item with the action "item_list" and fills the item spinner. It runs once,
     * from onCreate.
     */
    private void getItemList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.commonAPI("item_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String responseData = new JSONObject(response.body().string()).getString("Item_List");
                        Type type = new TypeToken<List<ItemModel>>() {
                        }.getType();
                        // Replaces the list with the parsed one. setItemSpinner then adds a
                        // placeholder at its head.
                        Item_List = new Gson().fromJson(responseData, type);
                        setItemSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }


    /**
     * Builds the item spinner over Item_List with a "SELECT" entry first, and wires selection to
     * the category fetch.
     */
    private void setItemSpinner() {
        // The placeholder has an empty id. Spinner position i therefore indexes Item_List
        // directly, with position 0 meaning no item.
        Item_List.add(0, new ItemModel("SELECT", ""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);
        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter was built over this same list, so position i is the Item_List index.
                item = Item_List.get(i).getItem_id();
                item_name = Item_List.get(i).getItem_name();
                // The placeholder's empty id skips the category request. That includes the
                // spinner's first report of position 0, so no category fetch runs at start.
                if(!item.equals(""))
                {
                    getCategoryList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the categories of the item whose id is in the item field and rebuilds the category
     * spinner. It runs on each real item choice.
     */
    private void getCategoryList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getCategoryList("item_category",item);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String responseData = new JSONObject(response.body().string()).getString("Category_List");
                        Type type = new TypeToken<List<CategoryModel>>() {
                        }.getType();
                        // Replaces the previous item's categories with the new list.
                        Category_List = new Gson().fromJson(responseData, type);
                        setCategorySpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }
    private void setCategorySpinner() {
        // Same placeholder scheme as the item spinner. Position 0 yields an empty category id, and
        // later positions index the list directly.
        Category_List.add(0, new CategoryModel("SELECT", ""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);
        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen id is stored in the category field, which the next sort sends.
                category = Category_List.get(i).getCategory_id();
                category_name = Category_List.get(i).getCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }




    /**
     * Today's date as dd-MM-yyyy in the default locale, the same form the picker writes, so either
     * can be passed to dateFormatterYMD.
     */
    private String currentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }
}
