package com.pribetra.plugin.resolver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribetra.plugin.exception.ResolveException;

public class SourceResolver {
    /**
     * 缓存已经完成解析的内容
     */
    private static volatile String cachedValue;


    /**
     * 按照{@code ResolveStep}中定义的顺序依次解析，返回第一个非空的结果
     *
     * @throws ResolveException 所有步骤都没有得到结果时抛出
     */
    public static String resolve(final Context context, boolean ignoreCache) throws ResolveException {
        // Read the volatile field once into a local so the common path skips the lock. It is read
        // again inside the lock because another thread may have filled it meanwhile. With
        // ignoreCache the cached value is skipped and every step runs afresh.
        String value = ignoreCache ? null : cachedValue;
        if (value == null) {
            synchronized (SourceResolver.class) {
                value = ignoreCache ? null : cachedValue;
                if (value == null) {
                    // Steps run in enum declaration order and the first non-null result wins. A
                    // null result leaves the cache empty, so the next call retries every step.
                    for (ResolveStep step : ResolveStep.values()) {
                        try {
                            value = step.resolveFrom(context);
                            cachedValue = value;
                        } catch (ResolveException e) {
                            // 当前步骤失败，继续尝试下一个步骤
                        }
                        if (value != null) {
                            return value;
                        }
                    }
                    throw new ResolveException();
                }
            }
        }
        return value;
    }

    /**
     * 检查应用是否拥有指定权限，没有则抛出SecurityException
     */
    static void enforcePermission(Context context, String permission) {
        // The check is against this app's own package.
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }
}
