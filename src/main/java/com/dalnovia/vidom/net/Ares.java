/*
 * Declares native methods that each return a String from the "app" library and, when the class is
 * first initialized, loads that library and stores four of the returned values in public static
 * fields. Other code can read those fields directly without calling the natives itself. The values
 * are produced entirely by the library.
 */
package com.dalnovia.vidom.net;

public class Ares {

    /**
     * Each of these is implemented in the native library loaded below; in this class only four of
     * them are called, all from the static block.
     */
    public static native String gafBJA();

    public static native String ApLkVb();

    public static native String CpuWqF();

    public static native String qSwPpE();

    public static native String gVHqLh();

    public static native String zGSjsn();

    public static native String IyNVBX();

    public static native String wZLRfP();

    public static native String WRgoYT();

    public static native String PosjaN();

    public static native String WRknTF();

    public static native String cAxuQa();

    public static native String WhapHT();

    public static native String OUjTvC();

    public static native String OZTihQ();

    public static native String YVKBPi();

    public static native String MhJZQe();

    public static native String BzfUto();

    public static native String UsrLXv();

    public static native String uewdRO();

    public static native String WZwHqT();

    public static native String COQmXt();

    public static native String hDZyYw();

    public static native String MvnhRD();

    public static native String LWfBwr();

    public static native String OpUkBy();

    public static native String zdrOhe();

    public static native String BhTyRf();

    public static native String qvEZit();

    public static native String byzUCH();

    public static native String HBycrR();

    public static native String hZMSTk();

    public static native String VFliRc();

    public static native String kimKpX();

    public static native String hjPVFM();

    public static native String GCvOBL();

    public static native String Mzpcsv();

    public static native String eSvNcz();

    public static native String HhXFdN();

    public static native String xHzZVW();

    public static native String taOCSz();

    public static native String KHYiwm();

    public static native String JQriMq();

    public static native String EvPosa();

    public static native String NbHtsk();

    public static native String VqDHwR();

    public static native String yqmnGC();

    public static native String vVLTmO();

    public static native String mbdhow();

    public static native String CNmPel();

    public static native String kabWRc();

    public static native String euUQrf();

    public static native String cLPhvT();

    public static native String Eaedof();

    static {
        // The library has to be loaded before any native call, otherwise the calls that follow
        // throw UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("app");

        firstKey = OpUkBy();
        secondKey = OUjTvC();
        thirdKey = NbHtsk();
        fourthKey = zGSjsn();
    }

    /**
     * These fields have no initializers, so declaring them after the static block does not reset
     * the values it assigns; they are public and non-final, so any code can overwrite them.
     */
    public static String firstKey;
    public static String secondKey;
    public static String thirdKey;
    public static String fourthKey;
}
