/*
 * Plain data holder for one day's total, with unchecked getters and setters; YuklemeListGunAdapter
 * shows its day, month and Puan, which is kept as text rather than a number.
 */
package com.ixnonia.ekomatapp;

public class YuklemelerGun {

    private String YuklemeTarihString;
    public String getYuklemeTarihString(){return YuklemeTarihString;}
    public void setYuklemeTarihString(String value){YuklemeTarihString = value;}

    private String YuklemeTarihDay;
    public String getYuklemeTarihDay(){return YuklemeTarihDay;}
    public void setYuklemeTarihDay(String value){YuklemeTarihDay = value;}

    private String YuklemeTarihMonth;
    public String getYuklemeTarihMonth(){return YuklemeTarihMonth;}
    public void setYuklemeTarihMonth(String value){YuklemeTarihMonth = value;}

    private String Puan;
    public String getPuan(){return Puan;}
    public void setPuan(String value){Puan = value;}
}
