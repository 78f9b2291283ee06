// Stand-in for OneSignal's OSInAppMessageAction: the named element the user clicked in an in-app message.
package com.onesignal;

public class OSInAppMessageAction {
    public String clickName;
}
