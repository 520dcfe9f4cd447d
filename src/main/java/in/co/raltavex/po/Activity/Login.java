/*
 * Signs a user in against the server and stores the returned store and permission fields in the
 * session. On start, init jumps to the dashboard when a session already exists; otherwise the
 * sign-in button checks that both fields are filled and calls login. login posts the credentials
 * asynchronously; on status "300" it saves the session, opens the dashboard and finishes this
 * screen, and any other status shows the server's msg.
 */
package in.co.raltavex.po.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class Login extends AppCompatActivity {

    private String TAG="Login";
    private Button btn_signin;
    private ProgressBar progressBar;
    private EditText userid,userpwd;
    private TextView app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        btn_signin=findViewById(R.id.btn_signin);
        progressBar=findViewById(R.id.progressBar);
        userid=findViewById(R.id.userid);
        userpwd=findViewById(R.id.userpwd);
        app_version=findViewById(R.id.app_version);

        init();

    }


    private void init() {

        // An existing session skips the form; finishing removes this screen from the back stack.
        if(Session_Manager_User.getInstance(this).isLoggedIn())
        {
            Intent intent=new Intent(Login.this, DashBoard.class);
            startActivity(intent);
            finish();
        }
        btn_signin.setOnClickListener(v -> {
            // Only exactly empty text is rejected; a field holding just spaces passes and is sent.
            if (userid.getText().toString().equals("") || userpwd.getText().toString().equals("")) {
                ShowMessage.getInstance(Login.this).ShowToast("All fields are mandatory");
            } else {
                login();
            }
        });

        app_version.setText("1.3");
    }

    private void login()
    {
        progressBar.setVisibility(View.VISIBLE);

        POAPIService service = RetrofitClient.getClient().create(POAPIService.class);
        // Sends the "user_login" action with the text of both fields as typed.
        Call<ResponseBody> call = service.login("user_login",userid.getText().toString(),userpwd.getText().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    try
                    {
                        JSONObject jsonObject=new JSONObject(response.body().string());

                        String status=jsonObject.getString("status");
                        // Read before the status check, so a response without "msg" goes to the
                        // catch even when its status is "300".
                        String msg=jsonObject.getString("msg");

                        // "300" is the server's success status
                        if(status.equals("300"))
                        {
                            // All ten arguments are read before LoginSession is called, so if any
                            // key is missing getString throws, nothing is saved and the catch
                            // shows "Something went wrong".
                            Session_Manager_User.getInstance(Login.this).LoginSession(jsonObject.getString("stores_uid")
                                    , jsonObject.getString("stores_yid")
                                    , jsonObject.getString("location_id")
                                    , jsonObject.getString("user_type")
                                    , jsonObject.getString("oi"),
                                    jsonObject.getString("ia"),
                                    jsonObject.getString("dc"),
                                    jsonObject.getString("mr"),
                                    jsonObject.getString("rr"),
                                    jsonObject.getString("cp"));

                            Intent intent=new Intent(Login.this,DashBoard.class);
                            startActivity(intent);

                            // Finishing keeps back from returning to the sign-in form after a
                            // successful login.
                            finish();
                        }
                        else
                        {
                            ShowMessage.getInstance(Login.this).ShowToast(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        // Malformed JSON, a missing key or an unreadable body ends here; the form
                        // stays filled so the user can retry.
                        e.printStackTrace();
                        ShowMessage.getInstance(Login.this).ShowToast("Something went wrong");
                    }
                }
                else
                {
                    // On a non-2xx status the session is untouched and only a toast is shown.
                    Log.e("Retrofit","failed");
                    progressBar.setVisibility(View.GONE);
                    ShowMessage.getInstance(Login.this).ShowToast("Failed to get field data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network or request failures hide the progress bar and show a toast; the user can
                // press sign in again.
                Log.e("Retrofit","failed"+t.getMessage());
                progressBar.setVisibility(View.GONE);
                ShowMessage.getInstance(Login.this).ShowToast("Failed to get field data");
            }

        });
    }
}
