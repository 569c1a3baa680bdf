/*
 * Tests SourceResolver.resolve under Robolectric by editing the package's meta-data bundle and
 * installer name in place. It checks the order of the steps, the caching, and the failure when no
 * step yields a value.
 */
package com.pribetra.plugin.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.pribetra.plugin.exception.ResolveException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceResolverTest {
    private Application app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow's own bundle is edited, so later putString and remove calls change what
        // getApplicationInfo returns.
        metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void firstNonNullStepWinsAndIsCachedUntilIgnoreCache() throws Exception {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "store.one");
        // With no source entry yet, the installer name is the first non-null value.
        assertEquals("store.one", SourceResolver.resolve(app, true));

        metaData.putString("source", "channel_a");
        // false returns the cached value even though meta-data now has a source.
        assertEquals("store.one", SourceResolver.resolve(app, false));
        // true resolves again, and META_DATA wins because it is tried before INSTALLER.
        assertEquals("channel_a", SourceResolver.resolve(app, true));

        metaData.putString("source", "channel_b");
        assertEquals("channel_a", SourceResolver.resolve(app, false));
        assertEquals("channel_b", SourceResolver.resolve(app, true));
    }

    @Test
    public void noValueAnywhereThrows() {
        metaData.remove("source");
        // Both steps now give null, so resolve must throw.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
        try {
            SourceResolver.resolve(app, true);
            fail("expected ResolveException");
        } catch (ResolveException expected) {
        }
    }
}
