/*
 * Dialog button handler that opens the market page for the package returned by
 * VitamioInstaller.getCompatiblePackage, then finishes the proxy activity.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

import io.vov.vitamio.VitamioInstaller;

final class VitamioInstallListener implements DialogInterface.OnClickListener
{
    final ProxyActivity activity;
    
    VitamioInstallListener(ProxyActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AppUtils.openMarketPage(activity, VitamioInstaller.getCompatiblePackage());
        activity.finish();
    }
}
