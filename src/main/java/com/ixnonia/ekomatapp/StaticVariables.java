/*
 * Static fields shared across the whole process, used as in-memory caches. Each final list is
 * paired with a boolean that starts false, apart from staticBakiye, which is a string. The list
 * references never change, but their contents can be cleared or refilled by any code in the
 * package.
 */
package com.ixnonia.ekomatapp;

import java.util.ArrayList;

public class StaticVariables {
    //cihaz listesi
    static final ArrayList<Cihaz> cihazList = new ArrayList<>();
    static boolean cihazlarLoaded = false;

    //anasayfa yüklemeler
    static final ArrayList<Yuklemeler> anasayfaYuklemeler = new ArrayList<>();
    static boolean anasayfaYuklemeLoaded = false;

    //bakiye
    static String staticBakiye = "";
    static boolean bakiyeLoaded = false;

    //load gun list
    static final ArrayList<YuklemelerGun> yuklemeGunList = new ArrayList<>();
    static boolean yuklemeGunListLoaded = false;

    //load list
    static final ArrayList<Yuklemeler> yuklemeList = new ArrayList<>();
    static boolean yuklemeListLoaded = false;

    //harcama list
    static final ArrayList<Harcamalar> harcamalist = new ArrayList<>();
    static boolean harcamaListLoaded = false;
}
