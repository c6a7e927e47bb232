package com.melsaro.mobilepoker.ui.stockUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.theme.FileManager;

import java.io.File;

/**
 * Shows where the app's log file is and shares it with another app.
 */
public class DebugDialog extends DialogFragment {

    private static final String KEY_LOG_FILE_PATH = "log_file_path";

    public static Bundle makeBundle(String logFilePath) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LOG_FILE_PATH, logFilePath);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String logFilePath = requireArguments().getString(KEY_LOG_FILE_PATH);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_logs)
                .setMessage(logFilePath)
                .setPositiveButton(R.string.share, (dialog, which) -> shareLogFile(logFilePath))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void shareLogFile(String logFilePath) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, FileManager.getUriForFile(requireContext(), new File(logFilePath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_logs)));
    }
}
