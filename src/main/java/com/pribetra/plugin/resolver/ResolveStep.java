/*
 * Each constant reads one candidate source string for the running app from PackageManager, and a
 * null result means that step found nothing.
 */
package com.pribetra.plugin.resolver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pribetra.plugin.exception.ResolveException;

/**
 * 解析来源的步骤，按声明顺序依次尝试
 */
public enum ResolveStep {
    /**
     * 应用meta-data中的source
     */
    META_DATA {
        @Override
        public String resolveFrom(Context context) throws ResolveException {
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                // An app with no meta-data bundle, or with no source key, gives null here instead
                // of an error.
                return metaData == null ? null : metaData.getString("source");
            } catch (PackageManager.NameNotFoundException e) {
                // Only a failed lookup of the app's own package becomes a ResolveException.
                throw new ResolveException();
            }
        }
    },
    /**
     * 安装应用的包名
     */
    INSTALLER {
        @Override
        public String resolveFrom(Context context) {
            // This is null when the platform has no installer recorded for the package.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }
    };

    public abstract String resolveFrom(Context context) throws ResolveException;
}
