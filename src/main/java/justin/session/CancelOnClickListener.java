/*
 * Dialog button handler that cancels the dialog whichever button was pressed.
 */
package justin.session;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    public CancelOnClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
