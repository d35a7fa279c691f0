/*
 * Robolectric shadow classes for the tab framework. The empty @Implements classes override no
 * methods, so the framework code of TabActivity, ActivityGroup, TabHost and TabSpec runs in place
 * of Robolectric's own shadows. ParentActivity, which both activity shadows extend, answers
 * getParent from the activity's own mParent field, so activities hosted inside a tab group see
 * their real parent. NoSandbox answers false for any intent.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the real TabActivity, ActivityGroup and TabHost run in place of Robolectric's fakes, so
 * that the tabs start their activities as on a device (robolectric.properties lists them).
 */
public final class TabShadows {
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ParentActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ParentActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * isInAndroidSdk = false lets Robolectric shadow this class by name even though it is not in
     * every SDK jar; returning false means no intent is ever treated as a sandbox activity intent.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(Activity.class)
    public static class ParentActivity extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        public Activity getParent() {
            // Reads the private framework field by reflection, so this breaks if the field is
            // renamed.
            return ReflectionHelpers.getField(real, "mParent");
        }
    }
}
