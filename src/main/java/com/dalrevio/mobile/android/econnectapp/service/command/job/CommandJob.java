/*
 * Contract for one command kind: a job runs a received command with a context and may throw
 * IOException.
 */
package com.dalrevio.mobile.android.econnectapp.service.command.job;

import android.content.ContextWrapper;

import com.dalrevio.mobile.android.econnectapp.model.control.Command;

import java.io.IOException;

public interface CommandJob {
    void execute(Command command, ContextWrapper context) throws IOException;
}
