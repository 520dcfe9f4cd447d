/*
 * Shows the store's indents in a list and lets the user approve the items of one indent. onCreate
 * binds the views, init reads the store id from the session and wires the toolbar and search
 * button, and getIndentList then fetches the indents asynchronously and builds the list adapter.
 * itemDetailsDialog takes a row position into the shared IndenList, shows that indent's items, and
 * after a confirmation calls postApprovedList. A successful approval restarts this activity so the
 * list is fetched again.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.co.raltavex.po.Adapter.ApprovalListAdapter;
import in.co.raltavex.po.Adapter.ItemDetailsAdapter;
import in.co.raltavex.po.Model.IndentListModel;
import in.co.raltavex.po.Model.ListItemModel;
import in.co.raltavex.po.R;
import in.co.raltavex.po.RestApiConnection.POAPIService;
import in.co.raltavex.po.RestApiConnection.RetrofitClient;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.ShowMessage.ShowMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndentApproval extends AppCompatActivity {

    private String TAG="OrderIndentList";
    private Toolbar toolBar;
    private TextView toolbar_title;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ImageView btn_search;
    private LinearLayout ll_notfound;

    /**
     * Read from the session in init and sent with both the list request and the approval request,
     * so init must run before getIndentList.
     */
    private String stores_uid;

    /**
     * Holds the indents from the last successful fetch and is replaced as a whole in onResponse.
     * itemDetailsDialog indexes it by position, so positions must match the adapter built from
     * this same list.
     */
    private List<IndentListModel> IndenList;

    private ApprovalListAdapter approvalListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.indent_approval_activity);
        // Starts empty so the field is non-null before the asynchronous fetch returns.
        IndenList=new ArrayList<>();

        toolBar=findViewById(R.id.toolBar);
        toolbar_title=findViewById(R.id.toolbar_title);
        recyclerView=findViewById(R.id.recyclerView);
        progressBar=findViewById(R.id.progressBar);
        ll_notfound=findViewById(R.id.ll_notfound);
        btn_search=findViewById(R.id.btn_search);

        // init must come first because it sets stores_uid, which the request below sends.
        init();
        getIndentList();
    }

    private void init()
    {
        toolbar_title.setText("Indent Approval");

        toolBar.setNavigationOnClickListener(v -> onBackPressed());

        // Reads the store id kept in the session under the key "stores_uid".
        stores_uid = Session_Manager_User.getInstance(IndentApproval.this).getUserDetails().get("stores_uid");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(IndentApproval.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Opens the filter screen without finishing this one, so back returns to this list.
        btn_search.setOnClickListener( v -> {
            Intent intent = new Intent(IndentApproval.this, FilterIndentApproval.class);
            startActivity(intent);
        });


    }

    /**
     * Sends the "order_indent_list" action with the store id and shows the progress bar until a
     * callback runs. Retrofit on Android delivers callbacks on the main thread, so the views are
     * updated directly.
     */
    private void getIndentList()
    {
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.getIndentList("order_indent_list",stores_uid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {

                    // Hidden before parsing so the spinner also disappears when parsing throws.
                    progressBar.setVisibility(View.GONE);

                    try
                    {
                        String res = response.body().string();

                        JSONObject jsonObject=new JSONObject(res);

                        // getString returns the JSON text of the "Indent_List" value, which Gson
                        // then parses into model objects.
                        String indent_list = jsonObject.getString("Indent_List");

                        // A TypeToken keeps the element type IndentListModel, which would be lost
                        // with a plain List class.
                        java.lang.reflect.Type type =new TypeToken<List<IndentListModel>>() {}.getType();

                        Gson gson=new Gson();

                         IndenList = gson.fromJson(indent_list, type);

                        // The adapter is only built when at least one indent came back; an empty
                        // list shows the not-found panel instead.
                        if( IndenList.size()!=0)
                        {
                            approvalListAdapter=new ApprovalListAdapter(IndenList,IndentApproval.this,IndentApproval.this);
                            recyclerView.setAdapter(approvalListAdapter);
                            ll_notfound.setVisibility(View.GONE);
                        }
                        else
                        {
                            Log.e(TAG, "InsideElse");

                            ll_notfound.setVisibility(View.VISIBLE);

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ll_notfound.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(IndentApproval.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(IndentApproval.this).ShowToast("Failed to get field data");
            }

        });
    }

    /**
     * Shows the items of the indent at pos, which must be a valid index into IndenList. The dialog
     * ignores touches outside it, so it closes only through the close button or back.
     */
    public void itemDetailsDialog(int pos)
    {
        final Dialog dialog = new Dialog(IndentApproval.this,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_items_details);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView=dialog.findViewById(R.id.recyclerView);
        Button btn_close=dialog.findViewById(R.id.btn_close);
        Button btn_approve=dialog.findViewById(R.id.btn_approve);


        List<ListItemModel> item_list=new ArrayList<>();

        // The indent's own item list replaces the empty list created above, and is what both the
        // adapter shows and the approval sends.
        item_list=IndenList.get(pos).getList_item();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ItemDetailsAdapter mAdapter = new ItemDetailsAdapter(item_list,IndentApproval.this);
        recyclerView.setAdapter(mAdapter);


        // Lambdas may capture only effectively final locals, and item_list is reassigned above, so
        // this copy is captured instead.
        List<ListItemModel> finalItem_list = item_list;
        btn_close.setOnClickListener(v -> dialog.dismiss());

        btn_approve.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(IndentApproval.this);

            builder.setMessage("Are you sure want to approve these items?");

            builder.setPositiveButton("YES",
                    (dialogInterface, id) -> {

                       // The indent id is read from IndenList when YES is pressed, using the same
                       // position as the items.
                       String indent_id= IndenList.get(pos).getIndent_id();

                        postApprovedList(finalItem_list,indent_id);
                    });

            // A null listener just closes the confirmation; the item dialog stays open.
            builder.setNegativeButton("NO", null);

            AlertDialog alert = builder.create();

            alert.setIcon(R.mipmap.ic_po_launcher);
            alert.setTitle(R.string.app_name);

            alert.show();

        });

        dialog.show();
    }

    /**
     * Serialises the items to a JSON string and sends it with the "order_indent_approval" action,
     * the store id and the indent id. The progress bar stays visible until a callback hides it.
     */
    private void postApprovedList(List<ListItemModel> final_approved_list,String indent_id)
    {
        progressBar.setVisibility(View.VISIBLE);

        Gson gson = new GsonBuilder().setLenient().create();
        String items = gson.toJson(final_approved_list);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = service.postApprovedList("order_indent_approval",stores_uid,indent_id,items);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {

                    // Any status other than "300" shows the server's Msg.
                    progressBar.setVisibility(View.GONE);

                    try
                    {
                        // The body can be read only once, so it is parsed straight into the JSON
                        // object.
                        JSONObject jsonObject=new JSONObject(response.body().string());

                        String status=jsonObject.getString("status");


                        Log.e(TAG,"postApprovedList"+jsonObject.toString());

                        // "300" is the server's success status
                        if(status.equals("300"))
                        {
                            ShowMessage.getInstance(IndentApproval.this).ShowToast(jsonObject.getString("Msg"));

                            // Starting this activity again loads a fresh list. The current
                            // instance is finished, so back does not return to its stale list.
                            Intent intent = new Intent(IndentApproval.this, IndentApproval.class);
                            startActivity(intent);
                            finish();

                        }
                        else
                        {
                            ShowMessage.getInstance(IndentApproval.this).ShowToast(jsonObject.getString("Msg"));
                        }


                    }
                    catch (Exception e)
                    {
                        // A missing "status" or "Msg" key or unreadable body ends here; the list
                        // is not reloaded.
                        e.printStackTrace();
                        ShowMessage.getInstance(IndentApproval.this).ShowToast("Something went wrong");
                    }
                }
                else
                {
                    // On a non-2xx status the list is left as it was and only a toast is shown.
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(IndentApproval.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network or request failures leave the list as it was; only a toast is shown.
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(IndentApproval.this).ShowToast("Failed to get field data");
            }

        });

    }

}
