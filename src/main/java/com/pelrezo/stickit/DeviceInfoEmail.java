/*
 * Makes send prefix the subject with the app label in brackets and append package, version and
 * hardware details to the body, then hands off to EmailComposer to build the intent.
 */
package com.pelrezo.stickit;

import android.content.Context;
import android.os.Build;

public final class DeviceInfoEmail
        extends EmailComposer {
    private String extraInfo;

    DeviceInfoEmail(Context context) {
        super(context);
    }

    @Override
    public final void send() {
        // With label "App" and subject "Crash" the subject becomes "[App] Crash"; a null subject
        // becomes "[App]".
        if (subject != null)
            subject = String.format("[%s] %s", AppUtils.getAppLabel(context), subject);
        else
            subject = String.format("[%s]", AppUtils.getAppLabel(context));

        if (body == null)
            body = "";
        // The fields are changed in place, so a second send adds the prefix and details again;
        // extraInfo, when set, goes after the details as is.
        body += "\n\n---\n";
        body += String.format("Package : %s\n", context.getPackageName());
        body += String.format("Version : %s\n", AppUtils.getVersionName(context));
        body += String.format("Android : %s\n\n", Build.VERSION.RELEASE);
        body += String.format("Model : %s (%s)\n", Build.MODEL, Build.MANUFACTURER);
        body += String.format("Board : %s\n", Build.BOARD);
        body += String.format("Device : %s\n", Build.DEVICE);
        body += String.format("Product : %s\n", Build.PRODUCT);
        body += String.format("Hardware : %s\n", Build.HARDWARE);
        if (extraInfo != null)
            body += extraInfo;
        super.send();
    }
}
