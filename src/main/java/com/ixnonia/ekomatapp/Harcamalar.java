/*
 * Plain mutable holder for one record of seven String fields and one int, each read and written
 * only through its own getter and setter, with no validation or conversion in between.
 */
package com.ixnonia.ekomatapp;

public class Harcamalar {

    private String OdulAdi;

    private String Pin;
    private String CekNo;

    /**
     * Day and month are kept as two separate strings, so no date parsing or range check happens
     * here.
     */
    private String HarcamaTarihDay;
    private String RenkKodu;
    private String HarcamaTarihMonth;
    /**
     * Tutar is held as text while Miktar is a primitive int, so an unset Tutar reads as null but
     * an unset Miktar reads as 0.
     */
    private String Tutar;
    private int Miktar;

    public String getOdulAdi() {
        return OdulAdi;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public String getCekNo() {
        return CekNo;
    }

    public void setCekNo(String cekNo) {
        CekNo = cekNo;
    }

    public void setOdulAdi(String odulAdi) {
        OdulAdi = odulAdi;
    }

    public String getHarcamaTarihDay() {
        return HarcamaTarihDay;
    }

    public void setHarcamaTarihDay(String harcamaTarihDay) {
        HarcamaTarihDay = harcamaTarihDay;
    }

    public String getRenkKodu() {
        return RenkKodu;
    }

    public void setRenkKodu(String renkKodu) {
        RenkKodu = renkKodu;
    }

    public String getHarcamaTarihMonth() {
        return HarcamaTarihMonth;
    }

    public void setHarcamaTarihMonth(String harcamaTarihMonth) {
        HarcamaTarihMonth = harcamaTarihMonth;
    }

    public String getTutar() {
        return Tutar;
    }

    public void setTutar(String tutar) {
        Tutar = tutar;
    }

    public int getMiktar() {
        return Miktar;
    }

    public void setMiktar(int miktar) {
        Miktar = miktar;
    }
}
