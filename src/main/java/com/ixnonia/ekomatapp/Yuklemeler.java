/*
 * Plain data holder for one recycling entry, with a getter and setter per field and no checks on
 * any value. YuklemeListAdapter reads the waste kind name, day, month, millilitre text, Miktar and
 * RenkKodu; ToplamPuan and AtikTipAdi are not read there.
 */
package com.ixnonia.ekomatapp;

public class Yuklemeler {

    private String AtikTipAdi;
    public String getAtikTipAdi(){return AtikTipAdi;}
    public void setAtikTipAdi(String value){AtikTipAdi = value;}

    private String AtikCinsAdi;
    public String getAtikCinsAdi(){return AtikCinsAdi;}
    public void setAtikCinsAdi(String value){AtikCinsAdi = value;}

    private String YuklemeTarihDay;
    public String getYuklemeTarihDay(){return YuklemeTarihDay;}
    public void setYuklemeTarihDay(String value){YuklemeTarihDay = value;}

    private String YuklemeTarihMonth;
    public String getYuklemeTarihMonth(){return YuklemeTarihMonth;}
    public void setYuklemeTarihMonth(String value){YuklemeTarihMonth = value;}

    private int ToplamPuan;
    public int getToplamPuan(){return ToplamPuan;}
    public void setToplamPuan(int value){ToplamPuan = value;}

    private int Miktar;
    public int getMiktar(){return Miktar;}
    public void setMiktar(int value){Miktar = value;}

    private String MililitreDeger;
    public String getMililitreDeger(){return MililitreDeger;}
    public void setMililitreDeger(String value){MililitreDeger = value;}

    /**
     * Colour code stored without '#', since YuklemeListAdapter adds the prefix before parsing it.
     */
    private String RenkKodu;
    public String getRenkKodu(){return RenkKodu;}
    public void setRenkKodu(String value){RenkKodu = value;}
}
