/*
 * Lists indent records for the store held in the session, filtered by a date range and by pending
 * or approved status, and lets the items of a pending indent be approved. Start-up binds the
 * views, fills both date fields with today and requests the item list for the item spinner.
 * Picking an item then requests that item's categories for the category spinner. The sort button
 * sends the dates, turned from dd-MM-yyyy into yyyy-MM-dd, to one of two list queries, and only
 * the approved query also sends the chosen item and category ids. Pending results stay in
 * FilterPendingList, which itemDetailsDialog reads by position before posting an approval; a
 * successful post opens IndentApproval and closes this screen.
 */
package in.co.raltavex.po.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import in.co.raltavex.po.Adapter.FilterApprovalListAdapter;
import in.co.raltavex.po.Adapter.ItemDetailsAdapter;
import in.co.raltavex.po.Adapter.POItemDetailsAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.Model.ItemModel;
import in.co.raltavex.po.Model.ListItemModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all filter state in fields that the click handlers, the spinner listeners and the network
 * callbacks read and overwrite.
 */
public class FilterIndentApproval extends AppCompatActivity {

    private String TAG = "FilterDC_PO";
    private Toolbar toolbar;
    private TextView toolbar_title, fromdate, todate;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * An empty id means no item or category is picked. The approved query sends these values as
     * they are, and choosing the placeholder spinner row sets them back to empty.
     */
    private String item = "", category = "";
    /**
     * stores_uid is read from the session in init and sent with both filter queries and with the
     * approval post.
     */
    private String category_name ,item_name , stores_uid;
    private Spinner CategorySpinner, ItemSpinner;
    private LinearLayout ll_Item, ll_category;
    private RadioButton radio_approved, radio_pending;
    private RadioGroup radioGroup;
    private Button btn_sort;
    private ItemSpinnerAdapter itemSpinnerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private FilterApprovalListAdapter filterApprovalListAdapter;
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();
    /**
     * FilterPendingList is the list that itemDetailsDialog reads by position. A pending query that
     * returns rows replaces it with a new list instead of refilling it.
     */
    private List<IndentListModel> FilterPendingList = new ArrayList<>(), FilterApprovedList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_indent_approval_activity);

        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);
        radioGroup = findViewById(R.id.radioGroup);
        radio_approved = findViewById(R.id.radio_approved);
        radio_pending = findViewById(R.id.radio_pending);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);
        ll_Item = findViewById(R.id.ll_Item);
        ll_category = findViewById(R.id.ll_category);

        // The item list is requested as soon as the screen opens, so the item spinner is filled
        // before the user runs a filter.
        init();
        getItemList();


    }

    private void init() {

        // If the session map has no "stores_uid" entry, HashMap.get returns null and that null is
        // passed to the queries.
        HashMap<String, String> user = Session_Manager_User.getInstance(FilterIndentApproval.this).getUserDetails();

        stores_uid = user.get("stores_uid");

        toolbar_title.setText("Filter Indent Approval");
        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterIndentApproval.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Both fields start at today in dd-MM-yyyy, the pattern dateFormatterYMD parses, so a
        // search works without opening a picker.
        fromdate.setText(currentDate());
        todate.setText(currentDate());

        todate.setOnClickListener(view -> datePicker(todate));
        fromdate.setOnClickListener(view -> datePicker(fromdate));

        btn_sort.setOnClickListener(view -> {

            // Only empty text is rejected here; text that fails to parse reaches the request as an
            // empty date through dateFormatterYMD.
            if (fromdate.getText().toString().equals("") || todate.getText().toString().equals("")) {
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Date can't be empty");
            } else {

                // The radio state at the moment of the tap picks the query, so switching the radio
                // affects only the next search, not the list already shown.
                if (radio_pending.isChecked()) getFilterPendingList();
                else getFilterApprovedList();

            }
        });

        // Only the approved mode lets the user pick an item or category. Disabling the spinners
        // does not reset item or category, but the pending query does not send them.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {

                case R.id.radio_approved: {

                    ll_Item.setBackgroundResource(R.drawable.rectangular_bg);
                    ll_category.setBackgroundResource(R.drawable.rectangular_bg);
                    ItemSpinner.setEnabled(true);
                    CategorySpinner.setEnabled(true);
                    break;
                }
                case R.id.radio_pending: {

                    ll_Item.setBackgroundResource(R.drawable.disable_background);
                    ll_category.setBackgroundResource(R.drawable.disable_background);
                    ItemSpinner.setEnabled(false);
                    CategorySpinner.setEnabled(false);
                    break;
                }
            }
        });

        // The change listener fires only on later changes, so this block applies the pending-mode
        // look to the state the layout starts in.
        if (radio_pending.isChecked()) {

            ll_Item.setBackgroundResource(R.drawable.disable_background);
            ll_category.setBackgroundResource(R.drawable.disable_background);
            ItemSpinner.setEnabled(false);
            CategorySpinner.setEnabled(false);

        }

    }

    private void datePicker(TextView tv) {

        // The picker opens on today's date, not on the date already in the field, and c is reused
        // to build the chosen date.
        final Calendar c = Calendar.getInstance();
        final int currentYear = c.get(Calendar.YEAR);
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(FilterIndentApproval.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based like Calendar's, so it goes into c.set
                // unchanged, and MM then prints it one higher: month 0 shows as 01.
                c.set(year, month, day);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = dateFormat.format(c.getTime());
                tv.setText(formattedDate);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();

    }

    /**
     * Sends the pending query with empty item and category ids, so the spinners have no effect in
     * this mode. Rows go into FilterPendingList and are shown through a "pending" adapter.
     */
    private void getFilterPendingList() {

        progressBar.setVisibility(View.VISIBLE);

        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getFilterList("Indent_Pending_For_Approval", stores_uid, dateFormatterYMD(fromdate.getText().toString()), dateFormatterYMD(todate.getText().toString()), "", "");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // The response body can be read only once; its text is parsed into a
                        // JSONObject to pull out the array field.
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        Log.e(TAG, "PendingResponse" + jsonObject);

                        // Emptiness is tested on the raw JSON text, so only an exact "[]" counts
                        // as no data. A missing key throws and lands in the catch.
                        if (!jsonObject.getString("Pending_Indent_List_For_Approval").equals("[]")) {

                            String data = jsonObject.getString("Pending_Indent_List_For_Approval");
                            Type token = new TypeToken<List<IndentListModel>>() {
                            }.getType();
                            // The field now points at a new list, and itemDetailsDialog later
                            // reads this list by position.
                            FilterPendingList = new Gson().fromJson(data, token);
                            // If the array parses to no rows, the adapter shown before stays on
                            // screen unchanged.
                            if (FilterPendingList.size() != 0) {
                                filterApprovalListAdapter = new FilterApprovalListAdapter(FilterPendingList, FilterIndentApproval.this, FilterIndentApproval.this, "pending");
                                recyclerView.setAdapter(filterApprovalListAdapter);
                            }

                        } else {

                            // Clearing also empties the list that itemDetailsDialog reads, so
                            // after this it has no rows to read at any position.
                            FilterPendingList.clear();
                            filterApprovalListAdapter = new FilterApprovalListAdapter(FilterPendingList, FilterIndentApproval.this, FilterIndentApproval.this, "approved");
                            recyclerView.setAdapter(filterApprovalListAdapter);
                            filterApprovalListAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("No data found");
                        }


                    } catch (Exception e) {
                        // Parse errors, including a missing key, end here; the progress bar was
                        // already hidden before the try.
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Something went wrong");
                    }

                } else {
                    // HTTP errors and transport failures show the same toast and hide the progress
                    // bar; the list on screen stays as it was.
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
            }
        });


    }

    /**
     * Turns the dd-MM-yyyy text of a date field into yyyy-MM-dd for the API by reordering the same
     * day, month and year. On a parse failure it prints the stack trace and returns an empty
     * string, which the queries then send as the date.
     */
    private String dateFormatterYMD(String inputDate) {
        String formattedString = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = sdf.parse(inputDate);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            formattedString = sdf1.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedString;
    }

    /**
     * Shows the items of the pending indent at position in FilterPendingList, with Close and
     * Approve buttons. position must be a valid index into that list as it stands now.
     */
    public void itemDetailsDialog(int position) {

        Dialog dialog = new Dialog(FilterIndentApproval.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_items_details);
        // Touches outside the dialog are ignored; the Close button dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rv_items = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button btn_Approve = dialog.findViewById(R.id.btn_approve);

        List<ListItemModel> itemList = new ArrayList<>();
        // The model's own list object is used, so the empty list created on the line above is
        // dropped.
        itemList = FilterPendingList.get(position).getList_item();

        rv_items.setLayoutManager(new LinearLayoutManager(FilterIndentApproval.this));
        rv_items.setItemAnimator(new DefaultItemAnimator());
        rv_items.setAdapter(new ItemDetailsAdapter(itemList, FilterIndentApproval.this));

        btn_close.setOnClickListener(view -> dialog.dismiss());

        // A lambda can capture only effectively final locals, and itemList is assigned twice, so
        // the approve handler captures this final copy of the reference.
        List<ListItemModel> finalItemList = itemList;
        btn_Approve.setOnClickListener(v -> {

            // Approval needs a YES in a confirmation alert. NO only closes the alert and leaves
            // the item dialog open.
            AlertDialog.Builder builder = new AlertDialog.Builder(FilterIndentApproval.this);
            builder.setMessage("Are you sure want to approve these items?").setPositiveButton("YES",
                    (dialogInterface, which) -> {

                        // The indent id is read when YES is tapped, from FilterPendingList as it
                        // is at that moment, not as it was when the dialog was built.
                        String indentId = FilterPendingList.get(position).getIndent_id();
                        postApprovedList(finalItemList, indentId);

                    }).setNegativeButton("NO", null);

            AlertDialog alert = builder.create();
            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);
            alert.show();

        });

        dialog.show();

    }

    /**
     * Posts the whole item list as one JSON string, together with the indent id and the store id.
     * The progress bar stays visible until a reply or a failure arrives.
     */
    private void postApprovedList(List<ListItemModel> itemList, String indentId) {

        progressBar.setVisibility(View.VISIBLE);

        Gson gson = new GsonBuilder().setLenient().create();
        // itemData is a JSON array string of the ListItemModel objects, sent as a single field.
        String itemData = gson.toJson(itemList);

        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).postApprovedList("order_indent_approval",stores_uid,indentId,itemData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        // Only status "300" counts as success. Any other status shows the server's
                        // Msg and leaves the dialog open.
                        if (jsonObject.getString("status").equals("300")) {
                            ShowMessage.getInstance(FilterIndentApproval.this).ShowToast(jsonObject.getString("Msg"));
                            // IndentApproval is started on top, and this screen is finished so back
                            // does not return to its stale list.
                            startActivity(new Intent(FilterIndentApproval.this, IndentApproval.class));
                            finish();
                        } else {
                            ShowMessage.getInstance(FilterIndentApproval.this).ShowToast(jsonObject.getString("Msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Something went wrong");
                    }

                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
            }
        });

    }

    /**
     * Sends the approved query with the current item and category ids, each empty when nothing is
     * picked, and shows the rows through an "approved" adapter.
     */
    private void getFilterApprovedList() {

        progressBar.setVisibility(View.VISIBLE);

        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getFilterList("Indent_Approved", stores_uid, dateFormatterYMD(fromdate.getText().toString()), dateFormatterYMD(todate.getText().toString()), item, category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        Log.e(TAG, "ApprovalResponse" + jsonObject);
                        if (!jsonObject.getString("Approved_Indent_List").equals("[]")) {

                            String data = jsonObject.getString("Approved_Indent_List");
                            Type token = new TypeToken<List<IndentListModel>>() {
                            }.getType();
                            // Clearing first also empties the list object the previous adapter
                            // still holds, before the field points at the newly parsed list.
                            FilterApprovedList.clear();
                            FilterApprovedList = new Gson().fromJson(data, token);

                            filterApprovalListAdapter = new FilterApprovalListAdapter(FilterApprovedList, FilterIndentApproval.this, FilterIndentApproval.this, "approved");
                            recyclerView.setAdapter(filterApprovalListAdapter);
                            filterApprovalListAdapter.notifyDataSetChanged();

                        } else {

                            // When there are no rows, the list is cleared and an empty adapter is
                            // set, so old results don't stay visible behind the toast.
                            FilterApprovedList.clear();
                            filterApprovalListAdapter = new FilterApprovalListAdapter(FilterApprovedList, FilterIndentApproval.this, FilterIndentApproval.this, "approved");
                            recyclerView.setAdapter(filterApprovalListAdapter);
                            filterApprovalListAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("No data found");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "ApprovalError" + e);
                        ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Something went wrong");
                    }

                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
            }
        });

    }

    /**
     * Shows a read-only list of the given items in a dialog that has only a Close button. Unlike
     * itemDetailsDialog, it reads no activity list and posts nothing.
     */
    public void dialogPOItemDetails(List<ListItemModel> indentItems) {

        Dialog dialog = new Dialog(FilterIndentApproval.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_po_details);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rv_items = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);

        rv_items.setLayoutManager(new LinearLayoutManager(FilterIndentApproval.this));
        rv_items.setItemAnimator(new DefaultItemAnimator());
        POItemDetailsAdapter poItemDetailsAdapter = new POItemDetailsAdapter(indentItems, FilterIndentApproval.this);
        rv_items.setAdapter(poItemDetailsAdapter);
        poItemDetailsAdapter.notifyDataSetChanged();

        btn_close.setOnClickListener(view -> dialog.dismiss());

        dialog.show();

    }

    /**
     * Fetches the full item list at start-up. The reply isn't checked for an empty array, so an
     * empty "Item_List" still gives a spinner holding only the placeholder row.
     */
    private void getItemList() {

        progressBar.setVisibility(View.VISIBLE);

        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).commonAPI("item_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);

                            // A missing "Item_List" key throws a JSONException and shows the
                            // generic error toast, so the item spinner never gets an adapter.
                            String data = jsonObject.getString("Item_List");
                            Type token = new TypeToken<List<ItemModel>>() {
                            }.getType();
                            Item_List = new Gson().fromJson(data, token);
                            setItemSpinner();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Something went wrong");
                    }

                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
            }
        });

    }

    private void setItemSpinner() {

        // Putting the placeholder at index 0 keeps each spinner position equal to its Item_List
        // index; its empty id means no item is chosen.
        Item_List.add(0, new ItemModel("SELECT", ""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(FilterIndentApproval.this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);


        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i reads Item_List directly because the placeholder sits at index 0.
                item = Item_List.get(i).getItem_id();
                item_name = Item_List.get(i).getItem_name();
                // The category is reset on every item pick, so a category from the previous item
                // is never sent with the new one.
                category = "";

                // Picking the SELECT row does not fetch categories and leaves the category list as
                // it was, but the old category is no longer sent as a filter.
                if (!item.equals("")) {
                    getCategoryList();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Requests the categories of the item currently held in item. The reply replaces Category_List
     * and rebuilds the category spinner, whose listener sets category.
     */
    private void getCategoryList() {

        progressBar.setVisibility(View.VISIBLE);

        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getCategoryList("item_category", item);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {

                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);

                            String data = jsonObject.getString("Category_List");
                            Type token = new TypeToken<List<CategoryModel>>() {
                            }.getType();
                            Category_List = new Gson().fromJson(data, token);
                            setCategorySpinner();


                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Something went wrong");
                    }

                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndentApproval.this).ShowToast("Failed to get field data");
            }
        });

    }

    private void setCategorySpinner() {

        // Uses the same placeholder scheme as the item spinner: index 0 maps to an empty category
        // id, so choosing it drops the category filter.
        Category_List.add(0, new CategoryModel("SELECT", ""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(FilterIndentApproval.this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);

        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Category_List is replaced on each fetch, and i reads the list the current
                // adapter was built from.
                category = Category_List.get(i).getCategory_id();
                category_name = Category_List.get(i).getCategory();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Returns today's date as dd-MM-yyyy, the same pattern the picker writes and dateFormatterYMD
     * parses.
     */
    private String currentDate() {

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }

}
