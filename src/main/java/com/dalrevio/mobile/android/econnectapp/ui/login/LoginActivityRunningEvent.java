/*
 * Sticky posting keeps the latest event of a type, so a subscriber that registers later can still
 * learn whether LoginActivity is alive.
 */
package com.dalrevio.mobile.android.econnectapp.ui.login;

/**
 * Posted sticky by LoginActivity when it is created (true) and destroyed (false).
 */
public class LoginActivityRunningEvent {
    public boolean running;

    public LoginActivityRunningEvent(boolean running) {
        this.running = running;
    }

    @Override
    public String toString() {
        return "LoginActivityRunningEvent(running=" + running + ")";
    }
}
