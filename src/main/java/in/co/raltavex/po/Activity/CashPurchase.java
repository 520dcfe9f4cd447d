/*
 * Shows the store's cash purchases in a list and lets the user delete one or edit which of its
 * items are kept. onCreate reads the store id from the session in init, then getCashPurchaseList
 * fetches the records and hands them to CashPurchaseAdapter, which is given this activity.
 * deleteCPRecords and dialogItemDetails are public so code holding the activity can call them. A
 * delete reloads the list, and the item dialog loads one transaction's items through CPItemList
 * into the shared CPItem_List field, which its approve button reads before updateCPItem posts the
 * selection. Every request runs asynchronously through Retrofit and toggles the one activity
 * progress bar.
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

import in.co.raltavex.po.Adapter.CashPurchaseAdapter;
import in.co.raltavex.po.Adapter.EditCPItemAdapter;
import in.co.raltavex.po.Model.CashPurchaseModel;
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

public class CashPurchase extends AppCompatActivity {

    /**
     * Used only by updateCPItem's response log; the other callbacks log under the tag "Retrofit".
     */
    private String TAG = "CashPurchase";
    private RecyclerView recyclerView;
    private LinearLayout ll_notfound;
    private ProgressBar progressBar;
    /**
     * Set in init from the session and passed to every request, so init must run before any
     * request is made.
     */
    private String stores_uid;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ImageView btn_search;


    /**
     * Holds the last list parsed from the server; the current adapter is built over this same list
     * object.
     */
    private List<CashPurchaseModel> CashPurchaseList = new ArrayList<>();
    /**
     * Items of the transaction open in the edit dialog; CPItemList puts a new list here for each
     * request, and the approve button filters it by isSelected.
     */
    private List<CashPurchaseModel> CPItem_List = new ArrayList<>();
    private CashPurchaseAdapter cashPurchaseAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_purchase_activity);
        fab = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        btn_search = findViewById(R.id.btn_search);
        ll_notfound = findViewById(R.id.ll_notfound);
        // init comes before the load because the request needs stores_uid.
        init();
        // The list loads here and after a successful delete response; nothing in this class
        // reloads it when the user comes back from the add or filter screens.
        getCashPurchaseList();
    }

    private void init() {
        // The user details map is looked up by key; if the session holds no stores_uid this is
        // null, and that null is passed to every request as is.
        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        toolbar_title.setText("Cash Purchase");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        fab.setOnClickListener(view -> {
            startActivity(new Intent(this, AddCashPurchase.class));
        });

        // Sets up the main list as a vertical list; the dialog's list gets its own layout manager
        // in CPItemList.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btn_search.setOnClickListener(view -> {
            startActivity(new Intent(this, FilterCashPurchase.class));
        });
    }


    /**
     * Fetches the store's records. The body is a JSON object whose data field holds a JSON array,
     * which getString returns as text for Gson to parse into models. For example, data
     * [{...},{...}] yields two rows and hides the not-found panel, while data [] yields none and
     * shows it. The progress bar is hidden before parsing, in the error branch and in onFailure,
     * so every outcome clears it.
     */
    private void getCashPurchaseList() {
        progressBar.setVisibility(View.VISIBLE);

        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.getCashPurchaseList("get_cash_purchase", stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for HTTP 2xx; other codes go to the else branch and
                // network errors go to onFailure.
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        // string() consumes the body, so it is read once into this variable.
                        String bodyString = response.body().string();

                        JSONObject jsonObject = new JSONObject(bodyString);
                        // A missing data key throws JSONException, which the catch below turns
                        // into a generic toast.
                        String data = jsonObject.getString("data");

                        Type type = new TypeToken<List<CashPurchaseModel>>() {
                        }.getType();
                        // A new list rather than clear(), so the adapter on screen keeps its rows
                        // if the parse below fails. Gson returns a fresh list, so a new adapter is
                        // built over it instead of refreshing the old one.
                        CashPurchaseList = new ArrayList<>();
                        CashPurchaseList = new Gson().fromJson(data, type);
                        cashPurchaseAdapter = new CashPurchaseAdapter(CashPurchaseList, CashPurchase.this, CashPurchase.this);
                        recyclerView.setAdapter(cashPurchaseAdapter);
                        cashPurchaseAdapter.notifyDataSetChanged();

                        // Toggles only the not-found panel; the RecyclerView stays visible with
                        // zero rows.
                        if (CashPurchaseList.size() == 0) {
                            ll_notfound.setVisibility(View.VISIBLE);
                        } else {
                            ll_notfound.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(CashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed

                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }


    /**
     * Asks the server to delete the record by its transaction id. On a successful response that
     * has a messages field, it shows that text and reloads the whole list. If the field is
     * missing, the exception is caught, a toast is shown and the list is not reloaded, so the row
     * stays on screen until the next load.
     */
    public void deleteCPRecords(CashPurchaseModel model) {
        progressBar.setVisibility(View.VISIBLE);

        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.deleteCPRecords("delete_cash_purchase", stores_uid, model.getTxn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        String bodyString = response.body().string();

                        JSONObject jsonObject = new JSONObject(bodyString);
                        String message = jsonObject.getString("messages");
                        ShowMessage.getInstance(CashPurchase.this).ShowToast(message);
                        // The reload starts a new request, which shows the progress bar again
                        // right after it was hidden above.
                        getCashPurchaseList();


                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(CashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed

                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }


    /**
     * Builds a dialog that lists the items of one transaction; the user ticks items, and approve
     * sends the ticked ones under that transaction's id. Touching outside does not close it, but
     * the back key still can, since setCancelable is not called.
     */
    public void dialogItemDetails(CashPurchaseModel itemsModel) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        dialog.setCanceledOnTouchOutside(false);


        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button btn_approve = dialog.findViewById(R.id.btn_approve);

        btn_close.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Filters the field at click time, so it sees whatever CPItemList has loaded so far. With
        // nothing loaded, the selection is empty and updateCPItem still runs with an empty list.
        btn_approve.setOnClickListener(view -> {
            List<CashPurchaseModel> selectedList = new ArrayList<>();
            selectedList.clear();
            for (int i = 0; i < CPItem_List.size(); i++) {
                if (CPItem_List.get(i).isSelected()) {
                    selectedList.add(CPItem_List.get(i));
                }
            }

            // The dialog closes right after the request is queued, without waiting for its result.
            updateCPItem(itemsModel.getTxn_id(), selectedList);
            dialog.dismiss();

        });


        // The dialog is shown before the item request returns. Its list, and what approve sends,
        // stay empty until the callback attaches an adapter.
        CPItemList(itemsModel, recyclerView);
        dialog.show();
    }


    /**
     * Fetches the items of one transaction and binds them to the dialog's RecyclerView with
     * EditCPItemAdapter. A fresh list goes into CPItem_List before the request, and the callback
     * fills that same list object through the local items. Opening the dialog again replaces the
     * field, so approve reads only the newest list.
     */
    private void CPItemList(CashPurchaseModel itemsModel, RecyclerView recyclerView) {
        List<CashPurchaseModel> items = CPItem_List = new ArrayList<>();
        // This is the activity's progress bar behind the dialog, not a control inside the dialog.
        progressBar.setVisibility(View.VISIBLE);

        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.CPItemList("cp_item_list", stores_uid, itemsModel.getTxn_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        String bodyString = response.body().string();
                        JSONObject jsonObject = new JSONObject(bodyString);
                        String data = jsonObject.getString("data");

                        Type type = new TypeToken<List<CashPurchaseModel>>() {
                        }.getType();
                        // The approve button reads this field, which holds the list made for this
                        // request, filled here with the rows it loaded.
                        items.addAll(new Gson().fromJson(data, type));

                        // The layout manager and adapter are set only on success; on any error the
                        // dialog's list gets no adapter and shows nothing.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CashPurchase.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        EditCPItemAdapter editCPItemAdapter = new EditCPItemAdapter(items, CashPurchase.this);
                        recyclerView.setAdapter(editCPItemAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(CashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed

                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }


    /**
     * Sends the chosen items for one transaction as a single JSON array string. For example, two
     * ticked items become text like [{...},{...}], and an empty selection becomes []. The only
     * visible reply is the msg toast when Status is "300"; any other status is logged but shows
     * nothing, and neither the list nor the dialog is reloaded.
     */
    private void updateCPItem(String txn_id, List<CashPurchaseModel> selectedList) {
        progressBar.setVisibility(View.VISIBLE);

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        String itemlist = gson.toJson(selectedList);

        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.updateCPItem("edit_item", stores_uid, txn_id, itemlist);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        String bodyString = response.body().string();
                        JSONObject jsonObject = new JSONObject(bodyString);
                        Log.e(TAG, "Response " + jsonObject.toString());

                        // getString throws when Status is absent, which shows the generic error
                        // toast instead.
                        if (jsonObject.getString("Status").equals("300")) {
                            ShowMessage.getInstance(CashPurchase.this).ShowToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(CashPurchase.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed

                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(CashPurchase.this).ShowToast("Failed to get field data");
            }
        });
    }
}
