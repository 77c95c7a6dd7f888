// Stand-in for the app's native library "app" behind Ares (its hidden strings can't be had): a
// Robolectric shadow whose natives return this machine's settings from ares.properties, so that
// every address the app calls points at the server stand-in. The hidden strings stay hidden.
package com.dalnovia.vidom.net;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

@Implements(Ares.class)
public class ShadowAres {
    public static final Properties settings = new Properties();

    static {
        try (InputStream in = ShadowAres.class.getResourceAsStream("/ares.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static String OpUkBy() {
        return settings.getProperty("OpUkBy");
    }

    @Implementation
    protected static String OUjTvC() {
        return settings.getProperty("OUjTvC");
    }

    @Implementation
    protected static String NbHtsk() {
        return settings.getProperty("NbHtsk");
    }

    @Implementation
    protected static String zGSjsn() {
        return settings.getProperty("zGSjsn");
    }

    @Implementation
    protected static String BhTyRf() {
        return settings.getProperty("BhTyRf");
    }
}
