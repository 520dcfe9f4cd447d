/*
 * Lets a store user filter delivery confirmations or purchase orders by date range, item and
 * category, and edit or delete delivery confirmation entries, all through calls to the server.
 * onCreate binds the views, init sets default dates and listeners, and getItemList starts a chain:
 * the item list fills the item spinner, and picking a real item loads that item's categories into
 * the category spinner. The sort button sends the two dates, the chosen item id and the chosen
 * category id to the DC or PO fetch, which rebuilds the shared RecyclerView from the reply. The
 * dialog methods share DcItem_List: the item fetch fills it and the update button reads the
 * selected flags from it.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.EditDcItemAdapter;
import in.co.raltavex.po.Adapter.FilterDeliveryConfirmationAdapter;
import in.co.raltavex.po.Adapter.FilterPurchaseOrderAdapter;
import in.co.raltavex.po.Adapter.POItemDetailsAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.DcDetailsModel;
import in.co.raltavex.po.Model.DcItemModel;
import in.co.raltavex.po.Model.ItemModel;
import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.Model.PurchaseOrderModel;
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

public class FilterDeliveryConfirmation extends AppCompatActivity {

    /**
     * Log tag used when printing the raw filter replies.
     */
    private String TAG = "FilterDC_PO";
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private FilterDeliveryConfirmationAdapter filterDeliveryConfirmationAdapter;
    private ItemSpinnerAdapter itemSpinnerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private FilterPurchaseOrderAdapter filterPurchaseOrderAdapter;
    private TextView fromdate, todate;
    private Button btn_sort;
    private RadioGroup radioGroup;
    private RadioButton radio_dc,radio_po;
    /**
     * Read once from the session in init and sent with every filter request.
     */
    private String stores_uid;
    private Spinner ItemSpinner,CategorySpinner;
    /**
     * Id of the chosen item, sent as a filter; it stays empty until a spinner entry with a
     * non-empty id is chosen, and the SELECT placeholder sets it back to empty.
     */
    private String item = "",item_name;
    /**
     * Id of the chosen category, sent as a filter; it keeps its last value until the category
     * spinner reports a new selection.
     */
    private String category = "",category_name;
    /**
     * Replaced by the parsed server list, then given a SELECT placeholder at index 0 so spinner
     * positions equal list indices.
     */
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();
    /**
     * List held by the current DC adapter; it is replaced on a non-empty reply and cleared in
     * place on an empty one.
     */
    private List<DcDetailsModel> FilterDCList = new ArrayList<>();
    /**
     * Same role as FilterDCList for the purchase order results.
     */
    private List<PurchaseOrderModel> FilterPOList = new ArrayList<>();
    /**
     * Items of the delivery confirmation open in the edit dialog. Replaced by a new empty list when
     * each item fetch is sent and filled by its reply; the update button reads the selected flags
     * from whichever list is here at the time of the tap.
     */
    private List<DcItemModel> DcItem_List = new ArrayList<>();

    /**
     * Views are bound before init because init reads them, and getItemList runs last so the
     * spinner chain starts once the screen is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_dc_po_activity);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);
        radioGroup = findViewById(R.id.radio);
        radio_dc = findViewById(R.id.radio_dc);
        radio_po = findViewById(R.id.radio_po);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);
        init();
        getItemList();

    }

    /**
     * The session lookup happens here, so stores_uid is set before any sort tap can send a filter
     * request.
     */
    private void init() {
        stores_uid = Session_Manager_User.getInstance(FilterDeliveryConfirmation.this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Filter Delivery Confirmation");
        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterDeliveryConfirmation.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        // Both dates start as today in dd-MM-yyyy, the same format datePicker writes and
        // dateFormatterYMD expects to parse.
        fromdate.setText(currentDate());
        todate.setText(currentDate());
        todate.setOnClickListener(view -> {
            datePicker(todate);
        });
        fromdate.setOnClickListener(view -> {
            datePicker(fromdate);
        });

        btn_sort.setOnClickListener(view -> {
            // Empty text in either date field only shows a toast, and no request is sent.
            if(!fromdate.getText().toString().equals("") && !todate.getText().toString().equals("")) {
                // The DC fetch runs only when radio_dc is checked; in every other case, including
                // neither button checked, the PO fetch runs.
                if (radio_dc.isChecked())
                    getFilterDCList();
                else
                    getFilterPOList();
            }else
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Date can't be empty");
        });

    }


    /**
     * Formats the device clock as dd-MM-yyyy in the default locale.
     */
    private static String currentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }

    /**
     * The picker always opens on today, not on the date already in the field, and writes the
     * picked date back in dd-MM-yyyy with day and month padded to two digits.
     */
    private void datePicker(TextView textView) {

        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
            // DatePickerDialog gives a zero-based month, which is the same form Calendar.set
            // takes, so no adjustment is needed.
            calender.set(year1, month1, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            textView.setText(sdf.format(calender.getTime()));
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Sends "dc_list" with stores_uid, both dates converted to yyyy-MM-dd, and the item and
     * category ids, which are empty when nothing is chosen; the reply's DC_List array becomes a
     * new adapter on the main RecyclerView.
     */
    private void getFilterDCList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.getFilterList("dc_list",stores_uid,
               dateFormatterYMD(fromdate.getText().toString()),
               dateFormatterYMD(todate.getText().toString()),
                item, category);

        call.enqueue(new Callback<ResponseBody>() {
            @Override

            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The progress bar is hidden before parsing, so a parse failure below still
                    // leaves it hidden.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String res = response.body().string();
                        JSONObject obj = new JSONObject(res);
                        Log.e(TAG,"DC-Response "+obj);
                        // This compares the text of the field with "[]"; an empty array written
                        // any other way takes the Gson branch and gives an empty list with no
                        // toast, and a missing DC_List key throws and shows "Something went
                        // wrong".
                        if (!obj.getString("DC_List").equals("[]")) {
                            String dc_list = obj.getString("DC_List");
                            Type listType = new TypeToken<List<DcDetailsModel>>() {
                            }.getType();

                            // Empties the previous list object, which the previous adapter keeps
                            // until the new adapter replaces it on the next lines.
                            FilterDCList.clear();
                            FilterDCList = new Gson().fromJson(dc_list, listType);
                            filterDeliveryConfirmationAdapter = new FilterDeliveryConfirmationAdapter(FilterDCList, FilterDeliveryConfirmation.this,FilterDeliveryConfirmation.this);
                            recyclerView.setAdapter(filterDeliveryConfirmationAdapter);
                            filterDeliveryConfirmationAdapter.notifyDataSetChanged();
                        } else {
                            // On an empty result the same list is cleared and wrapped in a fresh
                            // adapter, so old rows are removed instead of left on screen.
                            FilterDCList.clear();
                            filterDeliveryConfirmationAdapter = new FilterDeliveryConfirmationAdapter(FilterDCList, FilterDeliveryConfirmation.this,FilterDeliveryConfirmation.this);
                            recyclerView.setAdapter(filterDeliveryConfirmationAdapter);
                            filterDeliveryConfirmationAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("No data found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Converts dd-MM-yyyy text to yyyy-MM-dd for the request. If the input cannot be parsed, the
     * exception is only printed and an empty string is returned, so the request goes out with an
     * empty date.
     */
    private static String dateFormatterYMD(String inputDate) {
        String formattedDate = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date parsedDate = sdf.parse(inputDate);

            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = outSDF.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Same flow as getFilterDCList but with "po_list", the PO_List key, PurchaseOrderModel and
     * FilterPurchaseOrderAdapter. Both fetches set the same RecyclerView, so whichever reply
     * arrives last decides what is shown.
     */
    private void getFilterPOList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.getFilterList("po_list",stores_uid,
                dateFormatterYMD(fromdate.getText().toString()),
                dateFormatterYMD(todate.getText().toString()),
                item, category);

        call.enqueue(new Callback<ResponseBody>() {
            @Override

            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String res = response.body().string();
                        JSONObject obj = new JSONObject(res);
                        Log.e(TAG,"POResponse"+obj);
                        // The same literal "[]" test as the DC branch, with the same outcomes for
                        // other empty forms and for a missing key.
                        if (!obj.getString("PO_List").equals("[]")) {
                            String po_list = obj.getString("PO_List");
                            Type listType = new TypeToken<List<PurchaseOrderModel>>() {
                            }.getType();

                            FilterPOList.clear();
                            FilterPOList = new Gson().fromJson(po_list, listType);
                            filterPurchaseOrderAdapter = new FilterPurchaseOrderAdapter(FilterPOList, FilterDeliveryConfirmation.this,FilterDeliveryConfirmation.this);
                            recyclerView.setAdapter(filterPurchaseOrderAdapter);
                            filterPurchaseOrderAdapter.notifyDataSetChanged();
                        } else {
                            FilterPOList.clear();
                            filterPurchaseOrderAdapter = new FilterPurchaseOrderAdapter(FilterPOList, FilterDeliveryConfirmation.this,FilterDeliveryConfirmation.this);
                            recyclerView.setAdapter(filterPurchaseOrderAdapter);
                            filterPurchaseOrderAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("No data found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Sends "delete_dc_records" with the model's dc_id. The reply is only checked to be a JSON
     * object and its contents are not read; any such reply triggers getFilterDCList, which uses
     * whatever dates and filters are on screen at that moment.
     */
    public void deleteDCRecords(DcDetailsModel model) {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.deleteDCRecords("delete_dc_records",model.getDc_id());

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                       // The refresh always reloads the DC list, even if the PO radio button is
                       // checked by then.
                       getFilterDCList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Builds the edit dialog, wires its buttons, then starts getViewDcItem to fill the dialog's
     * list. The dialog is shown at once, so its rows appear only when the reply arrives.
     */
    public void dialogItemDetails(DcDetailsModel dcDetailsModel) {

        Dialog dialog = new Dialog(FilterDeliveryConfirmation.this,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_cancel = dialog.findViewById(R.id.btn_close);
        Button btn_update = dialog.findViewById(R.id.btn_approve);

        btn_cancel.setOnClickListener(view -> dialog.dismiss());

        // Update collects every item whose selected flag is set, in list order, sends them and
        // dismisses the dialog without waiting for the server. For example, with three items of
        // which the second and third are selected, a two-item list is sent. A tap before the item
        // reply arrives reads the new empty DcItem_List and sends an empty array.
        btn_update.setOnClickListener(view -> {
            List<DcItemModel> list = new ArrayList<>();
            list.clear();
            for (int i = 0; i < DcItem_List.size(); i++) {
                if (DcItem_List.get(i).isSelected()) {
                    list.add(DcItem_List.get(i));
                }
            }
            updateDcItem(dcDetailsModel.getDc_id(),list);
            dialog.dismiss();
        });

        getViewDcItem(dcDetailsModel,recyclerView);
        dialog.show();
    }

    /**
     * Serializes the chosen items with Gson into a JSON array string and sends it with
     * "update_dc_item" and the dc_id. Only a reply whose Status is "300" shows a message, taken
     * from its msg field; other statuses are silent, and the DC list is not reloaded afterwards.
     */
    private void updateDcItem(String dc_id,List<DcItemModel> list) {
        progressBar.setVisibility(View.VISIBLE);
        String jsonItems = new GsonBuilder().setLenient().create().toJson(list);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.updateDcItem("update_dc_item",dc_id,jsonItems);

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // Status is read as a string, so "300" must match exactly; a missing key
                        // throws and shows "Something went wrong".
                        if(obj.getString("Status").equals("300")){
                            ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast(obj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Requests the items of one delivery confirmation with its po_id and dc_id and shows them in
     * the RecyclerView passed in from the dialog.
     */
    private void getViewDcItem(DcDetailsModel dcDetailsModel, RecyclerView recyclerView) {
        // The new list is stored both in the field and in the local variable. The reply appends to
        // the local one, so a late reply from an earlier dialog fills its own list and leaves the
        // field that a newer dialog now uses untouched.
        List<DcItemModel> items = DcItem_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.getViewDcItem("getview_dc_item",dcDetailsModel.getPo_id(),dcDetailsModel.getDc_id());

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        String data = obj.getString("data");
                        Type listType = new TypeToken<List<DcItemModel>>() {}.getType();
                        // A "data" value that parses to no list makes addAll throw, which is
                        // caught and reported as "Something went wrong".
                        items.addAll(new Gson().fromJson(data, listType));

                        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterDeliveryConfirmation.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The adapter gets the same list object that the update button reads
                        // through DcItem_List, so selected flags set on these items are the ones
                        // sent.
                        EditDcItemAdapter editDcItemAdapter = new EditDcItemAdapter(items,FilterDeliveryConfirmation.this);
                        recyclerView.setAdapter(editDcItemAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Shows an already loaded list of PO items in a dialog without any network call; the close
     * button only dismisses it.
     */
    public void dialogPOItemDetails(List<ListItemModel> listItemModelList) {
        Dialog dialog = new Dialog(FilterDeliveryConfirmation.this,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_po_details);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_cancel = dialog.findViewById(R.id.btn_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(FilterDeliveryConfirmation.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        POItemDetailsAdapter poItemDetailsAdapter = new POItemDetailsAdapter(listItemModelList,FilterDeliveryConfirmation.this);
        recyclerView.setAdapter(poItemDetailsAdapter);
        poItemDetailsAdapter.notifyDataSetChanged();

        btn_cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Fetches the list with the "item_list" action and hands it to setItemSpinner. On any failure
     * the item spinner keeps no adapter, item stays empty, and categories are never requested.
     */
    private void getItemList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.commonAPI("item_list");

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        String item_list = obj.getString("Item_List");
                        Type listType = new TypeToken<List<ItemModel>>() {}.getType();
                        // The parsed list replaces the field, so the placeholder added next is
                        // inserted into fresh data and is not duplicated across calls.
                        Item_List = new Gson().fromJson(item_list, listType);
                        setItemSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Adds a SELECT entry with an empty id at index 0 before the adapter is built, so a spinner
     * position indexes Item_List directly and choosing the placeholder sets item to an empty id.
     */
    private void setItemSpinner() {
        Item_List.add(0,new ItemModel("SELECT",""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(FilterDeliveryConfirmation.this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);

        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item = Item_List.get(position).getItem_id();
                item_name = Item_List.get(position).getItem_name();
                // Categories are requested only for a real item. Choosing the placeholder skips
                // the request, so the category spinner and category keep what the last item set.
                if(!item.equals(""))
                    getCategoryList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends "item_category" with the current item id and replaces Category_List with the
     * Category_List array from the reply. A failure leaves the earlier categories in place.
     */
    private void getCategoryList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.getCategoryList("item_category",item);

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        String category_list = obj.getString("Category_List");
                        Type listType = new TypeToken<List<CategoryModel>>() {}.getType();
                        Category_List = new Gson().fromJson(category_list, listType);
                        setCategorySpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterDeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Uses the same placeholder pattern as the item spinner, with an empty id at index 0, so
     * choosing SELECT sends an empty category with the next sort.
     */
    private void setCategorySpinner() {
        Category_List.add(0,new CategoryModel("SELECT",""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(FilterDeliveryConfirmation.this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);

        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is sent with filter requests; the category name is stored but not
                // read anywhere in this class.
                category = Category_List.get(position).getCategory_id();
                category_name = Category_List.get(position).getCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
