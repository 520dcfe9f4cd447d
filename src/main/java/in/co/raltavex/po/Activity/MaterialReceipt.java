/*
 * Lists a store's material receipts from a remote service and lets the user delete a receipt or
 * edit its items in a dialog. onCreate binds the views, init reads the store id from the session
 * and wires the buttons, and getMaterialReceiptList then fills the list. deleteMRRecords and
 * dialogItemDetails are public and take one receipt model. A successful delete reloads the whole
 * list. The dialog loads that receipt's items through editMaterialReceipt into MRItem_List, and
 * its Approve button sends the selected ones through updateMRItem. Every request is asynchronous
 * and shows the shared progress bar, which each response and failure branch hides again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.EditMRItemAdapter;
import in.co.raltavex.po.Adapter.MaterialReceiptAdapter;
import in.co.raltavex.po.Model.MaterialReceiptModel;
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

public class MaterialReceipt extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private FloatingActionButton fab;
    private MaterialReceiptAdapter materialReceiptAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Store id read from the user session in init and sent with every request, so init has to run
     * before any load.
     */
    private String stores_uid;
    /**
     * Rows of the main list. Each successful load points this field at a new list built by Gson.
     */
    private List<MaterialReceiptModel> MaterialReceipt_List = new ArrayList<>();
    /**
     * Items of the receipt open in the dialog. editMaterialReceipt gives it a new list each time a
     * dialog opens, and the Approve handler reads whichever list it holds at click time.
     */
    private List<MaterialReceiptModel> MRItem_List = new ArrayList<>();
    private String TAG = "MaterialReceipt";
    private ImageView btn_search;
    private LinearLayout ll_notfound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_receipt_activity);
        fab = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        btn_search = findViewById(R.id.btn_search);
        ll_notfound = findViewById(R.id.ll_notfound);
        // init must come before the load because the request sends stores_uid, which init sets.
        init();
        getMaterialReceiptList();
    }

    private void init() {
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Material Receipt");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Returning from the add or filter screen does not refresh this list. It reloads only in
        // onCreate and after a successful delete.
        fab.setOnClickListener(view -> {
            startActivity(new Intent(this, AddMaterialReciept.class));
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btn_search.setOnClickListener(view -> {
            startActivity(new Intent(this,FilterMaterialReceipt.class));
        });
    }

    /**
     * Loads all receipts for the store and replaces both the list and the adapter.
     */
    private void getMaterialReceiptList() {
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getMaterialReceipt("get_material_receipt", stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status goes to the else branch, and a transport error goes to
                // onFailure instead. On Android, Retrofit runs both callbacks on the main thread,
                // so views are updated directly.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // string() reads the body to the end and closes it, so the body can be
                        // read only once.
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        // A missing "data" key throws JSONException before the list is touched, so
                        // the catch shows its toast and the old rows stay on screen.
                        String getdata = jsonObject.getString("data");
                        Type listType = new TypeToken<List<MaterialReceiptModel>>() {
                        }.getType();
                        MaterialReceipt_List.clear();
                        // If "data" holds JSON null, fromJson returns null and the size check
                        // below throws, which ends in the catch block's toast.
                        MaterialReceipt_List = new Gson().fromJson(getdata, listType);
                        // A new adapter is built on every load rather than updating the old one's
                        // list.
                        materialReceiptAdapter = new MaterialReceiptAdapter(MaterialReceipt_List, MaterialReceipt.this,MaterialReceipt.this);
                        recyclerView.setAdapter(materialReceiptAdapter);
                        materialReceiptAdapter.notifyDataSetChanged();

                        // Example: a "data" of "[]" gives size 0, so the not-found panel shows.
                        // One or more rows hide it.
                        if (MaterialReceipt_List.size() == 0){
                            ll_notfound.setVisibility(View.VISIBLE);
                        }else {
                            ll_notfound.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Deletes one receipt by its rec_id. On success it shows the server's "messages" text and
     * reloads the full list instead of removing the row locally.
     */
    public void deleteMRRecords(MaterialReceiptModel model) {
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).deleteMRRecords("delete_item", stores_uid,model.getRec_id());
        Log.e(TAG, "RecId "  + model.getRec_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        String messages = jsonObject.getString("messages");
                        ShowMessage.getInstance(MaterialReceipt.this).ShowToast(messages);
                        // The reload shows the progress bar again until the new list arrives.
                        getMaterialReceiptList();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Builds a new dialog on each call. Touches outside it do not close it, so only Close or
     * Approve does.
     */
    public void dialogItemDetails(MaterialReceiptModel model) {
        final Dialog dialog = new Dialog(this,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button btn_approve = dialog.findViewById(R.id.btn_approve);

        btn_close.setOnClickListener(view -> dialog.dismiss());
        btn_approve.setOnClickListener(view -> {
            List<MaterialReceiptModel> mrItem = new ArrayList<>();
            mrItem.clear();
            // editMaterialReceipt gives MRItem_List a new empty list for this receipt and fills
            // it when the items load, so approve never sends another receipt's items.
            for (int i = 0; i < MRItem_List.size(); i++) {
                if (MRItem_List.get(i).isSelected()) {
                    mrItem.add(MRItem_List.get(i));
                }
            }
            // With nothing selected this still sends an empty array, "[]". Example: three loaded
            // items with only the second selected send a one-item array.
            updateMRItem(model.getDc_id(), model.getRec_id(),mrItem);
            // The dialog closes at once, so the result of the update appears only as a toast.
            dialog.dismiss();
        });
        // Called before show, so MRItem_List is already reset before the user can press Approve.
        editMaterialReceipt(model, recyclerView);
        dialog.show();
    }

    /**
     * Fetches one receipt's items by rec_id and binds them to the dialog's own RecyclerView, not
     * the activity's list.
     */
    private void editMaterialReceipt(MaterialReceiptModel model, RecyclerView recyclerView) {
        // Through the local alias, this request fills only the list it created. If another dialog
        // opens first, the field moves on to a newer list and a late reply fills only the older
        // one.
        List<MaterialReceiptModel> items = MRItem_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).editMaterialReceipt("edit_material_receipt", stores_uid, model.getRec_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        String getData = jsonObject.getString("data");
                        Type listType = new TypeToken<List<MaterialReceiptModel>>() {
                        }.getType();
                        // The list given to the field when this load was sent is filled. The
                        // adapter below gets this same instance, which the approve handler scans.
                        items.addAll(new Gson().fromJson(getData, listType));
                        // The dialog's RecyclerView gets its layout manager only after data
                        // arrives. On any failure it stays empty, and Approve sends "[]".
                        LinearLayoutManager llm = new LinearLayoutManager(MaterialReceipt.this);
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        EditMRItemAdapter adapter = new EditMRItemAdapter(items, MaterialReceipt.this);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Sends the chosen items for one receipt (given by its rec_id) as a single JSON
     * array string, e.g. two items give "[{...},{...}]".
     */
    private void updateMRItem(String dc_id, String rec_id, List<MaterialReceiptModel> mrItem) {
        progressBar.setVisibility(View.VISIBLE);
        Gson mGson = new GsonBuilder().setLenient().create();
        // With Gson's default settings, fields whose value is null are left out of the JSON.
        String list_array = mGson.toJson(mrItem);
        Log.e(TAG, "list_array" + list_array);
        // The whole selection travels as one string argument, next to the store id and the receipt
        // id.
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).updateMRItem("edit_item", stores_uid,rec_id,list_array);
        Log.e(TAG, "RECEIPTID" + rec_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String status = jsonObject.getString("Status");
                        // Only a "Status" of "300" shows the server's "msg". Any other status
                        // gives no feedback, and a missing "Status" or "msg" key ends in the
                        // generic toast.
                        if (status.equals("300")) {
                            ShowMessage.getInstance(MaterialReceipt.this).ShowToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(MaterialReceipt.this).ShowToast("Failed to get field data");
            }
        });
    }
}
