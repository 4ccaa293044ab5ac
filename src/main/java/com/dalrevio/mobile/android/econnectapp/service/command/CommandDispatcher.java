/*
 * Routes each received command to the job registered for its type string and runs the jobs one
 * after another. A command with no type, an unknown type or a job that throws is logged and
 * skipped, so one failure does not stop the rest.
 */
package com.dalrevio.mobile.android.econnectapp.service.command;

import android.content.ContextWrapper;

import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.model.control.Command;
import com.dalrevio.mobile.android.econnectapp.service.command.job.CommandJob;
import com.dalrevio.mobile.android.econnectapp.service.command.job.SendLogfilesJob;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandDispatcher {

    public void dispatch(ArrayList<Command> commands, ContextWrapper context) {
        // The map is rebuilt on every call and keyed by enum name, so command.Type must match a
        // constant exactly, for example "SendLogfiles".
        HashMap<String, CommandJob> map = new HashMap<String, CommandJob>();
        map.put(CommandType.SendLogfiles.toString(), new SendLogfilesJob());

        for (Command command : commands) {
            if (command.Type == null) {
                LogUtil.logError("Command type is null");
                continue;
            }
            if (!map.containsKey(command.Type)) {
                LogUtil.logError("No job for Command Type " + command.Type + " defined.");
                continue;
            }

            try {
                CommandJob job = map.get(command.Type);
                job.execute(command, context);
                LogUtil.logDebug("Command " + command.Type + " finished.");

            } catch (Exception e) {
                LogUtil.logErrorWithCause("Error at running command " + command.Type + " :", e);
            }
        }
    }
}
