/*
 * Wraps one of three deferred actions, chosen by kind, as a Runnable: starting a foreground
 * service with a notification, showing a toast from a React Native toast module, or setting a time
 * picker's hour and minute. The fields are set once in a constructor and only read by run. So what
 * owner, extra, primary and secondary hold depends on kind, and a mismatched kind fails on the
 * casts.
 */
package app.tasks2;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.work.impl.foreground.SystemForegroundService;

import com.facebook.react.modules.toast.ToastModule;

import picker.TimePickerHost;

public final class DeferredCall implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object extra;
    public final int primary;
    public final int secondary;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SystemForegroundService service = (SystemForegroundService) owner;
                // API 29 and later take a third argument, passed from secondary. Older releases
                // use the two-argument form and ignore secondary.
                if (Build.VERSION.SDK_INT >= 29) {
                    service.startForeground(primary, (Notification) extra, secondary);
                } else {
                    service.startForeground(primary, (Notification) extra);
                }
                break;
            }
            case 1: {
                ToastModule module = (ToastModule)owner;
                // primary is passed as the toast duration and secondary as the gravity, with both
                // offsets zero.
                Toast toast = Toast.makeText(module.getReactApplicationContext(), (String)extra, primary);
                toast.setGravity(secondary,0,0);
                toast.show();
                break;
            }
            // Any kind other than 0 and 1 ends up here, with extra a TimePicker and owner the host
            // that holds it.
            default: {
                TimePicker picker = (TimePicker) extra;
                picker.setHour(primary);
                picker.setMinute(secondary);

                TimePickerHost host = (TimePickerHost) owner;
                Context context = host.context;
                // Resolves the framework's id named input_mode by name at run time, then looks
                // that view up in the host.
                int inputModeId = context.getResources().getIdentifier("input_mode", "id", "android");
                View inputModeToggle = host.findViewById(inputModeId);
                boolean isInputMode = inputModeToggle != null && inputModeToggle.hasFocus();

                // While the input-mode view has focus, move the cursor to the end of the focused field.
                if (isInputMode) {
                    View focusedView = picker.findFocus();
                    if (focusedView instanceof EditText) {
                        EditText focusedEditText = (EditText) focusedView;
                        focusedEditText.setSelection(focusedEditText.getText().length());
                    } else {
                        Log.e("RN-datetimepicker", "could not set selection on time picker, this is a known issue on some Huawei devices");
                    }
                }
                break;
            }
        }
    }

    /**
     * General form, where kind picks the branch that run takes.
     */
    public DeferredCall(Object owner, Object extra, int primary, int secondary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Shortcut for kind 0: primary is the notification id and secondary is the value passed as the
     * third argument on API 29 and later.
     */
    public DeferredCall(SystemForegroundService service, int primary, Notification notification, int secondary) {
        kind = 0;
        this.owner = service;
        this.primary = primary;
        this.extra = notification;
        this.secondary = secondary;
    }
}
