/*
 * Stand-in for the Vitamio plug-in's installer API, which no registry serves. It asks the
 * PackageManager whether the plug-in package for this device's CPU is installed.
 */
package io.vov.vitamio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class VitamioInstaller
{
    public static final class VitamioNotFoundException extends Exception
    {
        VitamioNotFoundException(String message) { super(message); }
    }

    public static final class VitamioNotCompatibleException extends Exception
    {
        VitamioNotCompatibleException(String message) { super(message); }
    }

    /**
     * The plug-in package built for this device's first ABI, or null where none runs.
     */
    public static String getCompatiblePackage()
    {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm"))
            return "io.vov.vitamio.plugin.arm";
        if (abi.startsWith("x86"))
            return "io.vov.vitamio.plugin.x86";
        return null;
    }

    public static void checkVitamioInstallation(Context context)
            throws VitamioNotCompatibleException, VitamioNotFoundException
    {
        String pkg = getCompatiblePackage();
        if (pkg == null)
            throw new VitamioNotCompatibleException("No Vitamio plug-in for this CPU");
        try
        {
            context.getPackageManager().getPackageInfo(pkg, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new VitamioNotFoundException(pkg + " is not installed");
        }
    }
}
