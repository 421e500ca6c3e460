/*
 * Keeps the entry's value and row id in the fragment arguments, so both survive when the dialog is
 * recreated. Callers must call setTargetFragment after newInstance and before showing the dialog,
 * because the yes button calls the target's onActivityResult directly rather than going through
 * the activity. The no button only dismisses the dialog.
 */
package com.almeza.app.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.almeza.app.R;

/**
 * Asks whether to delete a history entry; yes sends result code 1 with the entry's "id" to the
 * target fragment.
 */
public class ItemDialogFragment extends DialogFragment {
    public static ItemDialogFragment newInstance(String value, long id) {
        ItemDialogFragment dialog = new ItemDialogFragment();
        Bundle args = new Bundle();
        args.putString("value", value);
        args.putLong("id", id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long id = getArguments().getLong("id");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AboutDialog);
        // The value is formatted into the delete_entry string resource, which becomes the message.
        builder.setMessage(getString(R.string.delete_entry, getArguments().getString("value")))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1,
                                new Intent().putExtra("id", id));
                    }
                })
                .setNegativeButton(android.R.string.no, null);

        return builder.create();
    }
}
