// Stand-in for the AdMob SDK's RewardItem: the reward of a watched rewarded ad; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getType or getAmount, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
