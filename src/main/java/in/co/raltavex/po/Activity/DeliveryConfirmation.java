/*
 * Shows the delivery confirmation (DC) records for the logged-in user's store, and lets a record
 * be deleted or have a chosen subset of its items sent back to the server. onCreate wires the
 * views, then fetches the record list. Every request goes through a Retrofit service with an
 * action string, and its callbacks do the UI work. A successful delete reloads the whole list. The
 * item dialog loads items into DcItem_List, and its approve button posts only the items flagged
 * selected. All calls share one progress bar and report failures as toasts.
 */
package in.co.raltavex.po.Activity;

import android.app.Dialog;
import android.content.Intent;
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

import in.co.raltavex.po.Adapter.DeliveryConfirmationAdapter;
import in.co.raltavex.po.Adapter.EditDcItemAdapter;
import in.co.raltavex.po.Model.DcDetailsModel;
import in.co.raltavex.po.Model.DcItemModel;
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

public class DeliveryConfirmation extends AppCompatActivity {
    private String TAG = "DeliveryConfirmation";
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ImageView btn_search;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout ll_notfound;

    private DeliveryConfirmationAdapter deliveryConfirmationAdapter;
    /**
     * Replaced wholesale by each successful list load, and a new adapter is built around the new
     * list object.
     */
    private List<DcDetailsModel> DcDetails_List = new ArrayList<>();
    /**
     * Holds the items of the record whose dialog was opened most recently; the dialog's approve
     * button reads it.
     */
    private List<DcItemModel> DcItem_List = new ArrayList<>();
    /**
     * Read from the session in init and sent with every list request.
     */
    private String stores_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_confirmation_activity);

        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        btn_search = findViewById(R.id.btn_search);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        ll_notfound = findViewById(R.id.ll_notfound);

        // init must run first: it sets stores_uid, which the list request sends, and gives the
        // RecyclerView its layout manager before any adapter is attached.
        init();
        getDeliveryConfirmationList();
    }

    /**
     * ===================================================================
     * Initialize the views and functionalities
     * ===================================================================
     */
    private void init() {
        toolbar_title.setText("Delivery Confirmation");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // This activity fetches its list only in onCreate and after a delete, so changes made on
        // the opened screens show up only when one of those runs.
        btn_search.setOnClickListener(view -> startActivity(new Intent(DeliveryConfirmation.this,FilterDeliveryConfirmation.class)));

        stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");

        fab.setOnClickListener(view -> startActivity(new Intent(DeliveryConfirmation.this,AddDeliveryConfirmation.class)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * ===================================================================
     * Get delivery confirmation list
     * ===================================================================
     */
    private void getDeliveryConfirmationList() {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Asks for the store's records with the get_dc_details action and the store id.
        Call<ResponseBody> responseBodyCall = service.getDeliveryConfirmationDetails("get_dc_details", stores_uid);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The bar is hidden before parsing so that it is also hidden when parsing
                    // fails.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        // Get the data
                        String data = jsonObject.getString("data");

                        // Convert the object to list
                        Type listType = new TypeToken<List<DcDetailsModel>>() {
                        }.getType();

                        // get the list
                        DcDetails_List.clear();
                        // getString returns a JSON array value in its serialized form, so Gson
                        // receives text such as "[{...},{...}]" and yields a list of two
                        // DcDetailsModel objects. A missing "data" key throws a JSONException,
                        // which the catch below turns into the generic toast.
                        DcDetails_List = new Gson().fromJson(data, listType);

                        // set adapter
                        deliveryConfirmationAdapter = new DeliveryConfirmationAdapter(DcDetails_List, DeliveryConfirmation.this, DeliveryConfirmation.this);
                        // A fresh adapter is set on each load, so rows always come from the list
                        // just parsed.
                        recyclerView.setAdapter(deliveryConfirmationAdapter);
                        deliveryConfirmationAdapter.notifyDataSetChanged();

                        // A reply with "data": [] gives size 0, so the not-found panel shows over
                        // an empty list.
                        if (DcDetails_List.size() == 0) {
                            ll_notfound.setVisibility(View.VISIBLE);
                        } else {
                            ll_notfound.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any failure reading, parsing or binding leaves the previous adapter on
                        // screen and shows the generic toast.
                        e.printStackTrace();
                        ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    // Reached for non-2xx HTTP replies; onFailure below covers replies that never
                    // arrive.
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * ===================================================================
     * Delete a DC record
     * ===================================================================
     */
    public void deleteDCRecords(DcDetailsModel dcDetailsModel) {
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Only the record's dc_id identifies what to delete.
        Call<ResponseBody> responseBodyCall = service.deleteDCRecords("delete_dc_records", dcDetailsModel.getDc_id());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        // The body is parsed only as a check: if it is not a JSON object, the
                        // exception skips the reload and shows the generic toast.
                        JSONObject jsonObject = new JSONObject(result);

                        // Reloading rather than dropping the row locally keeps the list equal to
                        // the server's. The reload shows the progress bar again right after it was
                        // hidden.
                        getDeliveryConfirmationList();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * ===================================================================
     * Show the dc items dialog for editing
     * ===================================================================
     */
    public void dialogItemDetails(DcDetailsModel dcDetailsModel) {
        // A new dialog is built on each call, with a transparent window background so the layout's
        // own shape shows.
        final Dialog dialog = new Dialog(DeliveryConfirmation.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_edit_dc_details);
        // Touches outside the dialog do not close it, so a stray tap cannot discard the user's
        // selections.
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rv_details = dialog.findViewById(R.id.recyclerView);
        Button btn_close = dialog.findViewById(R.id.btn_close);
        Button btn_approve = dialog.findViewById(R.id.btn_approve);

        // close
        btn_close.setOnClickListener(view -> dialog.dismiss());

        // save updates
        btn_approve.setOnClickListener(view -> {
            // getViewDcItem gives DcItem_List a new empty list for this record and fills it when
            // the reply arrives. Until then, or if the load fails, it holds no items.
            List<DcItemModel> selectedList = new ArrayList<>();
            selectedList.clear();
            // For example, if five items load and the user flags the second and fourth,
            // selectedList holds those two in load order and only they are sent.
            for(int i = 0; i < DcItem_List.size(); i++) {
                if (DcItem_List.get(i).isSelected()) {
                    selectedList.add(DcItem_List.get(i));
                }
            }
            // Sends the list with dc_id alone; the record's po_id is used only when loading the
            // items.
            updateDcItem(dcDetailsModel.getDc_id(), selectedList);
            // The dialog closes without waiting for the update reply; the outcome is shown only
            // through toasts.
            dialog.dismiss();
        });

        // The load starts after the listeners are wired and before show, so the dialog appears at
        // once and its list fills when the reply arrives.
        getViewDcItem(dcDetailsModel, rv_details);

        dialog.show();
    }

    /**
     * ===================================================================
     * Get view dc item
     * ===================================================================
     */
    private void getViewDcItem(DcDetailsModel dcDetailsModel, RecyclerView recyclerView) {
        // The local alias and the field point to the same new list. The callback fills that alias,
        // so a late reply for a previously opened record fills that record's list rather than the
        // one the approve button now reads.
        List<DcItemModel> items = DcItem_List = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Items are looked up by both the purchase order id and the DC id.
        Call<ResponseBody> responseBodyCall = service.getViewDcItem("getview_dc_item", dcDetailsModel.getPo_id(), dcDetailsModel.getDc_id());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // This is the activity's progress bar, which sits behind the dialog.
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        // Get the data
                        String data = jsonObject.getString("data");

                        // Convert the object to list
                        Type listType = new TypeToken<List<DcItemModel>>() {
                        }.getType();

                        // get the list
                        items.addAll(new Gson().fromJson(data, listType));

                        // The layout manager and adapter are attached only after a successful
                        // load; on failure the dialog's list stays empty and approve sends an
                        // empty list.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(DeliveryConfirmation.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The adapter wraps the same list object the approve button scans, so
                        // selection flags the adapter's rows carry are what approve finds.
                        EditDcItemAdapter adapter = new EditDcItemAdapter(items, DeliveryConfirmation.this);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }

    /**
     * ===================================================================
     * Update dc item
     * ===================================================================
     */
    private void updateDcItem(String dc_id, List<DcItemModel> dcItemList) {
        progressBar.setVisibility(View.VISIBLE);
        // This Gson is used only to serialize the outgoing items.
        Gson gson = new GsonBuilder().setLenient().create();
        // For example, two selected items become a JSON array of two objects, sent as one string
        // argument with the update_dc_item action.
        String dc_item_details = gson.toJson(dcItemList);
        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> responseBodyCall = service.updateDcItem("update_dc_item", dc_id, dc_item_details);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String Msg_status = jsonObject.getString("Status");
                        // Only Status "300" shows the server's msg. Any other status gives no
                        // feedback, and a missing "Status" or "msg" key throws and shows the
                        // generic toast.
                        if (Msg_status.equals("300")) {
                            ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Something went wrong");
                    }
                } else {
                    // Same handling as the other requests: the bar is hidden and a toast shown,
                    // and the dialog has already closed so the selection is not kept.
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(DeliveryConfirmation.this).ShowToast("Failed to get field data");
            }
        });
    }
}
