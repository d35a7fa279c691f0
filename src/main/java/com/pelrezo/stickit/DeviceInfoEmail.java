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
        if (super.subject != null)
            super.subject = String.format("[%s] %s",
                    new Object[]{
                            AppUtils.getAppLabel(super.context),
                            super.subject
                    });
        else
            super.subject = String.format("[%s]",
                    new Object[]{
                            AppUtils.getAppLabel(super.context)
                    });

        if (super.body == null)
            super.body = "";
        super.body += "\n\n---\n";
        super.body += String.format("Package : %s\n",
                new Object[]{super.context.getPackageName()});
        super.body += String.format("Version : %s\n",
                new Object[]{AppUtils.getVersionName(super.context)});
        super.body += String.format("Android : %s\n\n",
                new Object[]{Build.VERSION.RELEASE});
        super.body += String.format("Model : %s (%s)\n",
                new Object[]{Build.MODEL, Build.MANUFACTURER});
        super.body += String.format("Board : %s\n",
                new Object[]{Build.BOARD});
        super.body += String.format("Device : %s\n",
                new Object[]{Build.DEVICE});
        super.body += String.format("Product : %s\n",
                new Object[]{Build.PRODUCT});
        super.body += String.format("Hardware : %s\n",
                new Object[]{Build.HARDWARE});
        if (extraInfo != null)
            super.body += extraInfo;
        super.send();
    }
}
