/*
 * A DialogFragment that reads its arguments to build either a message with an OK button or a
 * spinning progress dialog that cannot be cancelled. Waiting dialogs are shown and later found
 * again by a tag made from the type name, so showing and cancelling must use the same type. When
 * the dialog goes away, the callback, if one is set, gets RESULT_OK only after OK was pressed and
 * RESULT_CANCELED otherwise.
 */
package com.melsaro.mobilepoker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message with an OK button, or a waiting dialog that only the app closes.
 */
public class AlertDialogFragment extends DialogFragment {

    public enum IndeterminateDialogType {
        WAITING
    }

    /**
     * Told, once the dialog is gone, whether OK closed it (Activity.RESULT_OK).
     */
    public interface DialogCallback {
        void onResult(int code, Bundle data);
    }

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_INDETERMINATE = "indeterminate";

    private DialogCallback callback;
    /**
     * Stays RESULT_CANCELED unless the OK button's handler runs, so a back press or a touch
     * outside the dialog reports a cancel.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    /**
     * Keeping the message and mode in the arguments lets the framework recreate the dialog with
     * them.
     */
    static AlertDialogFragment create(String message, boolean indeterminate) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        arguments.putBoolean(KEY_INDETERMINATE, indeterminate);
        dialog.setArguments(arguments);
        return dialog;
    }

    public static void createIndeterminate(FragmentManager fragmentManager, String message, IndeterminateDialogType type) {
        AlertDialogFragment dialog = create(message, true);
        // Not cancelable, so a back press cannot close it; the app removes it through
        // cancelIndeterminate.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, type.name());
    }

    public static void cancelIndeterminate(FragmentManager fragmentManager, IndeterminateDialogType type) {
        Fragment dialog = fragmentManager.findFragmentByTag(type.name());
        // instanceof is false for null, so cancelling when no dialog with this tag exists does
        // nothing; dismissAllowingStateLoss also works after the state has been saved.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public AlertDialogFragment setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = requireArguments().getString(KEY_MESSAGE);
        if (requireArguments().getBoolean(KEY_INDETERMINATE)) {
            ProgressDialog dialog = new ProgressDialog(requireContext());
            dialog.setIndeterminate(true);
            dialog.setMessage(message);
            return dialog;
        }
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> resultCode = Activity.RESULT_OK)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onResult(resultCode, null);
        }
    }
}
