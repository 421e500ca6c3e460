/*
 * Builds the About dialog: an icon and title, a message with the installed app's version name, and
 * three buttons. The neutral button opens the store rating page for this package. The negative one
 * opens a home page, and the positive one only dismisses the dialog.
 */
package com.almeza.app.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.almeza.app.R;
import com.almeza.app.util.IntentHelper;
import com.almeza.app.util.PackageInfoHelper;

/**
 *  关于应用程序
 **/
public class AboutDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AboutDialog);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.about);

        // The version name is read from the package manager for this app's own package and
        // inserted into the about_content format string.
        builder.setMessage(getString(R.string.about_content, PackageInfoHelper.getPackageInfo(context.getPackageManager(), context.getPackageName()).versionName))
                .setNeutralButton(R.string.rate_this_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentHelper.rateApp(context, context.getPackageName());
                    }
                })
                .setNegativeButton(R.string.home, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins two string resources and a fixed suffix. The result is passed as
                        // the argument of the home_url format string, and the formatted URL is
                        // opened through IntentHelper.
                        StringBuffer sb = new StringBuffer(getText(R.string.protocol_prefix))
                                                .append(getText(R.string.android))
                                                .append("ping");
                        IntentHelper.openUrl(context, getString(R.string.home_url, sb.toString()));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AboutDialog.this.dismiss();
                    }
                });

        return builder.create();
    }
}
