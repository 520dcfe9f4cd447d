/*
 * Screen that fetches a store's indents filtered by a date range, a pending-or-sent choice, and an
 * optional item and category, then lists them and lets pending items be approved. onCreate binds
 * the views. init fills both dates with today and wires the listeners, and getItemList loads the
 * item spinner; picking an item then loads that item's categories into the second spinner. The
 * sort button sends the dates, reordered to yyyy-MM-dd, with the chosen item and category ids to
 * the pending or sent request, and shows the result through a new FilterIndentListAdapter. The
 * item, category and stores_uid fields and the two result lists are shared state read by later
 * calls, and itemDetailsDialog indexes FilterUnsentList, so the pending results must already be
 * loaded.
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

import in.co.raltavex.po.Adapter.FilterIndentListAdapter;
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
import java.text.DateFormat;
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

public class FilterIndent extends AppCompatActivity{
    private String TAG = "FilterIntent";
    private Toolbar toolbar;
    private TextView toolbar_title;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView fromdate;
    private TextView todate;
    private RadioGroup radioGroup;
    private RadioButton radio_sent,radio_unsent;
    /**
     * Store id read from the saved user session in init and sent with every filter and approval
     * request; it is null if the session map has no stores_uid key.
     */
    private String stores_uid;
    private FilterIndentListAdapter filterIndentListAdapter;
    private Spinner ItemSpinner;
    private Spinner CategorySpinner;
    /**
     * Ids of the chosen item and category, starting empty; an empty string is what the SELECT row
     * yields and is passed unchanged to the filter requests when nothing is chosen.
     */
    private String item="",category="";
    private String item_name,category_name;
    private Button btn_sort;

    /**
     * Replaced wholesale by each successful fetch and then given a SELECT placeholder at index 0,
     * so a spinner position is also the list index.
     */
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();

    /**
     * Last pending results; itemDetailsDialog and its approve action index into this list by
     * position, so it must hold the rows the pending adapter is showing.
     */
    private List<IndentListModel> FilterUnsentList = new ArrayList<>();
    /**
     * Sent results are kept in their own list, so loading them leaves FilterUnsentList and the
     * pending positions untouched.
     */
    private List<IndentListModel> FilterSentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_intent_activity);

        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);
        radioGroup = findViewById(R.id.radio);
        radio_sent = findViewById(R.id.radio_sent);
        radio_unsent = findViewById(R.id.radio_unsent);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);

        init();
        // Items are fetched once per activity creation; categories are fetched only after an item
        // other than SELECT is picked.
        getItemList();
    }

    private void init() {
        // The session map must contain stores_uid before the filter or approval requests run,
        // since init is the only place it is set.
        HashMap<String,String> hashMap = Session_Manager_User.getInstance(this).getUserDetails();
        stores_uid = hashMap.get("stores_uid");

        toolbar_title.setText("Filter Indent");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        toolbar.setNavigationOnClickListener(v->onBackPressed());
        // Both fields start at today in dd-MM-yyyy, the display format that dateFormatterYMD
        // expects to parse back into the request format.
        fromdate.setText(currentDate());
        todate.setText(currentDate());

        todate.setOnClickListener(v -> {
            datePicker(todate);
        });

        fromdate.setOnClickListener(v -> {
            datePicker(fromdate);
        });

        btn_sort.setOnClickListener(v -> {
            // Requests run only when both date fields have text; since both start filled and the
            // picker always writes a date, this mainly guards against an emptied field.
            if(!fromdate.getText().toString().equals("") && !todate.getText().toString().equals("")){
                // Any state other than the unsent button being checked, including neither button
                // checked, falls through to the sent list.
                if(radio_unsent.isChecked()){
                    getFilterpendingList();
                }else{
                    getSentList();
                }
            }else{
                ShowMessage.getInstance(this).ShowToast("Date can't be empty");
            }

        });
    }

    /**
     * Opens a date dialog preset to today and writes the picked day into the given field as
     * dd-MM-yyyy; cancelling the dialog leaves the field's text as it was.
     */
    private void datePicker(TextView date) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so set takes
                        // monthOfYear unchanged and the formatter prints month 0 as 01.
                        c.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        String strDate = sdf.format(c.getTime());
                        date.setText(strDate);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Fetches pending indents for the current filters and replaces both FilterUnsentList and the
     * list on screen; approval in postIndentList calls this again to reload.
     */
    private void getFilterpendingList(){
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Arguments are the action pending_indent, the store id, both dates in yyyy-MM-dd, and the
        // item and category ids, where an empty id means that filter is unused.
        Call<ResponseBody> call = service.getFilterList("pending_indent",stores_uid,dateFormatterYMD(fromdate.getText().toString())
                ,dateFormatterYMD(todate.getText().toString()),item,category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    // The progress bar hides before parsing, so a parse failure still clears it
                    // and only the generic toast is shown.
                    progressBar.setVisibility(View.GONE);
                    try{
                        String jsonresponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        // getString throws if the Pending_Indent_List key is missing; the catch
                        // then shows Something went wrong and the previous adapter stays on
                        // screen.
                        String data = jsonObject.getString("Pending_Indent_List");
                        Type listType = new TypeToken<List<IndentListModel>>(){}.getType();
                        FilterUnsentList.clear();
                        // Gson builds a fresh list that replaces the field, so positions used
                        // later by itemDetailsDialog refer to these new results.
                        FilterUnsentList = new Gson().fromJson(data, listType);


                        // A new adapter tagged pending is built on each load and replaces whatever
                        // list, pending or sent, was shown before.
                        filterIndentListAdapter = new FilterIndentListAdapter(FilterUnsentList,FilterIndent.this,FilterIndent.this,"pending");
                        recyclerView.setAdapter(filterIndentListAdapter);
                        filterIndentListAdapter.notifyDataSetChanged();

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndent.this).ShowToast("Something went wrong");
                    }

                }else {
                    // A non-2xx status lands here; the list on screen is left as it was.
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion errors that produce no HTTP response arrive here instead
                // of in onResponse.
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
            }
        });

    }

    /**
     * Same steps as getFilterpendingList, but with action sent_indent, response key
     * Sent_Indent_List and adapter tag sent, and the results go into FilterSentList.
     */
    private void getSentList(){
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getFilterList("sent_indent",stores_uid,dateFormatterYMD(fromdate.getText().toString())
                ,dateFormatterYMD(todate.getText().toString()),item,category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try{
                        String jsonresponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        String data = jsonObject.getString("Sent_Indent_List");
                        Type listType = new TypeToken<List<IndentListModel>>(){}.getType();
                        FilterSentList.clear();
                        FilterSentList = new Gson().fromJson(data, listType);


                        filterIndentListAdapter = new FilterIndentListAdapter(FilterSentList,FilterIndent.this,FilterIndent.this,"sent");
                        recyclerView.setAdapter(filterIndentListAdapter);
                        filterIndentListAdapter.notifyDataSetChanged();

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndent.this).ShowToast("Something went wrong");
                    }

                }else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Reorders dd-MM-yyyy text into yyyy-MM-dd with the same padding. SimpleDateFormat is lenient
     * by default, so a day 31 in month 02 rolls into the next month instead of failing. Any other
     * parse failure is logged and returns an empty string, not an exception.
     */
    private String dateFormatterYMD(String inputDate) {
        String strDate = "";
        try {
            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(inputDate);
            DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
            strDate = targetFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Shows the line items of the pending indent at positon in a popup with close and approve
     * buttons; positon must be a valid index into FilterUnsentList or the get throws.
     */
    public void itemDetailsDialog(int positon){
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_items_details);
        // Outside taps do not dismiss the popup, so it closes through the close button or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button close = dialog.findViewById(R.id.btn_close);
        Button approve = dialog.findViewById(R.id.btn_approve);

        // The same list object is shown in the popup and later posted on approval, so any change
        // ItemDetailsAdapter makes to these items is what gets sent.
        List<ListItemModel> items = FilterUnsentList.get(positon).getList_item();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ItemDetailsAdapter(items,FilterIndent.this));

        close.setOnClickListener(v -> dialog.dismiss());
        // Approval asks for confirmation first; only the YES button starts the request.
        approve.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FilterIndent.this);
            builder.setMessage("Are you sure want to approve these items?")
                    .setPositiveButton("YES", (dialogInterface, which) -> {
                        IndentListModel listModel = FilterUnsentList.get(positon);
                        postIndentList(items,listModel);
                    })
                    .setNegativeButton("NO",null);
            final AlertDialog dialogbox = builder.create();
            dialogbox.setIcon(R.mipmap.ic_po_launcher);
            dialogbox.setTitle(R.string.app_name);
            dialogbox.show();
        });

        dialog.show();
    }

    /**
     * Posts the items as a JSON array string under action order_indent_with_item, together with
     * the store id and the indent id, location id and indent date taken from the model.
     */
    private void postIndentList(List<ListItemModel> items, IndentListModel listModel){
        progressBar.setVisibility(View.VISIBLE);
        // Serialising the whole items list sends every field Gson finds on ListItemModel, not just
        // the ones the popup displays.
        String orderitemInfo = new GsonBuilder().setLenient().create().toJson(items);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.postIndentList("order_indent_with_item",stores_uid,listModel.getIndent_id(),orderitemInfo,
                listModel.getLocation_id(),listModel.getIndent_date());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    // The progress bar is cleared before the status check, so neither a 300 status
                    // nor any other status leaves it visible.
                    progressBar.setVisibility(View.GONE);
                    try{
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Only status "300" reloads the pending list with the current dates, item
                        // and category. Any other status shows the server message with no reload.
                        if(jsonObject.getString("status").equals("300")){
                            ShowMessage.getInstance(FilterIndent.this).ShowToast(jsonObject.getString("Msg"));
                            getFilterpendingList();
                        }else {
                            ShowMessage.getInstance(FilterIndent.this).ShowToast(jsonObject.getString("Msg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndent.this).ShowToast("Something went wrong");
                    }

                }else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Read-only popup listing the given items with just a close button; unlike itemDetailsDialog
     * it takes the list directly and reads neither result list.
     */
    public void dialogPOItemDetails(List<ListItemModel> items){
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_po_details);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button close = dialog.findViewById(R.id.btn_close);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        POItemDetailsAdapter poItemDetailsAdapter = new POItemDetailsAdapter(items,FilterIndent.this);
        recyclerView.setAdapter(poItemDetailsAdapter);
        poItemDetailsAdapter.notifyDataSetChanged();

        close.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Loads all items through commonAPI with action item_list; the item spinner is built only
     * after the Item_List key parses.
     */
    private void getItemList(){
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.commonAPI("item_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try{
                        String jsonresponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        String data = jsonObject.getString("Item_List");
                        Type listType = new TypeToken<List<ItemModel>>(){}.getType();
                        // The fetched list replaces the field before setItemSpinner inserts its
                        // placeholder, so each fetch gets exactly one SELECT row.
                        Item_List = new Gson().fromJson(data, listType);
                        setItemSpinner();

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndent.this).ShowToast("Something went wrong");
                    }

                }else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
            }
        });
    }
    /**
     * Builds the item spinner from Item_List and, on each pick, stores that row's id and name and
     * fetches categories for a real item.
     */
    private void setItemSpinner() {
        // With three fetched items the spinner shows four rows: SELECT at position 0 with an empty
        // id, and the third item at position 3.
        Item_List.add(0,new ItemModel("SELECT",""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(this,Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);
        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item = Item_List.get(position).getItem_id();
                item_name = Item_List.get(position).getItem_name();
                // An empty id means the SELECT row: the item filter is cleared without a category
                // fetch, and the category spinner and the category value keep what they had.
                if(!item.equals("")){
                    getCategoryList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the categories for the currently chosen item with action item_category; it runs only
     * from the item spinner with a non-empty id.
     */
    private void getCategoryList(){
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getCategoryList("item_category",item);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try{
                        String jsonresponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonresponse);
                        String data = jsonObject.getString("Category_List");
                        Type listType = new TypeToken<List<CategoryModel>>(){}.getType();
                        // Each item pick replaces the category list and rebuilds the category
                        // spinner through setCategorySpinner.
                        Category_List = new Gson().fromJson(data, listType);
                        setCategorySpinner();

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterIndent.this).ShowToast("Something went wrong");
                    }

                }else {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterIndent.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * The category spinner follows the same placeholder layout as the item spinner, so spinner
     * positions equal Category_List indexes.
     */
    private void setCategorySpinner() {
        Category_List.add(0,new CategoryModel("SELECT",""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(this,Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);
        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 yields an empty category id, which the filter requests send as no
                // category filter.
                category = Category_List.get(position).getCategory_id();
                category_name = Category_List.get(position).getCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner adapters held as fields; each is recreated whenever its list is reloaded.
     */
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private ItemSpinnerAdapter itemSpinnerAdapter;

    /**
     * Today in dd-MM-yyyy with the default locale, the same pattern datePicker writes and
     * dateFormatterYMD parses.
     */
    private String currentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }
}
