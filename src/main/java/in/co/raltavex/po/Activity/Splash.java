/*
 * Shows the splash layout, slides the logo in, and starts a background thread that sleeps for the
 * delay in time before opening the Login screen with a slide transition and finishing this one.
 * onDestroy interrupts that thread, so the sleep ends early and the isDestroyed check in its
 * finally block keeps a closed screen from moving on to Login.
 */
package in.co.raltavex.po.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import in.co.raltavex.po.R;

public class Splash extends AppCompatActivity {
    /**
     * Delay in milliseconds passed to sleep; 3000 gives three seconds before Login opens.
     */
    private int time = 3000;
    ImageView  logo;
    private Thread t;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        logo = findViewById(R.id.logo);
        // Drawing under the system bars is only switched on for API 19 and above; older devices
        // get the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        Animation animation_logo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
        logo.startAnimation(animation_logo);

        t = new Thread() {
            @Override
            public void run() {
                try {

                    sleep(time);

                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed here, and control still goes on into
                    // the finally block.
                    e.printStackTrace();
                } finally {
                    // A screen closed during the delay (onDestroy interrupts the sleep) does not go on to Login.
                    if (!isDestroyed()) {
                        Intent intent = new Intent(Splash.this, Login.class);
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
            }
        };
        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        t.interrupt();
    }

}
