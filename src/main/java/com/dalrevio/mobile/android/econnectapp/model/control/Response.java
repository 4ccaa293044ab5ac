/*
 * Data holder for a reply code with its code and error descriptions.
 */
package com.dalrevio.mobile.android.econnectapp.model.control;

public class Response {
    public int Code;
    public String CodeDesc;
    public String ErrorDesc;
}
