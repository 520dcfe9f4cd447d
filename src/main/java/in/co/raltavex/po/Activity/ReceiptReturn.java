/*
 * Shows a store's receipt returns from a remote service and lets the user delete a return or edit
 * its items in a dialog. onCreate binds the views, init reads the store id from the session and
 * wires the buttons, and getReceiptReturn fills the main list. The public methods
 * deleteReturnRecords and dialogItemDetails each act on one return model. A successful delete
 * triggers a full reload. The dialog loads the return's items via getReturnItem into
 * ReceiptReturn_List, and Approve posts the selected ones through updateReturnItem. Each
 * asynchronous request shows the shared progress bar, and every response or failure branch hides
 * it.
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

import in.co.raltavex.po.Adapter.EditReceiptReturnAdapter;
import in.co.raltavex.po.Adapter.ReceiptReturnAdapter;
import in.co.raltavex.po.Model.ReceiptReturnModel;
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

public class ReceiptReturn extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private FloatingActionButton fab;
    private ReceiptReturnAdapter receiptReturnAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Store id taken from the user session in init. Every request sends it, so init must precede
     * the first load.
     */
    private String stores_uid;
    /**
     * Rows shown in the main list. Each successful load replaces this list with one from Gson.
     */
    private List<ReceiptReturnModel> RRDetails_List = new ArrayList<>();
    /**
     * Items of the return currently open in the dialog. getReturnItem gives it a fresh list each
     * time a dialog opens.
     */
    private List<ReceiptReturnModel> ReceiptReturn_List = new ArrayList<>();
    private String TAG = "ReceiptReturn";
    private ImageView btn_search;
    private LinearLayout ll_notfound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_return_activity);
        fab = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        btn_search = findViewById(R.id.btn_search);
        ll_notfound = findViewById(R.id.ll_notfound);
        init();
        // The load depends on stores_uid, which init sets just before it.
        getReceiptReturn();
    }

    private void init() {
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Receipt Return");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Coming back from the add or filter screen leaves this list as it was. Only onCreate and
        // a successful delete reload it.
        fab.setOnClickListener(view -> {
            startActivity(new Intent(this, AddReceiptReturn.class));
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btn_search.setOnClickListener(view -> {
            startActivity(new Intent(this,FilterReceiptReturn.class));
        });

    }

    /**
     * Fetches all returns for the store and installs a new adapter for them.
     */
    private void getReceiptReturn() {
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getReceiptReturn("get_return_receipt", stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies take the else branch, and network errors reach onFailure. On
                // Android, Retrofit runs both callbacks on the main thread, which is why views
                // change directly here.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // string() consumes and closes the body, so it is read once and kept in s.
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        // If the "data" key is missing, JSONException is thrown here and caught
                        // below, and the previous rows remain.
                        String getdata = jsonObject.getString("data");
                        Type listType = new TypeToken<List<ReceiptReturnModel>>() {
                        }.getType();
                        // A new list rather than clear(), so the previous adapter keeps its rows
                        // if the parse below fails.
                        RRDetails_List = new ArrayList<>();
                        // A JSON null in "data" makes fromJson return null. The size check then
                        // throws, and the catch shows its toast.
                        RRDetails_List = new Gson().fromJson(getdata, listType);
                        receiptReturnAdapter = new ReceiptReturnAdapter(RRDetails_List, ReceiptReturn.this,ReceiptReturn.this);
                        recyclerView.setAdapter(receiptReturnAdapter);
                        receiptReturnAdapter.notifyDataSetChanged();

                        // Example: "[]" gives size 0, so the not-found panel appears. Any row
                        // hides it.
                        if (RRDetails_List.size() == 0){
                            ll_notfound.setVisibility(View.VISIBLE);
                        }else {
                            ll_notfound.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Deletes one return by its return_id. On success it shows the server's "messages" text and
     * reloads the whole list instead of dropping the row locally.
     */
    public void deleteReturnRecords(ReceiptReturnModel model) {
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).deleteReturnRecords("delete_record", stores_uid,model.getReturn_id());
        Log.e(TAG, "getReturn_id" + model.getReturn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        String messages = jsonObject.getString("messages");
                        ShowMessage.getInstance(ReceiptReturn.this).ShowToast(messages);
                        // The reload shows the progress bar again while the new list is fetched.
                        getReceiptReturn();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Makes a new dialog on every call. Outside touches are ignored, so it closes only through
     * Close or Approve.
     */
    public void dialogItemDetails(ReceiptReturnModel model) {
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
            List<ReceiptReturnModel> selectedItems = new ArrayList<>();
            selectedItems.clear();
            // ReceiptReturn_List is read at click time. It is emptied when the dialog opens, so
            // approve sends nothing until this return's items have loaded.
            for (int i = 0; i < ReceiptReturn_List.size(); i++) {
                if (ReceiptReturn_List.get(i).isSelected()) {
                    selectedItems.add(ReceiptReturn_List.get(i));
                }
            }
            // An empty selection still posts "[]". Example: of four loaded items, selecting the
            // first and third posts a two-item array.
            updateReturnItem(model.getReturn_id(), selectedItems);
            // The dialog is dismissed without waiting, so the update's result is seen only as a
            // toast.
            dialog.dismiss();
        });
        // Runs before show, so the list is reset before Approve can be pressed.
        getReturnItem(model, recyclerView);
        dialog.show();
    }


    /**
     * Fetches the items of one return by return_id and shows them in the dialog's RecyclerView,
     * not the activity's.
     */
    private void getReturnItem(ReceiptReturnModel model, RecyclerView recyclerView) {
        // The local alias ties this reply to the list created here. A later dialog gives the field
        // a new list, and a late reply for the earlier one fills only the older list.
        List<ReceiptReturnModel> items = ReceiptReturn_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).getReturnItem("get_return_item", stores_uid, model.getReturn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        String getData = jsonObject.getString("data");
                        Type listType = new TypeToken<List<ReceiptReturnModel>>() {
                        }.getType();
                        // The list made for this request is filled in place. The adapter below gets
                        // this same instance, which the approve handler scans.
                        items.addAll(new Gson().fromJson(getData, listType));
                        // The dialog's RecyclerView gets its layout manager only after a
                        // successful reply. After a failure it stays blank, and Approve posts
                        // "[]".
                        LinearLayoutManager llm = new LinearLayoutManager(ReceiptReturn.this);
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        EditReceiptReturnAdapter adapter = new EditReceiptReturnAdapter(items, ReceiptReturn.this);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * Posts the chosen items of one return, identified by return_id, as a single JSON array string
     * such as "[{...},{...}]" for two items.
     */
    private void updateReturnItem(String return_id, List<ReceiptReturnModel> selectedItems) {
        progressBar.setVisibility(View.VISIBLE);
        Gson mGson = new GsonBuilder().setLenient().create();
        // Gson's default settings leave out fields whose value is null.
        String list_array = mGson.toJson(selectedItems);
        // The selection is one string argument, sent with the store id and the return id.
        Call<ResponseBody> call = RetrofitClient.getClient().create(POAPIService.class).updateReturnItem("edit_item", stores_uid,return_id,list_array);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String status = jsonObject.getString("Status");
                        // Only a "Status" of "300" shows the server's "msg". Other statuses give
                        // no feedback, and a missing "Status" or "msg" key falls through to the
                        // generic toast.
                        if (status.equals("300")) {
                            ShowMessage.getInstance(ReceiptReturn.this).ShowToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(ReceiptReturn.this).ShowToast("Failed to get field data");
            }
        });
    }
}
