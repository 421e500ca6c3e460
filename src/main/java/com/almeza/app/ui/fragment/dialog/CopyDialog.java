/*
 * Shows a titled value in a dialog and lets the user copy the value to the clipboard. newInstance
 * stores the title and content in the fragment arguments, and onCreateDialog reads them back.
 * Instances must therefore be created through newInstance, or getArguments has nothing to read.
 */
package com.almeza.app.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.almeza.app.R;
import com.almeza.app.util.ClipboardHelper;

/**
 *  复制内容对话框
 **/
public class CopyDialog extends DialogFragment {
    public static CopyDialog newInstance(String title, String content) {
        CopyDialog dialog = new CopyDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.ContextMenu);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        String title = getArguments().getString("title");
        final String content = getArguments().getString("content");

        // Drops everything from the last colon on. For "Name: value" the title becomes "Name", and
        // for "a:b:c" it becomes "a:b"; a title without a colon is used unchanged.
        int index = title.lastIndexOf(":");
        if (index != -1) {
            title = title.substring(0, index);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AboutDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(content)
                .setNeutralButton(R.string.copy_value, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the full content, not the trimmed title, then closes the dialog.
                        new ClipboardHelper(context).copy(content);
                        CopyDialog.this.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CopyDialog.this.dismiss();
                    }
                });

        return builder.create();
    }
}
