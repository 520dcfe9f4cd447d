/*
 * Collects line items for an existing indent and posts them to the server in one request. Launch
 * extras supply the location, date and indent number and id. Choosing an item loads its
 * categories, and choosing a category loads its stock and unit, so each request is started by the
 * response before it. Validated rows go into Indent_List, which the RecyclerView shows and which
 * can be edited in a popup or cleared. The popup and the main form read and write the same
 * selection fields.
 */
package in.co.raltavex.po.Activity;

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
import android.widget.EditText;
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

import in.co.raltavex.po.Adapter.IndentAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.CategorySpinnerAdapter;
import in.co.raltavex.po.Adapter.SpinnerAdapter.ItemSpinnerAdapter;
import in.co.raltavex.po.Model.CategoryModel;
import in.co.raltavex.po.Model.IndentModel;
import in.co.raltavex.po.Model.ItemModel;
import in.co.raltavex.po.R;
import in.co.raltavex.po.RestApiConnection.POAPIService;
import in.co.raltavex.po.RestApiConnection.RetrofitClient;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.ShowMessage.ShowMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewIndentItem extends AppCompatActivity {
    private String TAG = "AddIndent";

    private TextView tvindent_id, toolbar_title;
    private Toolbar toolBar;
    private EditText et_stock, et_qty, des_other, et_description;
    private Spinner ItemSpinner, CategorySpinner, popupCategorySpinner;
    private ProgressBar progressBar;
    private Button btn_reset, btn_create_indent, btn_submit;
    private RecyclerView recyclerView;

    /**
     * Each successful fetch replaces these lists with new objects, and a new adapter is built over
     * the new list. An adapter built earlier keeps the old list object.
     */
    private List<ItemModel> Item_List = new ArrayList<>();
    private List<CategoryModel> Category_List = new ArrayList<>();
    List<CategoryModel> PopupCategory_List = new ArrayList<>();
    private ItemSpinnerAdapter itemSpinnerAdapter;
    private CategorySpinnerAdapter categorySpinnerAdapter;
    private IndentAdapter indentAdapter;

    private List<IndentModel> Indent_List = new ArrayList<>();
    /**
     * item, category, unit_id, item_name and category_name hold the current selection. The main
     * spinners, the popup spinners and the stock responses all write them. submit() and the
     * popup's update button read them to build a row.
     */
    private String location, entry_date, indent_no, indent_id, stores_uid, item, category, unit_id, item_name, category_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up before init() runs, because init() sets text and listeners
        // on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_indent_item_activity);

        progressBar = findViewById(R.id.progressBar);
        ItemSpinner = findViewById(R.id.ItemSpinner);
        CategorySpinner = findViewById(R.id.CategorySpinner);
        et_stock = findViewById(R.id.et_stock);
        et_qty = findViewById(R.id.et_qty);
        btn_reset = findViewById(R.id.btn_reset);
        des_other = findViewById(R.id.des_other);
        et_description = findViewById(R.id.et_description);
        btn_create_indent = findViewById(R.id.btn_create_indent);
        recyclerView = findViewById(R.id.recyclerView);
        btn_submit = findViewById(R.id.btn_submit);
        tvindent_id = findViewById(R.id.tvindent_id);

        toolBar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);

        init();
    }

    private void init() {
        Intent myIntent = getIntent();
        // Fields are filled only when location, indent_date and indent_id are all present.
        // indent_no is read inside the same block but is not part of the check.
        if(myIntent.hasExtra("location") && myIntent.hasExtra("indent_date") && myIntent.hasExtra("indent_id")){
            location = myIntent.getStringExtra("location");
            entry_date = myIntent.getStringExtra("indent_date");
            indent_no = myIntent.getStringExtra("indent_no");
            indent_id = myIntent.getStringExtra("indent_id");
        }

        // Created over the empty lists so reset() has adapters to notify before any item or
        // category has been loaded.
        itemSpinnerAdapter = new ItemSpinnerAdapter(AddNewIndentItem.this, Item_List);
        categorySpinnerAdapter = new CategorySpinnerAdapter(AddNewIndentItem.this, Category_List);

        // stores_uid is sent only with the final list post.
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter wraps Indent_List itself. That list is only ever added to, set or cleared,
        // never reassigned, so notifyDataSetChanged() always shows the current rows.
        indentAdapter = new IndentAdapter(Indent_List, this, AddNewIndentItem.this, null);
        recyclerView.setAdapter(indentAdapter);

        toolbar_title.setText("Add Indent Item");
        tvindent_id.setText("INDENT NO. "+indent_no);
        // finish() removes this screen, so any collected rows that were not submitted are
        // discarded.
        toolBar.setNavigationOnClickListener(v -> {
            startActivity(new Intent(AddNewIndentItem.this, DashBoard.class));
            finish();
        });

        // The rows are cleared before reset(), so the setButtonVisiblity() call inside reset()
        // sees an empty list and hides the submit button.
        btn_reset.setOnClickListener(v -> {
            Indent_List.clear();
            reset();
        });

        // On success submit() has already recomputed visibility through reset(). On a rejected row
        // the list is unchanged, so this call leaves the button as it was.
        btn_create_indent.setOnClickListener(v -> {
            submit();
            setButtonVisiblity();
        });

        // Only YES posts the list. NO has no listener and just closes the dialog.
        btn_submit.setOnClickListener(v -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddNewIndentItem.this);
            alertDialogBuilder.setMessage("Are you sure want to submit these items?")
                    .setPositiveButton("YES", (dialog, id) -> postIndentList())
                    .setNegativeButton("NO", null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setIcon(R.mipmap.ic_po_launcher);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.show();
        });

        // Starts the chain: the item list, then the categories after an item is picked, then the
        // stock after a category is picked.
        getItemList();
    }

    private void submit() {
        // These fields stay null until the first selection and stock response. For example, if an
        // item is picked and the stock reply has not arrived, unit_id is still null and the row is
        // refused. After reset() they are "" instead, and the inner check refuses them.
        if (item != null && category != null && unit_id != null) {
            // Any one empty value, quantity included, stops the row from being added.
            if(item.equals("") || category.equals("") || et_qty.getText().toString().equals("") || et_description.getText().toString().equals("") || des_other.getText().toString().equals("") || unit_id.equals("")){
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("All fields are mandatory");
            }else {
                // The stock shown in et_stock is not stored in the row. Only quantity,
                // description, remark and the selected ids and names are kept.
                Indent_List.add(new IndentModel(item_name, item, category, et_qty.getText().toString(), unit_id, et_description.getText().toString(), category_name, des_other.getText().toString()));
                // reset() clears the form and starts a new item-list fetch, so the next row begins
                // from SELECT.
                reset();
            }
        }else {
            ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("All fields are mandatory");
        }
    }

    /**
     * The body must be a JSON object whose "Item_List" key holds an array that Gson maps to
     * ItemModel. A missing key, a non-JSON body or a null body throws inside the try, and only the
     * generic toast is shown.
     */
    private void getItemList(){
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.commonAPI("item_list");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every path, whether success, HTTP error or network failure, hides the progress
                // bar. Only a successful response goes on to build the spinner.
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response.body().string());

                        String itemList = json.getString("Item_List");

                        Type type = new TypeToken<List<ItemModel>>() {}.getType();
                        Item_List = new Gson().fromJson(itemList, type);

                        setItemSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Inserts a placeholder at index 0 with an empty id. The spinner's initial selection of that
     * row gives item "", which starts no category fetch.
     */
    private void setItemSpinner(){
        Item_List.add(0,new ItemModel("SELECT",""));
        itemSpinnerAdapter = new ItemSpinnerAdapter(AddNewIndentItem.this, Item_List);
        ItemSpinner.setAdapter(itemSpinnerAdapter);
        ItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Example: picking position 3 sets item to that model's id and loads its
                // categories. Picking SELECT again sets item to "", and submit() then refuses the
                // row.
                item = Item_List.get(position).getItem_id();
                item_name = Item_List.get(position).getItem_name();
                // For the placeholder, category and unit_id keep their previous values, but the
                // empty item is enough for submit() to refuse the row.
                if(!item.equals("")) {
                    getCategoryList();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Same response handling as getItemList(), reading the "Category_List" key. The request uses
     * the current item field.
     */
    private void getCategoryList(){
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Each item pick sends a new request. Whichever response arrives last sets the category
        // spinner.
        Call<ResponseBody> call = service.getCategoryList("item_category",item);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response.body().string());

                        String categoryList = json.getString("Category_List");

                        Type type = new TypeToken<List<CategoryModel>>() {}.getType();
                        Category_List = new Gson().fromJson(categoryList, type);

                        setCategorySpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    private void setCategorySpinner(){
        // Same placeholder scheme as the item spinner. The initial row gives category "", so no
        // stock is fetched until a real category is picked.
        Category_List.add(0,new CategoryModel("SELECT",""));
        categorySpinnerAdapter = new CategorySpinnerAdapter(AddNewIndentItem.this, Category_List);
        CategorySpinner.setAdapter(categorySpinnerAdapter);
        CategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                category = Category_List.get(position).getCategory_id();
                category_name = Category_List.get(position).getCategory();
                if(!category.equals("")) {
                    getStock();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Sends the current item and category with the launch location and date. The reply fills the
     * stock box and sets unit_id, which submit() requires.
     */
    private void getStock(){
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getStock("item_stock",item, location,entry_date, category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response.body().string());

                        String qty = json.getString("qty");
                        // qty is read first. If "unit_id" is missing, getString throws before the
                        // stock box is updated. If "qty" is missing, unit_id is not touched
                        // either.
                        unit_id = json.getString("unit_id");

                        et_stock.setText(qty);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Empties both lists, starts an asynchronous item reload, and sets the selection fields to ""
     * rather than null. Categories are not reloaded until an item is picked again.
     */
    private void reset(){
        Item_List.clear();
        Category_List.clear();
        getItemList();

        item = "";
        category = "";
        unit_id = "";
        category = "";
        item = "";

        et_stock.setText("");
        et_qty.setText("");
        des_other.setText("");
        et_description.setText("");
        setButtonVisiblity();
        // This adapter wraps the list that was just cleared, so the spinners show empty lists
        // until the reload's response builds a new adapter.
        itemSpinnerAdapter.notifyDataSetChanged();
        categorySpinnerAdapter.notifyDataSetChanged();
        indentAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a dialog filled with the row's quantity, description and remark. Its item spinner
     * shares itemSpinnerAdapter and Item_List with the main form. Its selections write the same
     * shared fields the main form uses, so after an edit those fields hold the popup's values
     * until the main spinners change them.
     */
    public void popupEdit(IndentModel indentModel, int position) {
        String popup_item_id = indentModel.getItem(), popup_category_id = indentModel.getItem_category();

        // The item list has loaded before a line can be edited, so the preselect loop below runs over it.
        final Dialog dialog = new Dialog(AddNewIndentItem.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, so only what the popup_edit layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit);
        dialog.setCanceledOnTouchOutside(true);

        Spinner popupItemSpinner = dialog.findViewById(R.id.popupItemSpinner);
        // Kept in a field because setPopupCategorySpinner(), which runs later inside a network
        // callback, needs this spinner.
        popupCategorySpinner = dialog.findViewById(R.id.popupCategorySpinner);
        Button btn_update = dialog.findViewById(R.id.btn_update);
        // These locals shadow the activity's form fields of the same names. The update button
        // reads the dialog's views, not the main form's.
        EditText et_stock = dialog.findViewById(R.id.et_stock);
        EditText et_qty = dialog.findViewById(R.id.et_qty);
        EditText et_description = dialog.findViewById(R.id.et_description);
        EditText des_other = dialog.findViewById(R.id.des_other);

        et_qty.setText(indentModel.getQty());
        et_description.setText(indentModel.getDesc());
        des_other.setText(indentModel.getRemark());

        btn_update.setOnClickListener(v -> {
            // position here is popupEdit's row index. The row is rebuilt entirely from the shared
            // selection fields and the dialog's text boxes.
            Indent_List.set(position,new IndentModel(item_name, item, category, et_qty.getText().toString(), unit_id, et_description.getText().toString(), category_name, des_other.getText().toString()));
            indentAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        popupItemSpinner.setAdapter(itemSpinnerAdapter);
        popupItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                item = Item_List.get(position).getItem_id();
                item_name = Item_List.get(position).getItem_name();

                // The chosen id is passed on as the item for the popup's stock request.
                // popup_category_id is passed so the matching category can be preselected.
                String selected_item = item;
                if(!item.equals("")) {
                    getPopupCategoryList(selected_item,popup_category_id,et_stock);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Selecting the row's item fires the listener above, which loads that item's categories
        // and preselects the row's category. If no id matches, the spinner stays on its first row
        // and no categories load. The loop does not break, so the last match wins.
        for (int i=0;i<Item_List.size();i++){
            if(Item_List.get(i).getItem_id().equals(popup_item_id)){
                item = Item_List.get(i).getItem_id();
                popupItemSpinner.setSelection(i);
            }
        }
        dialog.show();
    }

    /**
     * The request sends the shared item field, which the popup listener sets just before this
     * call. The parsed list then replaces PopupCategory_List, and the popup spinner is built from
     * it.
     */
    private void getPopupCategoryList(String item_id,String popupCategory,EditText et_stock){
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getCategoryList("item_category",item);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Empties the old list object before it is replaced, so any adapter still
                        // holding it shows no rows.
                        PopupCategory_List.clear();
                        JSONObject json = new JSONObject(response.body().string());

                        String categoryList = json.getString("Category_List");

                        Type type = new TypeToken<List<CategoryModel>>() {}.getType();
                        PopupCategory_List = new Gson().fromJson(categoryList, type);

                        setPopupCategorySpinner(item_id,popupCategory, et_stock);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Fetches stock for item_id with the shared category field, which the popup category listener
     * has just set. The reply goes into the dialog's stock box and overwrites the shared unit_id.
     */
    private void getPopupStock(String item_id, EditText et_stock){
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getStock("item_stock",item_id, location,entry_date, category);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response.body().string());

                        String qty = json.getString("qty");
                        unit_id = json.getString("unit_id");

                        et_stock.setText(qty);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Gson serialises the whole Indent_List into one JSON array string, for example "[]" when no
     * rows exist. It is sent as a single parameter with stores_uid, indent_id, location and
     * entry_date.
     */
    private void postIndentList() {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().setLenient().create();
        String jsonArray = gson.toJson(Indent_List);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.postIndentList("order_indent_with_item", stores_uid, indent_id, jsonArray, location, entry_date);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // A body without "status" or "Msg" throws inside the try and shows the
                        // generic toast. The rows are kept.
                        String status = json.getString("status");

                        // On status "300" its Msg is shown and the screen returns to the dashboard.
                        // Any other status shows the server's Msg and leaves the screen as it is.
                        if (status.equals("300")){
                            String msg = json.getString("Msg");
                            ShowMessage.getInstance(AddNewIndentItem.this).ShowToast(msg);
                            startActivity(new Intent(AddNewIndentItem.this, DashBoard.class));
                            finish();
                        } else {
                            ShowMessage.getInstance(AddNewIndentItem.this).ShowToast(json.getString("Msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Something went wrong");
                    }
                }else
                {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(AddNewIndentItem.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Public; shows the submit button only while at least one row exists. Example: after the first
     * row is added the size is 1 and the button shows. After the reset button clears the rows the
     * size is 0 and it hides.
     */
    public void setButtonVisiblity(){
        if(Indent_List.size()!= 0){
            btn_submit.setVisibility(View.VISIBLE);
        }else {
            btn_submit.setVisibility(View.GONE);
        }
    }

    private void setPopupCategorySpinner(String item_id,String popupCategory,EditText et_stock){
        // This local adapter shadows the main form's one, so a later reset() still notifies the
        // main category spinner. No SELECT row is added here, so the spinner's initial
        // selection of the first row triggers a stock fetch straight away.
        CategorySpinnerAdapter categorySpinnerAdapter = new CategorySpinnerAdapter(AddNewIndentItem.this, PopupCategory_List);
        popupCategorySpinner.setAdapter(categorySpinnerAdapter);
        popupCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A popup category pick writes the shared category fields and fetches stock into
                // the dialog. It does not fetch into the main form.
                category = PopupCategory_List.get(position).getCategory_id();
                category_name = PopupCategory_List.get(position).getCategory();
                if(!category.equals("")) {
                    getPopupStock(item_id,et_stock);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Compares each row's category id with popupCategory (the line's category id) and selects
        // the match. That selection fires the listener and another stock fetch.
        for (int i = 0; i < PopupCategory_List.size(); i++){
            if(PopupCategory_List.get(i).getCategory_id().equals(popupCategory)){
                category = PopupCategory_List.get(i).getCategory_id();
                popupCategorySpinner.setSelection(i);
            }
        }
    }

}
