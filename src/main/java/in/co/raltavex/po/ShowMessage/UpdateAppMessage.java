/*
 * Shows a modal update prompt whose one button closes the dialog and opens this app's store
 * listing. The store app is tried first through its market scheme, and if no activity handles
 * that, the same listing opens as a web page. Exceptions thrown while the dialog is built or shown
 * are logged, not rethrown.
 */
package in.co.raltavex.po.ShowMessage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.co.raltavex.po.R;

public class UpdateAppMessage {
    private static UpdateAppMessage updateAppMessage = null;
    private Context mContext;


    private UpdateAppMessage(Context context) {
        mContext = context;
    }

    /**
     * Every call creates a fresh instance and replaces the static one with it.
     */
    public static UpdateAppMessage getInstance(Context context) {
        updateAppMessage = new UpdateAppMessage(context);
        return updateAppMessage;
    }

    public void ShowMessage(String Title, String Desc, String ButtonName) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View promptView = layoutInflater.inflate(R.layout.show_message_dialog, null);
            TextView TitleData = promptView.findViewById(R.id.title_data);
            TextView DescData = promptView.findViewById(R.id.description_data);
            Button CancelOKButton = promptView.findViewById(R.id.cancel_ok);
            TitleData.setText(Title);
            DescData.setText(Desc);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // Back presses and outside taps cannot close it, so the button is the only way out.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(promptView);

            final AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
            CancelOKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertD.dismiss();
                    // The listing is keyed by the running app's own package name, so a package
                    // com.x gives details?id=com.x.
                    final String appPackageName = mContext.getPackageName();
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while the dialog is set up land here; the click handler runs
            // later, outside this block.
            Log.e("Error", e.getMessage());
        }
    }

}
