/*
 * Builds confirm/cancel dialogs. An instance tracks at most one open dialog, and `showDialog`
 * dismisses the previous one before building and showing the next. The static `themeResId` applies
 * to every dialog built, by any instance.
 */
package com.cyridor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

public class AlertDialogHelper {
    /**
     * Zero means the context's own theme; a non-zero value wraps the context in that theme for
     * every later build.
     */
    public static int themeResId = 0;

    public AlertDialogHelper(Context context) {
        this.mContext = context;
        mResources = context.getResources();
    }

    public void showDialog(int iconRes, int titleRes, int okTitleRes, int cancelTitleRes, ConfirmListener listener, Object tag) {
        // Closes any dialog still showing, so this instance never holds two.
        dismiss();
        dialog = buildDialog(iconRes, mResources.getString(titleRes), mResources.getString(okTitleRes), mResources.getString(cancelTitleRes), listener, tag, mContext);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Dropping the reference makes repeated `dismiss` calls do nothing.
            dialog = null;
        }
    }

    public static AlertDialog buildDialog(int iconRes, String title, String okTitle, String cancelTitle, final ConfirmListener listener, final Object data, Context context) {
        AlertDialog.Builder builder;
        if (themeResId != 0) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, themeResId);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        // An `iconRes` of 0 means no icon.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setTitle(title)
                .setCancelable(true)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes back the `data` given at build time. A null listener would throw
                        // here on click, not when the dialog is built.
                        listener.onConfirm(data);
                    }
                })
                .setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel, or the back key since the dialog is cancelable, closes it
                        // without calling the listener.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    public interface ConfirmListener {
        void onConfirm(Object tag);
    }

    Context mContext;
    Resources mResources;
    private AlertDialog dialog = null;
}
