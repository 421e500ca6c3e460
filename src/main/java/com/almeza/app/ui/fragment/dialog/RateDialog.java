/*
 * Asks the user to rate the app, with a decline button that only closes the dialog and an accept
 * button that opens the store page. Only accepting writes a preference, false under the key
 * rate_this_app through PreferenceStore; declining leaves it untouched.
 */
package com.almeza.app.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.almeza.app.R;
import com.almeza.app.provider.PreferenceStore;
import com.almeza.app.util.IntentHelper;

/**
 *  给应用程序评分
 **/
public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AboutDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.rate_message)
                .setNeutralButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateDialog.this.dismiss();
                    }
                })
                .setPositiveButton(R.string.rate_this_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On one click, the store page is opened first, then the preference is
                        // stored, then the dialog closes.
                        IntentHelper.rateApp(context, context.getPackageName());
                        PreferenceStore.putBoolean(context, "rate_this_app", false);
                        RateDialog.this.dismiss();
                    }
                });

        return builder.create();
    }
}
