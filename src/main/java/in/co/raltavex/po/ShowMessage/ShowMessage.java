/*
 * Shows messages through one stored context: a modal dialog with a title, a description and one
 * button that closes it, or a long, centered toast built from a custom layout. Each method
 * inflates its own layout on every call, so the stored context is all the calls share.
 */
package in.co.raltavex.po.ShowMessage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import in.co.raltavex.po.R;

public class ShowMessage {

    private static ShowMessage showMessage = null;
    private Context mContext;

    private ShowMessage(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new instance around the given context and overwrites the static field, so
     * the field holds the last caller's context.
     */
    public static ShowMessage getInstance(Context context) {
        showMessage = new ShowMessage(context);
        return showMessage;
    }

    public void ShowMessage(String Title, String Desc, String ButtonName) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View promptView = layoutInflater.inflate(R.layout.show_message_dialog, null);
        TextView TitleData = promptView.findViewById(R.id.title_data);
        TextView DescData = promptView.findViewById(R.id.description_data);
        Button CancelOKButton = promptView.findViewById(R.id.cancel_ok);
        TitleData.setText(Title);
        DescData.setText(Desc);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // Not cancelable, so back presses and outside taps leave it open, and the layout's button
        // is the only way to close it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(promptView);

        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        // Attaching the listener after show still works, because the button belongs to the
        // inflated view the dialog displays.
        CancelOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
            }
        });
    }
    public void ShowToast(String Title) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View promptView = layoutInflater.inflate(R.layout.toast_layout, null);
        TextView TitleData = promptView.findViewById(R.id.text_data);

        TitleData.setText(Title);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(promptView);
        toast.show();
    }
}
