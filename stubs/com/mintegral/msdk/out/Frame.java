// Stand-in for Mintegral's ad frame (an ad service that can't run here).
package com.mintegral.msdk.out;

public class Frame {
}
