package com.melsaro.mobilepoker.ui.dialogs.version_changelog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.stockUI.StockActivity;

import java.util.List;
import java.util.Map;

/**
 * Lists each version of the player's data's version logs with its changes.
 */
public class VersionChangelogDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> versionLog : ((StockActivity) requireActivity()).getPokerData().getVersionLogs().entrySet()) {
            text.append(versionLog.getKey()).append('\n');
            for (String change : versionLog.getValue()) {
                text.append("• ").append(change).append('\n');
            }
            text.append('\n');
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.whats_new)
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
