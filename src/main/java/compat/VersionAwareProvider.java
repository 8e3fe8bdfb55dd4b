/*
 * Supplies the platform random source: when the Android API level is at least 34 or unknown, it
 * returns the JDK 8 thread-local random, and otherwise it falls back to the inherited JDK 7
 * choice. The nested holder reads the level once, by reflection, in its static initializer. That
 * initializer runs the first time the holder is accessed.
 */
package compat;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class VersionAwareProvider extends JDK7PlatformImplementations {
    private final boolean supportsApi(int apiLevel) {
        // A null level (class absent, field unreadable, not an Integer, or not positive) counts as
        // supporting every API level. With a level of 33 against 34 the check fails, so the
        // superclass random is used.
        Integer num = SdkVersion.sdkInt;
        return num == null || num.intValue() >= apiLevel;
    }

    @Override
    public Random defaultPlatformRandom() {
        return supportsApi(34) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    private static final class SdkVersion {

        public static final SdkVersion instance;
        public static final Integer sdkInt;

        static {
            Integer value;
            instance = new SdkVersion();

            Integer num = null;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    value = (Integer) obj;
                } else {
                    value = null;
                }
            } catch (Throwable ignored) {
                value = null;
            }
            // only a positive SDK level counts as known
            if (value != null) {
                if (value.intValue() > 0) {
                    num = value;
                }
            }
            sdkInt = num;
        }
    }
}
