/*
 * A bare activity base that can check whether the device has a connected network and, if not, show
 * a dialog whose Retry button restarts the current activity.
 */
package app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkErrorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false when there is no active network or the active network is not connected; the
     * null check must come first, since isConnected is called on the same lookup.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    public void showNetworkErrorDialog(){
        final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle("One Store");
        dialog.setMessage("Network Error Please check your internet connection");
        dialog.setCancelable(true);

        // Retry finishes this activity and starts it again with its original intent, so onCreate
        // runs afresh and a subclass can repeat its network check.
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Because setCancelable(true) is set, dismissing the dialog without tapping Retry
                // leaves the activity as it is.
                finish();
                startActivity(getIntent());
            }
        });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
