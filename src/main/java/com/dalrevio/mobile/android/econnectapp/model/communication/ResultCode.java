/*
 * Defines integer result codes: zero for success and negative values for specific failures. These
 * range from missing parameters and shipments that are not found or accepted, to invalid
 * coordinates or dates and expired or revoked shipments, with -99 for unexpected errors.
 */
package com.dalrevio.mobile.android.econnectapp.model.communication;

public class ResultCode {

  public static final int Success = 0;
  public static final int NoShipmentFound = -1;
  public static final int MandatoryParamterIdentifierMissing = -2;
  public static final int MandatoryParamterPinMissing = -3;
  public static final int MandatoryParamterMissing = -4;
  public static final int ShipmentNotAccepted = -5;


  public static final int ShipmentLocationActionIDNotFound = -10;
  public static final int LatitudeNotValid = -11;
  public static final int LongitudeNotValid = -12;
  public static final int DateTimeWrongFormat = -13;


  public static final int DateTimeInPast = -14;
  public static final int PositionOutOfDate = -15;

  public static final int ShipmentExpired = -16;
  public static final int ShipmentRevoked = -17;


  public static final int UnexpectedError = -99;

}
