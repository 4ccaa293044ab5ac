/*
 * Holds one shipment with its counts, references and ordered list of location actions. It numbers
 * those actions and looks them up by that number.
 */
package com.dalrevio.mobile.android.econnectapp.model.shipment;

import java.util.ArrayList;

public class Shipment {
    public long ShipmentID;
    public String Vehicle;
    public int AttachmentCount;
    public String Reference;
    public String ShipperReference;
    public String Shipper;
    public ArrayList<ShipmentLocationAction> ShipmentLocationActions;
    public int RemarkCount;

    public void setSLASortIDs(){
        if(this.ShipmentLocationActions!=null){
            // Numbers actions from 1 in list order, so three actions get SortIDs 1, 2 and 3.
            for(int i=0;i<this.ShipmentLocationActions.size();i++){
                this.ShipmentLocationActions.get(i).SortID=i+1;
            }
        }
    }

    public ShipmentLocationAction getShipmentLocationActionBySortID(int sortID){
        if(this.ShipmentLocationActions!=null){
            // A linear scan returns the first match; a null list or no match gives null.
            for(ShipmentLocationAction sla : this.ShipmentLocationActions){
                if(sla.SortID==sortID){
                    return sla;
                }
            }
        }
        return null;
    }
}
