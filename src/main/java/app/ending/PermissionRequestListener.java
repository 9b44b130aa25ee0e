/*
 * Dialog button handler that asks the system for WRITE_EXTERNAL_STORAGE with request code 2. Any
 * button triggers the request, because which is ignored.
 */
package app.ending;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import de.ixvilio.nebesnayaakademiya.MainActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity host;

    public PermissionRequestListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        ActivityCompat.requestPermissions(host,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
    }

}
