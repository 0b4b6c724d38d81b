package androidx.biometric;

import android.content.DialogInterface;

import java.util.concurrent.Callable;

/** The OK button of a dialog: runs the dialog's action. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final Callable<?> action;

    public DialogActionListener(Callable<?> action, int kind) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            action.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
