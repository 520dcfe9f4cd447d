/*
 * Home screen that opens each module only when the matching flag saved in the session is "Y", and
 * otherwise shows a "Currently Not Available" alert. init reads the six flags once in onCreate,
 * and each card's listener checks its own flag at click time. Each time the activity resumes,
 * appVersion asks the server for version info and may show a blocking dialog that sends the user
 * to the app's store page. The options menu offers logout, which clears the session through
 * Session_Manager_User and closes this screen.
 */
package in.co.raltavex.po.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import in.co.raltavex.po.R;
import in.co.raltavex.po.RestApiConnection.POAPIService;
import in.co.raltavex.po.RestApiConnection.RetrofitClient;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.ShowMessage.ShowMessage;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashBoard extends AppCompatActivity {


    private Toolbar toolBarHome;
    private CardView new_indent, approve_indent, delivery_confirmation, material_receipt, cash_purchase, receipt_return;
    /**
     * One flag per card, read from the session in init; only the exact string "Y" opens a screen,
     * so "y" or any other value shows the error alert.
     */
    private String oi, ia, dc, mr, cp, rr;
    private String TAG = "DashBoard";
    /**
     * Shown while the version request runs.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_board_activity);

        new_indent = findViewById(R.id.new_indent);
        approve_indent = findViewById(R.id.approve_indent);
        delivery_confirmation = findViewById(R.id.delivery_confirmation);
        material_receipt = findViewById(R.id.material_receipt);
        progressBar = findViewById(R.id.progressBar);
        cash_purchase = findViewById(R.id.cash_purchase);
        receipt_return = findViewById(R.id.receipt_return);


        // Setting toolBar
        toolBarHome = findViewById(R.id.toolBarHome);
        // Makes the toolbar the action bar so the menu from onCreateOptionsMenu appears on it.
        setSupportActionBar(toolBarHome);

        init();
    }


    private void init() {
        // Read only to log it; the value is not kept.
        String stores_uid = Session_Manager_User.getInstance(this).getUserDetails().get("stores_uid");
        Log.e(TAG,""+stores_uid);

        // The flags are read once here, so flag changes saved to the session after onCreate are
        // not seen until the activity is created again.
        oi = Session_Manager_User.getInstance(this).getUserDetails().get("oi");
        ia = Session_Manager_User.getInstance(this).getUserDetails().get("ia");
        dc = Session_Manager_User.getInstance(this).getUserDetails().get("dc");
        mr = Session_Manager_User.getInstance(this).getUserDetails().get("mr");
        rr = Session_Manager_User.getInstance(this).getUserDetails().get("rr");
        cp = Session_Manager_User.getInstance(this).getUserDetails().get("cp");


        // Each card follows the same pattern: it compares its flag with "Y" at click time, then
        // opens its screen or shows the alert.
        new_indent.setOnClickListener(view -> {
            if (oi.equals("Y")) {
                startActivity(new Intent(DashBoard.this, Indent.class));
            } else {
                showErrorDialog();
            }
        });

        approve_indent.setOnClickListener(view -> {
            if (ia.equals("Y")) {
                startActivity(new Intent(DashBoard.this, IndentApproval.class));
            } else {
                showErrorDialog();
            }
        });

        delivery_confirmation.setOnClickListener(view -> {
            if (dc.equals("Y")) {
                startActivity(new Intent(DashBoard.this, DeliveryConfirmation.class));
            } else {
                showErrorDialog();
            }
        });

        material_receipt.setOnClickListener(view -> {
            if (mr.equals("Y")) {
                startActivity(new Intent(DashBoard.this, MaterialReceipt.class));
            } else {
                showErrorDialog();
            }
        });

        receipt_return.setOnClickListener(view -> {
            if (rr.equals("Y")) {
                startActivity(new Intent(DashBoard.this, ReceiptReturn.class));
            } else {
                showErrorDialog();
            }
        });

        cash_purchase.setOnClickListener(view -> {
            if (cp.equals("Y")) {
                startActivity(new Intent(DashBoard.this, CashPurchase.class));
            } else {
                showErrorDialog();
            }
        });
    }


    /**
     * onPostResume runs on every return to this screen, not just the first, so the version check
     * and its dialog can repeat each time the user comes back.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        appVersion();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout needs confirmation; NO has no listener, so it only closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(DashBoard.this);
                builder.setMessage("Are you sure?")
                        .setPositiveButton("YES", (dialog, id) -> {
                            // Clears the stored session and finishes this activity; no other
                            // screen is started here, so what shows next depends on the back
                            // stack.
                            Session_Manager_User.getInstance(DashBoard.this).LogOut();
                            finish();
                        })
                        .setNegativeButton("NO", null);
                AlertDialog alert = builder.create();
                alert.setIcon(R.mipmap.ic_po_launcher_round);
                alert.setTitle(R.string.app_name);
                alert.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shared by all six cards; the alert has only an OK button, which closes it.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Currently Not Available")
                .setPositiveButton("OK", null);
        AlertDialog alert = builder.create();
        alert.setIcon(R.mipmap.ic_po_launcher_round);
        alert.setTitle(R.string.app_name);
        alert.show();
    }

    /**
     * Shows a dialog that cannot be closed by the back key or an outside touch, so OK is the only
     * way out. OK closes the dialog, then opens the app's store page. If no installed app can
     * handle that link, a toast is shown and the user stays here.
     */
    public void UpdateAppGooglePlay() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.update_version);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button  ok = dialog.findViewById(R.id.ok);

        dialog.show();
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.co.raltavex.po")));
            } catch (ActivityNotFoundException anfe) {
                ShowMessage.getInstance(DashBoard.this).ShowToast("Something went wrong");
            }
        });
    }

    /**
     * Asks the server for version info. The update dialog appears only when data equals "300" and
     * version_no differs from the string "1.3" written here. Both "1.4" and "1.2" trigger it,
     * since the test is plain string inequality, not ordering. Because this runs on every resume,
     * any failure shows its toast again on each return.
     */
    private void appVersion() {
        progressBar.setVisibility(View.VISIBLE);

        POAPIService apiService = RetrofitClient.getClient().create(POAPIService.class);
        Call<ResponseBody> call = apiService.commonAPI("version");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // getString throws when version_no or data is missing, and the catch then
                        // shows the generic toast with no dialog.
                        String versionName = json.getString("version_no");
                        if (json.getString("data").equals("300")) {
                            if (!"1.3".equals(versionName)) {
                                UpdateAppGooglePlay();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMessage.getInstance(DashBoard.this).ShowToast("Something went wrong");
                    }
                } else {
                    Log.e("Retrofit", "failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(DashBoard.this).ShowToast("Failed to get field data");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed

                Log.e("Retrofit", "failed" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(DashBoard.this).ShowToast("Failed to get field data");
            }
        });
    }
}
