// Stand-in for the ad SDK's AdSize, which is not served here: BANNER names a size and holds none.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
