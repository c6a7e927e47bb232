/*
 * Builds the log file path from the file manager's base path plus the log file name, then opens
 * the debug dialog with that path; there is no view to set up.
 */
package com.melsaro.mobilepoker.ui.stockUI;

import com.melsaro.mobilepoker.theme.FileManager;
import com.melsaro.mobilepoker.util.PokerLog;

public class DebugController extends StockViewController<Void> {

    private final FileManager fileManager = new FileManager();

    @Override
    protected void initView() {
    }

    public void showShareLogsDialog(StockActivity activity) {
        String logFilePath = fileManager.getBasePath(activity) + PokerLog.LOG_FILE_NAME;
        showPokerDialog(DebugDialog.class, DebugDialog.makeBundle(logFilePath));
    }

}
