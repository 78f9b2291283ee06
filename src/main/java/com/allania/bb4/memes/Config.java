package com.allania.bb4.memes;

/**
 * Settings of the memes screen, filled from the config by MainActivity.
 */
public class Config {
    /**
     * Base address that MemesActivity appends "/api.php" to.
     */
    public static String ADMIN_PANEL_URL;
    public static String AdMob_Interstitial_Id;
}
