/*
 * Shows cash purchase records for the logged-in store, filtered by a date range and an optional
 * item and category, and offers public methods to delete a record or to edit its item lines in a
 * dialog. onCreate binds the views, init sets both dates to today and wires the pickers and the
 * sort button, and getItemList fills the item spinner; choosing a real item then fetches that
 * item's categories into the second spinner. The sort button sends the two dates, converted to
 * year-month-day, with the current item and category ids, and binds the returned rows to a new
 * adapter. Every request is enqueued through Retrofit, and each callback hides the shared progress
 * bar and reports errors as toasts.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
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

import in.co.raltavex.po.Adapter.EditCPItemAdapter;
import in.co.raltavex.po.Adapter.FilterCashPurchaseAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CashPurchaseModel;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.ItemModel;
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

public class FilterCashPurchase extends AppCompatActivity {

    private String TAG = "FilterCashPurchase";
    private Toolbar toolbar;
    private TextView toolbar_title;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Read once from the user session in init and sent with the filter, delete, edit and item-line
     * requests; it is not read again while the screen stays open.
     */
    private String stores_uid;
    private FilterCashPurchaseAdapter cashPurchaseAdapter;

    private Button btn_sort;
    private TextView fromdate, todate;

    private Spinner ItemSpinner, CategorySpinner;
    /**
     * Ids chosen in the two spinners. They are empty until a real choice is made, and the "SELECT"
     * placeholder row also carries an empty id, so picking it sends an empty value again.
     * getFilterCPList reads both at the moment the sort button is pressed.
     */
    private String item = "", category = "";
    private ItemSpinnerAdapter itemSpinnerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private String item_name, category_name;

    /**
     * Replaced wholesale by each successful item or category fetch. The spinner setup then inserts
     * a placeholder at index 0, so spinner position i maps straight to index i of these lists.
     */
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();
    /**
     * Rows bound to the results list; a new list and adapter are set by every filter response.
     */
    private List<CashPurchaseModel> FilterCPList = new ArrayList<>();

    /**
     * Item lines of the transaction open in the edit dialog. CPItemList points it at a fresh list
     * for each dialog, and the approve button reads the isSelected flags of its entries.
     */
    private List<CashPurchaseModel> CPItem_List = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_cash_purchase_activity);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);

        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);
        // The views must be looked up first because init uses the toolbar, the result list and the
        // date fields; getItemList then starts the only request made at start-up.
        init();
        getItemList();
    }

    private void init() {
        stores_uid = Session_Manager_User.getInstance(FilterCashPurchase.this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Filter Cash Purchase");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Both fields start as today's date in the same dd-MM-yyyy form the picker writes, which
        // is the form dateFormatterYMD expects to parse.
        fromdate.setText(currentDate());
        todate.setText(currentDate());

        todate.setOnClickListener(view -> datePicker(todate));
        fromdate.setOnClickListener(view -> datePicker(fromdate));
        btn_sort.setOnClickListener(view -> {
            // Empty text in either field shows a toast instead of sending a request; otherwise the
            // request is built from whatever text the fields hold at this moment.
            if (!fromdate.getText().toString().equals("") && !todate.getText().toString().equals("")) {
                getFilterCPList();
            } else {
                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Date can't be empty");
            }
        });
    }

    // date picker dialog
    private void datePicker(TextView dateText) {
        // The dialog opens on today's date each time, not on the date already shown in the field.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the values can be set
                // directly; picking the third month gives monthOfYear 2, which formats as "03".
                c.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String selectedDate = simpleDateFormat.format(c.getTime());
                dateText.setText(selectedDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    // cp value
    private void getFilterCPList() {
        // The bar stays visible until one of the callbacks below hides it. A second press while a
        // request is running starts another request, and whichever response arrives last decides
        // the rows shown.
        progressBar.setVisibility(View.VISIBLE);
        // Arguments are the action "cp_list", the store id, the two dates converted to yyyy-MM-dd,
        // and the item and category ids, which may be empty. A date text that cannot be parsed is
        // sent as an empty string.
        RetrofitClient.getClient().create(POAPIService.class)
                .getFilterList("cp_list", stores_uid,
                        dateFormatterYMD(fromdate.getText().toString()), dateFormatterYMD(todate.getText().toString()), item, category)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Hidden before parsing, so a parse failure below still leaves the bar
                            // hidden and only shows the generic toast.
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                Log.e(TAG, "CP-Response " + jsonObject.toString());
                                // getString returns the JSON array in text form; an empty array
                                // comes back as exactly "[]", which is what selects the no-data
                                // branch. A missing "CP_List" key throws and lands in the catch.
                                String cpList = jsonObject.getString("CP_List");
                                if (!cpList.equals("[]")) {
                                    String strFilterList = jsonObject.getString("CP_List");
                                    Type listType = new TypeToken<List<CashPurchaseModel>>() {
                                    }.getType();

                                    // A new list rather than clear(), so the adapter on screen
                                    // keeps its rows if the parse below fails.
                                    FilterCPList = new ArrayList<>();
                                    FilterCPList = new Gson().fromJson(strFilterList, listType);
                                    // A new adapter is built on every response rather than
                                    // updating the previous one.
                                    cashPurchaseAdapter = new FilterCashPurchaseAdapter(FilterCPList, FilterCashPurchase.this, FilterCashPurchase.this);
                                    recyclerView.setAdapter(cashPurchaseAdapter);
                                    cashPurchaseAdapter.notifyDataSetChanged();
                                } else {
                                    // Empty result: the list is cleared in place and an empty
                                    // adapter bound, so rows from an earlier search disappear
                                    // before the "No data found" toast.
                                    FilterCPList.clear();
                                    cashPurchaseAdapter = new FilterCashPurchaseAdapter(FilterCPList, FilterCashPurchase.this, FilterCashPurchase.this);
                                    recyclerView.setAdapter(cashPurchaseAdapter);
                                    cashPurchaseAdapter.notifyDataSetChanged();
                                    ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("No data found");

                                }
                            } catch (Exception e) {
                                // Any failure while reading or parsing, including a missing key,
                                // ends here; the adapter already on screen stays bound.
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            // A non-2xx HTTP status: the body is not read, and the toast is the
                            // same as for a network failure.
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called when the request cannot be sent or the response cannot be read; a
                        // null message is logged as "failednull".
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });
    }

    /**
     * Converts dd-MM-yyyy text to yyyy-MM-dd by parsing and reformatting; day 07 of month 11 comes
     * out as the year, then 11, then 07. SimpleDateFormat is lenient by default, so an
     * out-of-range day such as 32 rolls into the next month instead of failing.
     */
    private String dateFormatterYMD(String strDate) {
        String finalDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = inputFormat.parse(strDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            finalDate = outputFormat.format(date);
        } catch (Exception e) {
            // Unparseable text, empty text included, is only logged; the method then returns the
            // empty string it started with, and the caller sends that to the server.
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Deletes the transaction identified by the model's txn_id. On success it shows the server's
     * "messages" text and reruns the current filter so the list reflects the deletion; no
     * confirmation is asked here.
     */
    public void deleteCPRecords(CashPurchaseModel model) {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class)
                .deleteCPRecords("delete_cash_purchase", stores_uid, model.getTxn_id())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                // If "messages" is absent, getString throws, so the toast is the
                                // generic one and the list is not reloaded.
                                String message = jsonObject.getString("messages");
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast(message);
                                // The reload uses the dates and spinner values as they are now,
                                // which may differ from those of the search that showed the
                                // deleted row.
                                getFilterCPList();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });
    }

    //edit cp item
    private void updateCPItem(String txn_id, List<CashPurchaseModel> selectedList) {
        // Sends only the rows ticked in the edit dialog for transaction txn_id, as one JSON array
        // string. An empty selection is still sent, as "[]". Neither outcome refreshes the
        // filtered list.
        progressBar.setVisibility(View.VISIBLE);

        final GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.setLenient().create();
        // Each selected model becomes one object in the array, and the whole array goes as a
        // single string parameter.
        String jsonItemArray = gson.toJson(selectedList);

        RetrofitClient.getClient().create(POAPIService.class)
                .updateCPItem("edit_item", stores_uid, txn_id, jsonItemArray)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                Log.e(TAG, "Response " + jsonObject.toString());
                                String Status = jsonObject.getString("Status");

                                // Only status "300" is acted on, by showing the server's "msg";
                                // any other status value gives no message, and a missing "Status"
                                // key goes to the catch.
                                if (Status.equals("300")) {
                                    String message = jsonObject.getString("msg");
                                    ShowMessage.getInstance(FilterCashPurchase.this).ShowToast(message);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });

    }

    // item dialog
    public void dialogItemDetails(CashPurchaseModel model) {
        Dialog dialog = new Dialog(FilterCashPurchase.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so only the layout's own background shows
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        // Touching outside does not close it; only close, approve or the back key do.
        dialog.setCanceledOnTouchOutside(false);

        // Found inside the dialog layout and shadowing the activity field of the same name;
        // CPItemList fills this one.
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_close, btn_approve;
        btn_close = dialog.findViewById(R.id.btn_close);
        btn_approve = dialog.findViewById(R.id.btn_approve);

        btn_close.setOnClickListener(view -> dialog.dismiss());

        btn_approve.setOnClickListener(view -> {
            // Built at click time from CPItem_List in list order. The dialog closes as soon as the
            // request is enqueued, without waiting for its result.
            List<CashPurchaseModel> selectedList = new ArrayList<>();
            selectedList.clear();
            for (int i = 0; i < CPItem_List.size(); i++) {
                if (CPItem_List.get(i).isSelected() == true) {
                    selectedList.add(CPItem_List.get(i));
                }
            }
            // The transaction id comes from the row that opened the dialog, not from the item
            // lines.
            updateCPItem(model.getTxn_id(), selectedList);
            dialog.dismiss();
        });
        // The item request starts after the buttons are wired and runs asynchronously. The dialog
        // may show before its list is filled; until then approve sends no rows.
        CPItemList(model, recyclerView);
        dialog.show();
    }

    // cp item list
    private void CPItemList(CashPurchaseModel model, RecyclerView recyclerView) {
        // Both names point at the same new list. The callback keeps using the local one, so if
        // another dialog later replaces the field, this response still fills its own list and not
        // the newer one.
        List<CashPurchaseModel> items = CPItem_List = new ArrayList<>();
        // The activity's progress bar, behind the dialog, shows while the lines load.
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class)
                .CPItemList("cp_item_list", stores_uid, model.getTxn_id())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                // "data" holds the array of item lines. If it is JSON null, Gson
                                // returns null and addAll throws, which lands in the catch and
                                // leaves the dialog list empty.
                                String strCpItem = jsonObject.getString("data");
                                Type listType = new TypeToken<List<CashPurchaseModel>>() {
                                }.getType();
                                // The field holds the list made for this request, filled here in
                                // place. The approve handler reads it at click time, so a click
                                // before this response arrives sends no rows.
                                items.addAll(new Gson().fromJson(strCpItem, listType));
                                // The layout manager is set only once data arrives; until then the
                                // dialog's list has no layout manager and shows nothing.
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FilterCashPurchase.this);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                // The adapter gets the same objects that approve later reads, so
                                // their selection flags at click time decide what is sent.
                                EditCPItemAdapter cpItemAdapter = new EditCPItemAdapter(items, FilterCashPurchase.this);
                                recyclerView.setAdapter(cpItemAdapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });
    }

    // item spinner
    private void getItemList() {
        // Runs once at start-up; item_list needs no store id. The item spinner stays empty, and no
        // category fetch can start, until this succeeds.
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class)
                .commonAPI("item_list")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                String strItmList = jsonObject.getString("Item_List");
                                Type listType = new TypeToken<List<ItemModel>>() {
                                }.getType();
                                // Gson builds a mutable ArrayList here, which setItemSpinner
                                // relies on when it inserts at index 0.
                                Item_List = new Gson().fromJson(strItmList, listType);
                                setItemSpinner();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });
    }

    // item spinner
    private void setItemSpinner() {
        // The placeholder with an empty id at index 0 shifts every server item up by one, keeping
        // spinner positions equal to list indexes; the first server item sits at position 1.
        Item_List.add(0, new ItemModel("SELECT", ""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);

        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reading by position i works because the adapter was built on this same list. The
                // spinner also reports its initial selection, position 0, which stores the empty
                // id and fetches nothing.
                item = Item_List.get(i).getItem_id();
                item_name = Item_List.get(i).getItem_name();
                // Only a real item triggers a category fetch; picking the placeholder keeps the
                // previous category list and category id.
                if (!item.equals("")) {
                    getCategoryList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // category spinner
    private void getCategoryList() {
        // Fetches the categories for the item id held in item at call time. Each selection starts
        // a new request, and responses replace Category_List in the order they arrive.
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class)
                .getCategoryList("item_category", item)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            try {
                                String responseObj = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseObj);
                                String strCategoryList = jsonObject.getString("Category_List");
                                Type listType = new TypeToken<List<CategoryModel>>() {
                                }.getType();
                                // Replaces the previous item's categories before the placeholder
                                // is added again.
                                Category_List = new Gson().fromJson(strCategoryList, listType);
                                setCategorySpinner();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Something went wrong");
                            }
                        } else {
                            Log.e("Retrofit", "failed");
                            progressBar.setVisibility(View.GONE);
                            ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("Retrofit", "failed" + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        ShowMessage.getInstance(FilterCashPurchase.this).ShowToast("Failed to get field data");
                    }
                });
    }

    // category spinner
    private void setCategorySpinner() {
        // Same placeholder scheme as the item spinner. A new adapter and listener are set on every
        // fetch, so the category spinner starts again at the placeholder.
        Category_List.add(0, new CategoryModel("SELECT", ""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);

        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder row gives an empty category id, which the next search sends as
                // is.
                category = Category_List.get(i).getCategory_id();
                category_name = Category_List.get(i).getCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // current date
    private String currentDate() {
        // Today's date from the device clock and time zone, in the same dd-MM-yyyy form the picker
        // writes.
        final Calendar c = Calendar.getInstance();
        Date dt = c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return simpleDateFormat.format(dt);
    }
}
