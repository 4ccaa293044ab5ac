package com.dalrevio.mobile.android.econnectapp.service.command.job;

import android.content.ContextWrapper;

import com.dalrevio.mobile.android.econnectapp.util.logging.file.LogFileWriter;
import com.dalrevio.mobile.android.econnectapp.model.control.Command;
import com.dalrevio.mobile.android.econnectapp.service.communication.control.ControlService;

import java.io.IOException;

/**
 * Job that sends the contents of the log file to the server.
 */
public class SendLogfilesJob implements CommandJob {

    /**
     * Blocks until the call returns. An IOException goes up to the dispatcher, which logs it.
     */
    @Override
    public void execute(Command command, ContextWrapper context) throws IOException {
        ControlService controlService = new ControlService();
        // The log file contents are uploaded to the control service.
        controlService.getApi().uploadLogfile(LogFileWriter.loadLogFile()).execute();
    }
}
