/*
 * Plain data holder with three public string fields (Location, machineName, Durum), each also
 * exposed through a getter and setter that store and return the value unchanged.
 */
package com.ixnonia.ekomatapp;

public class Cihaz {
    public String Location, machineName, Durum;

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getDurum() {
        return Durum;
    }

    public void setDurum(String durum) {
        Durum = durum;
    }


}
