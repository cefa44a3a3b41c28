/*
 * Keeps one lazily created instance per class in a concurrent map and hands it out through
 * getBean.
 */
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用上下文：按类取服务实例，每个类一个共享实例
 */
public final class WTCAppContextHelper {
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    /**
     * 该类的共享实例，首次取时以无参构造创建
     */
    public static <T> T getBean(Class<T> clazz) {
        // computeIfAbsent creates at most one instance per class, even under concurrent calls. The
        // class needs an accessible no-argument constructor.
        return clazz.cast(BEANS.computeIfAbsent(clazz, WTCAppContextHelper::create));
    }

    private static Object create(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing or private no-argument constructor, surface
            // as an IllegalStateException.
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
