// Stand-in for Mintegral's SDK settings (an ad service that can't run here).
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean IS_DOWANLOAD_FINSH_PLAY = false;
}
