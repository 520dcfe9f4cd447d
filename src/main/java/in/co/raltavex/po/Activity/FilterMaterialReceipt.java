/*
 * Lets the user list a store's material receipts for a date range, optionally narrowed to one item
 * and one category. On creation both date fields get today's date and the item list is loaded.
 * Picking an item loads that item's categories, and the chosen ids are kept in fields that the
 * filter request reads when the sort button is pressed. Two public methods act on one receipt: one
 * deletes it and then re-runs the filter to refresh the list, and the other opens a dialog that
 * loads the receipt's lines into MRItem_List and posts the selected lines back for editing. Every
 * request runs asynchronously through Retrofit, shows the progress bar while pending, and reports
 * failures by toast.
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

import in.co.raltavex.po.Adapter.EditMRItemAdapter;
import in.co.raltavex.po.Adapter.SortMaterialReceiptAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.ItemModel;
import in.co.raltavex.po.Model.MaterialReceiptModel;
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

public class FilterMaterialReceipt extends AppCompatActivity {

    private TextView toolbar_title,fromdate,todate;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SortMaterialReceiptAdapter sortMaterialReceiptAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private ItemSpinnerAdapter itemSpinnerAdapter;
    /**
     * Read from the user session in init and sent with the filter, delete, edit and load requests;
     * it is read once, so it keeps the value the session held when the screen was created.
     */
    private String stores_uid;
    private Toolbar toolbar;
    private String TAG = "SortMaterialReceipt";
    private Button btn_sort;
    /**
     * The item and category ids the filter sends. Both start empty, so filtering before any
     * selection sends empty strings, and choosing a "SELECT" placeholder also gives an empty id.
     */
    private String item = "",category = "";
    private Spinner CategorySpinner,ItemSpinner;
    /**
     * Replaced by each item list response. setItemSpinner then inserts the placeholder at index 0,
     * so spinner positions equal list indexes, which the selection listener relies on.
     */
    private List<ItemModel>Item_List = new ArrayList<>();
    /**
     * Replaced by each category response and given a placeholder at index 0 in the same way as
     * Item_List.
     */
    private List<CategoryModel>Category_List = new ArrayList<>();
    private String item_name,category_name;
    /**
     * Lines of the receipt open in the edit dialog. editMaterialReceipt points this at a fresh
     * list, and the approve button reads the isSelected flags from it.
     */
    private List<MaterialReceiptModel>MRItem_List = new ArrayList<>();
    /**
     * The current filter result shown in the main list. It is replaced by the parsed list on a
     * non-empty reply and cleared on an empty one.
     */
    private List<MaterialReceiptModel>SortedMRList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_material_receipt_activity);

        toolbar      = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        fromdate = findViewById(R.id.fromdate);
        todate = findViewById(R.id.todate);
        btn_sort = findViewById(R.id.btn_sort);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);

        // The views must be bound above before init runs, because init sets text and listeners on
        // them and getItemList later fills ItemSpinner.
        init();
        getItemList();
    }

    private void init() {
        stores_uid = Session_Manager_User.getInstance(FilterMaterialReceipt.this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Filter Material Receipt");
        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterMaterialReceipt.this);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(animator);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        // Both fields default to today, so a first press of the sort button filters on the current
        // day only.
        fromdate.setText(currentDate());
        todate.setText(currentDate());
        // The same picker serves both fields; it writes the chosen date back into whichever
        // TextView was tapped.
        todate.setOnClickListener(view -> {
            datePicker(todate);
        });
        fromdate.setOnClickListener(view -> {
            datePicker(fromdate);
        });
        btn_sort.setOnClickListener(view -> {
            // Only checks that the text is not empty; the two dates are not compared, so a from
            // date after the to date is still sent.
            if (!fromdate.getText().toString().equals("") && !todate.getText().toString().equals("")) {
                getSortedMRList();
            } else {
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Date can't be empty");
            }
        });
    }

    /**
     * Sends the dates converted from the display form to year-first form, together with the
     * current item and category ids, then rebuilds the list adapter from the reply's MR_List
     * array. It is called by the sort button and again after a delete, so it always uses whatever
     * the fields and spinners hold at that moment.
     */
    private void getSortedMRList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class).getFilterList("mr_list",stores_uid,
                dateFormatterYMD(fromdate.getText().toString()),dateFormatterYMD(todate.getText().toString()),item,category).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // getString returns the array's JSON text, so an empty array compares
                        // equal to "[]". A reply without an MR_List key throws here and ends in
                        // the "Something went wrong" toast.
                        if (!jsonObject.getString("MR_List").equals("[]")){
                            String data = jsonObject.getString("MR_List");
                            Type type = new TypeToken<List<MaterialReceiptModel>>() { }.getType();
                            SortedMRList.clear();
                            // Gson returns a new list, so the clear above empties the list the
                            // previous adapter held, and the field then points at the new one.
                            SortedMRList = new Gson().fromJson(data, type);
                            // A new adapter is built on every response rather than updating the
                            // old one.
                            sortMaterialReceiptAdapter = new SortMaterialReceiptAdapter(SortedMRList, FilterMaterialReceipt.this,FilterMaterialReceipt.this);
                            recyclerView.setAdapter(sortMaterialReceiptAdapter);
                            sortMaterialReceiptAdapter.notifyDataSetChanged();
                        }else{
                            // On an empty result the list is cleared and a fresh adapter is set,
                            // so rows from an earlier filter disappear before the user is told
                            // nothing matched.
                            SortedMRList.clear();
                            sortMaterialReceiptAdapter = new SortMaterialReceiptAdapter(SortedMRList, FilterMaterialReceipt.this,FilterMaterialReceipt.this);
                            recyclerView.setAdapter(sortMaterialReceiptAdapter);
                            sortMaterialReceiptAdapter.notifyDataSetChanged();
                            ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("No data found");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });

    }

    /**
     * Sends the receipt's rec_id to the delete action for this store, shows the server's
     * "messages" text, then re-runs the filter so the list reflects the deletion. The refresh
     * happens only when the reply parses; a failed or unparsable reply leaves the old rows on
     * screen.
     */
    public void deleteMRRecords(MaterialReceiptModel materialReceiptModel) {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class).deleteMRRecords("delete_item",
                stores_uid,materialReceiptModel.getRec_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("messages");
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast(msg);
                        getSortedMRList();
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Builds an edit dialog for one receipt with no title bar and a transparent window background;
     * touching outside does not close it. Approve posts the checked lines and closes the dialog at
     * once, without waiting for the reply.
     */
    public void dialogItemDetails(MaterialReceiptModel materialReceiptModel) {
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button approve = dialog.findViewById(R.id.btn_approve);

        btn_close.setOnClickListener(v -> dialog.dismiss());
        approve.setOnClickListener(v -> {
           List<MaterialReceiptModel>materialReceiptModels = new ArrayList<>();
            materialReceiptModels.clear();
           // editMaterialReceipt gives MRItem_List a new empty list and fills it when the load
           // answers. Until then, or if the load fails, it holds no items.
           for (int i = 0; i < MRItem_List.size(); i++) {
               if (MRItem_List.get(i).isSelected()){
                   materialReceiptModels.add(MRItem_List.get(i));
               }
           }
            // Only lines whose isSelected flag is set are sent. If none are checked, an empty list
            // is still posted. The request is started before dismiss and keeps running after the
            // dialog closes.
            updateMRItem(materialReceiptModel.getDc_id(),materialReceiptModel.getRec_id(),materialReceiptModels);
            dialog.dismiss();
        });
        // loads the receipt's items into the dialog list
        editMaterialReceipt(materialReceiptModel,recyclerView);
        dialog.show();
    }

    /**
     * Serializes the chosen lines to a JSON array string with Gson and posts it with rec_id under
     * the edit_item action. Only a reply whose Status equals "300" shows a message; any other
     * status gives no feedback, and the filtered list is not reloaded afterwards.
     */
    private void updateMRItem(String dc_id, String rec_id, List<MaterialReceiptModel> items) {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().setLenient().create();
        String json = gson.toJson(items);
        RetrofitClient.getClient().create(POAPIService.class).updateMRItem("edit_item",
                stores_uid,rec_id,json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("Status").equals("300")){
                            ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast(jsonObject.getString("msg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Loads the receipt's items into the dialog's own list, which shadows the screen's
     * recyclerView field. The result also fills MRItem_List, which approve reads from.
     */
    private void editMaterialReceipt(MaterialReceiptModel materialReceiptModel, RecyclerView recyclerView) {
        // The local variable and the field refer to the same new list, so addAll in the callback
        // also fills MRItem_List. If the dialog is opened again before an earlier reply arrives,
        // that reply fills its own older list, which MRItem_List no longer points to.
        List<MaterialReceiptModel> items = MRItem_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class).editMaterialReceipt("edit_material_receipt",
                stores_uid,materialReceiptModel.getRec_id()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // The receipt's lines are under the "data" key and parse into the same
                        // model type as the filter result. A missing key throws, which leaves the
                        // list empty and shows the error toast.
                        String data = jsonObject.getString("data");
                        Type type = new TypeToken<List<MaterialReceiptModel>>() { }.getType();
                        items.addAll(new Gson().fromJson(data, type));
                        // The dialog's list gets its layout manager, animator and adapter only
                        // after data arrives, so it shows nothing until then or if the load fails.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(FilterMaterialReceipt.this);
                        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(animator);
                        EditMRItemAdapter editMRItemAdapter = new EditMRItemAdapter(items,FilterMaterialReceipt.this);
                        recyclerView.setAdapter(editMRItemAdapter);

                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Opens a picker preset to today, not to the date already in the field, and writes the choice
     * back as dd-MM-yyyy, the form dateFormatterYMD expects. Calendar months are zero-based on
     * both sides, so the picker's month passes to c.set unchanged.
     */
    private void datePicker(TextView textView) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                c.set(mYear, mMonth, mDay);
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String strDate = formatter.format(c.getTime());
                textView.setText(strDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Reorders a day-first dd-MM-yyyy string into year-first yyyy-MM-dd for the server. If parsing
     * fails, the empty string is returned and sent as the date. SimpleDateFormat parses leniently
     * by default, so a day 31 in month 02 rolls over into the following month instead of failing.
     */
    private String dateFormatterYMD(String input){
        String formattedDate = "";
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = inFormat.parse(input);
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = outFormat.format(date);
            return formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
            return formattedDate;
        }
    }

    /**
     * Fetches the item list without a store id, then builds the item spinner. It runs once from
     * onCreate; the category spinner has no adapter until an item with a non-empty id is chosen.
     */
    private void getItemList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class).commonAPI("item_list").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("Item_List");
                        Type type = new TypeToken<List<ItemModel>>() { }.getType();
                        Item_List = new Gson().fromJson(data, type);
                        setItemSpinner();
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setItemSpinner() {
        // The placeholder has an empty id. The selection listener skips the category request for
        // it, and the filter then sends an empty item.
        Item_List.add(0,new ItemModel("SELECT",""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);

        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Item_List directly; this holds because the adapter was built
                // on this same list after the placeholder was inserted.
                item = Item_List.get(i).getItem_id();
                item_name = Item_List.get(i).getItem_name();
                // Choosing the placeholder after a real item empties item but leaves category and
                // the category spinner as they were, so the filter can then send a category
                // together with an empty item.
                if (!item.equals("")){
                    getCategoryList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Requests the categories for the item id held at call time and rebuilds the category spinner
     * from the Category_List array. Each new item choice replaces both the list and the adapter.
     */
    private void getCategoryList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getClient().create(POAPIService.class).getCategoryList("item_category",item).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("Category_List");
                        Type type = new TypeToken<List<CategoryModel>>() { }.getType();
                        Category_List = new Gson().fromJson(data, type);
                        setCategorySpinner();
                    }catch (Exception e){
                        e.printStackTrace();
                        ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Something went wrong");
                    }
                }else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(FilterMaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setCategorySpinner() {
        // As with items, the placeholder's empty id means the filter applies no category.
        Category_List.add(0,new CategoryModel("SELECT",""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);

        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight to Category_List because the placeholder was inserted
                // before the adapter was created.
                category = Category_List.get(i).getCategory_id();
                category_name = Category_List.get(i).getCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Today's date in the dd-MM-yyyy display form, the same form datePicker writes and
     * dateFormatterYMD reads.
     */
    private String currentDate() {
        Calendar calendar = Calendar.getInstance();
        Date m_date = calendar.getTime();
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(m_date);
    }
}
