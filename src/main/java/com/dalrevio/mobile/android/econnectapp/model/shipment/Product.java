/*
 * Holds one product's nullable volume, length, stackability, quantity, unit, weight and name.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

public class Product {
    public Double Volume;
    public Double Length;
    public Boolean Stackable;
    public Integer Quantity;
    public String Unit;
    public Double Weight;
    public String Name;
}
