package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import unnamed.apkmania;

/**
 * ak reads values from methods it resolves at runtime and reports each one through the inherited
 * a(int, ...) calls under a fixed numeric tag.
 */
public class ak extends aj {
    private static String i = null;
    private static long j = 0;

    /**
     * This is set only after loading succeeds and j has been read, so a failed attempt leaves it
     * false and the next call tries again.
     */
    public static boolean c = false;
    private static Method d = null;
    private static Method e = null;
    private static Method f = null;
    private static Method g = null;
    private static Method h = null;

    public static class a extends Exception {
        public a() {
        }

        public a(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * The instance is returned even when setup failed; its getters then throw a, and each report
     * skips that value.
     */
    public static ak a(final String key_, Context context) {
        b(key_, context);
        return new ak(context);
    }

    /**
     * Synchronized so that two callers cannot load the jar at the same time. i is stored before
     * loading, so a() returns the key even if loading fails.
     */
    public static synchronized void b(final String key_, Context context) {
        if (!c) {
            try {
                i = key_;
                f(context);
                j = b();
                c = true;
            } catch (a e) {
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    protected ak(Context context) {
        super(context);
    }

    // Each value is reported on its own; a missing value is skipped, a write error stops the report.
    @Override
    protected void b(Context context) {
        try {
            a(1, c());
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            a(2, a());
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            a(25, b().longValue());
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            a(24, d(context));
        } catch (a e) {
        } catch (IOException e) {
        }
    }

    /**
     * The order here differs from b(Context): tag 2 is written before tag 1.
     */
    @Override
    protected void c(Context context) {
        try {
            a(2, a());
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            a(1, c());
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            long time = b().longValue();
            a(25, time);
            // j is 0 when the start time was never read, so the elapsed value is left out. For
            // example, time 5000 with j 2000 sends 3000 under tag 17.
            if (j != 0L) {
                a(17, time - j);
                a(23, j);
            }
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            ArrayList<Long> touchTimes = a(a, b);
            // The first two entries are always written; the third is written only when the list
            // has one.
            a(14, ((Long) touchTimes.get(0)).longValue());
            a(15, ((Long) touchTimes.get(1)).longValue());
            if (touchTimes.size() >= 3) {
                a(16, ((Long) touchTimes.get(2)).longValue());
            }
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            a(27, e(context));
        } catch (a e) {
        } catch (IOException e) {
        }
    }

    public static String a() throws a {
        if (i == null) {
            throw new a();
        }
        return i;
    }

    /**
     * Every getter throws a until f has resolved its method. Reflection failures are wrapped in a.
     */
    public static Long b() throws a {
        if (d == null) {
            throw new a();
        }
        try {
            return (Long) apkmania.invokeHook(d, null, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    /**
     * A null result is treated the same as a method that is not loaded.
     */
    public static String d(Context context) throws a {
        if (h == null) {
            throw new a();
        }
        try {
            String str = (String) apkmania.invokeHook(h, null, new Object[]{context});
            if (str == null) {
                throw new a();
            }
            return str;
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    public static String c() throws a {
        if (ak.e == null) {
            throw new a();
        }
        try {
            return (String) apkmania.invokeHook(ak.e, null, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    /**
     * A null event is rejected before the loaded method is called.
     */
    public static ArrayList<Long> a(MotionEvent motionEvent, DisplayMetrics displayMetrics) throws a {
        if (g == null || motionEvent == null) {
            throw new a();
        }
        try {
            return (ArrayList) apkmania.invokeHook(g, null, new Object[]{motionEvent, displayMetrics});
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    public static String e(Context context) throws a {
        if (f == null) {
            throw new a();
        }
        try {
            // A null buffer counts as missing. array() hands ap.a the whole backing array.
            ByteBuffer byteBuffer = (ByteBuffer) apkmania.invokeHook(f, null, new Object[]{context});
            if (byteBuffer == null) {
                throw new a();
            }
            return ap.a(byteBuffer.array(), false);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    // Decodes the given data with the key and reads it as a UTF-8 string.
    private static String b(byte[] data, String development_no_key) throws a {
        try {
            // Decoding failures and charset failures all surface as a.
            return new String(am.a(data, development_no_key), "UTF-8");
        } catch (am.a e) {
            throw new a(e);
        } catch (ao e) {
            throw new a(e);
        } catch (UnsupportedEncodingException e) {
            throw new a(e);
        }
    }

    // Writes the decoded jar to the cache directory, loads it and resolves the methods used above.
    private static void f(Context context) throws a {
        try {
            // raw is decoded once and reused. The jar and every class and method name come from
            // decoding it with a different an string.
            byte[] raw = am.a(an.a());
            byte[] jar = am.a(raw, an.b());
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                // If there is no cache directory, fall back to the app's private "dex" directory
                // (mode 0).
                cacheDir = context.getDir("dex", 0);
                if (cacheDir == null) {
                    throw new a();
                }
            }
            File tmp = File.createTempFile("ads", ".jar", cacheDir);
            FileOutputStream fos = new FileOutputStream(tmp);
            try {
                fos.write(jar, 0, jar.length);
            } finally {
                fos.close();
            }
            // The optimized output goes to the same directory. The app's class loader is the
            // parent.
            DexClassLoader dexClassLoader = new DexClassLoader(tmp.getAbsolutePath(), cacheDir.getAbsolutePath(), null, context.getClassLoader());
            Class timeClass = dexClassLoader.loadClass(b(raw, an.c()));
            Class idClass = dexClassLoader.loadClass(b(raw, an.i()));
            Class fingerprintClass = dexClassLoader.loadClass(b(raw, an.g()));
            Class touchTimesClass = dexClassLoader.loadClass(b(raw, an.k()));
            Class installIdClass = dexClassLoader.loadClass(b(raw, an.e()));
            d = timeClass.getMethod(b(raw, an.d()), new Class[0]);
            ak.e = idClass.getMethod(b(raw, an.j()), new Class[0]);
            f = fingerprintClass.getMethod(b(raw, an.h()), new Class[]{Context.class});
            g = touchTimesClass.getMethod(b(raw, an.l()), new Class[]{MotionEvent.class, DisplayMetrics.class});
            h = installIdClass.getMethod(b(raw, an.f()), new Class[]{Context.class});
            // Remove the jar and its optimized dex once the methods are resolved
            String name = tmp.getName();
            tmp.delete();
            // The name is derived from the temp file, for example ads123.jar becomes ads123.dex.
            new File(cacheDir, name.replace(".jar", ".dex")).delete();
        } catch (ao e) {
            throw new a(e);
        } catch (FileNotFoundException e) {
            throw new a(e);
        } catch (IOException e) {
            throw new a(e);
        } catch (ClassNotFoundException e) {
            throw new a(e);
        } catch (am.a e) {
            throw new a(e);
        } catch (NoSuchMethodException e) {
            throw new a(e);
        } catch (NullPointerException e) {
            throw new a(e);
        }
    }
}
