/*
 * Loads a jar at run time, resolves five static methods from it by reflection, and passes their
 * results with numeric tags to the inherited a method. b(key, context), which the factory a(key,
 * context) also runs, must come first. It stores the key, calls loadJar to fill the five Method
 * fields and reads startTime from b(). This static state is shared by every instance and set up
 * once. The static getters throw a while their method is unresolved, and the overridden b(Context)
 * and c(Context) skip a value on a and stop on IOException.
 */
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

public class ak extends aj {
    /**
     * Set on every load attempt, so a failed attempt still leaves the latest key; once c is true
     * it no longer changes.
     */
    private static String key = null;
    /**
     * 0 means unread; c(Context) relies on that to leave out tags 17 and 23.
     */
    private static long startTime = 0;

    /**
     * This is set only after loading succeeds and startTime has been read, so a failed attempt
     * leaves it false and the next call tries again.
     */
    public static boolean c = false;
    /**
     * Resolved by loadJar in the order declared; a failure part way leaves the earlier fields set
     * while c stays false, so their getters already work.
     */
    private static Method timeMethod = null;
    private static Method idMethod = null;
    private static Method fingerprintMethod = null;
    private static Method touchTimesMethod = null;
    private static Method installIdMethod = null;

    /**
     * Checked exception meaning a value is unavailable; reflection and loading errors are wrapped
     * in it as the cause.
     */
    public static class a extends Exception {
        public a() {
        }

        public a(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * The instance is built even if loading failed; its getters then throw a, and the reports skip
     * those tags.
     */
    public static ak a(final String key, Context context) {
        b(key, context);
        return new ak(context);
    }

    /**
     * Synchronized so that two callers cannot load the jar at the same time. The key is stored
     * before loading, so a() returns it even if loading fails.
     */
    public static synchronized void b(final String key, Context context) {
        if (!c) {
            // Only a and UnsupportedOperationException are caught; any other runtime exception
            // reaches the caller with c still false.
            try {
                ak.key = key;
                loadJar(context);
                // startTime is the value from timeMethod at load time, the base for the elapsed
                // value under tag 17.
                startTime = b();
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
        // Tags in order: 1 from c(), 2 from the key, 25 from b(), 24 from d(context).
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

    @Override
    protected void c(Context context) {
        // Tags 2 and 1 come first here, the reverse of b(Context), then 25 with 17 and 23, the
        // touch values 14 to 16, and 27 from e(context).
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
            // startTime is 0 when it was never read, so the elapsed value is left out. For
            // example, time 5000 with startTime 2000 sends 3000 under tag 17.
            if (startTime != 0L) {
                a(17, time - startTime);
                a(23, startTime);
            }
        } catch (a e) {
        } catch (IOException e) {
            return;
        }
        try {
            // The inherited fields a and b are passed as the motion event and display metrics; a
            // null event makes the getter throw a, so tags 14 to 16 are skipped.
            ArrayList<Long> touchTimes = a(a, b);
            a(14, touchTimes.get(0).longValue());
            a(15, touchTimes.get(1).longValue());
            // Tag 16 is sent only for a list of three or more entries; two entries give only 14
            // and 15.
            if (touchTimes.size() >= 3) {
                a(16, touchTimes.get(2).longValue());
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

    /**
     * Works even when loading failed, as long as a key was passed to b(key, context).
     */
    public static String a() throws a {
        if (key == null) {
            throw new a();
        }
        return key;
    }

    /**
     * Every getter throws a until loadJar has resolved its method. Reflection failures are wrapped
     * in a.
     */
    public static Long b() throws a {
        if (timeMethod == null) {
            throw new a();
        }
        try {
            return (Long) apkmania.invokeHook(timeMethod, null, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    /**
     * Unlike b() and c(), a null result is also turned into a, so callers never receive null.
     */
    public static String d(Context context) throws a {
        if (installIdMethod == null) {
            throw new a();
        }
        try {
            String str = (String) apkmania.invokeHook(installIdMethod, null, new Object[]{context});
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
        if (idMethod == null) {
            throw new a();
        }
        try {
            // A null result is returned as it is.
            return (String) apkmania.invokeHook(idMethod, null, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    public static ArrayList<Long> a(MotionEvent motionEvent, DisplayMetrics displayMetrics) throws a {
        if (touchTimesMethod == null || motionEvent == null) {
            throw new a();
        }
        try {
            // The list is returned unchecked, so the caller decides how many entries to read.
            return (ArrayList) apkmania.invokeHook(touchTimesMethod, null, new Object[]{motionEvent, displayMetrics});
        } catch (IllegalAccessException e) {
            throw new a(e);
        } catch (InvocationTargetException e) {
            throw new a(e);
        }
    }

    public static String e(Context context) throws a {
        if (fingerprintMethod == null) {
            throw new a();
        }
        try {
            // The buffer's backing array is handed to ap.a with false; a null buffer throws a.
            ByteBuffer byteBuffer = (ByteBuffer) apkmania.invokeHook(fingerprintMethod, null, new Object[]{context});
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
    private static String decodeString(byte[] data, String key) throws a {
        // All three possible failures are wrapped in a, so loadJar handles them like its own
        // errors.
        try {
            return new String(am.a(data, key), "UTF-8");
        } catch (am.a e) {
            throw new a(e);
        } catch (ao e) {
            throw new a(e);
        } catch (UnsupportedEncodingException e) {
            throw new a(e);
        }
    }

    // Writes the decoded jar to the cache directory, loads it and resolves the methods used above.
    private static void loadJar(Context context) throws a {
        try {
            // raw comes from am.a on an.a() and the jar bytes from am.a on raw with an.b(); raw is
            // then reused with the other an values to get each class and method name.
            byte[] raw = am.a(an.a());
            byte[] jar = am.a(raw, an.b());
            File cacheDir = context.getCacheDir();
            // Falls back to the app's private directory named dex (mode 0 is MODE_PRIVATE); if
            // that is also missing, loading fails with a.
            if (cacheDir == null) {
                cacheDir = context.getDir("dex", 0);
                if (cacheDir == null) {
                    throw new a();
                }
            }
            // createTempFile adds a unique part between ads and .jar, so repeated attempts do not
            // overwrite each other.
            File tmp = File.createTempFile("ads", ".jar", cacheDir);
            FileOutputStream fos = new FileOutputStream(tmp);
            // The stream is closed even if the write fails, before the file is handed to the class
            // loader.
            try {
                fos.write(jar, 0, jar.length);
            } finally {
                fos.close();
            }
            // Optimized output goes to cacheDir, the directory where the .dex deletion below looks
            // for it.
            DexClassLoader dexClassLoader = new DexClassLoader(tmp.getAbsolutePath(), cacheDir.getAbsolutePath(), null, context.getClassLoader());
            Class timeClass = dexClassLoader.loadClass(decodeString(raw, an.c()));
            Class idClass = dexClassLoader.loadClass(decodeString(raw, an.i()));
            Class fingerprintClass = dexClassLoader.loadClass(decodeString(raw, an.g()));
            Class touchTimesClass = dexClassLoader.loadClass(decodeString(raw, an.k()));
            Class installIdClass = dexClassLoader.loadClass(decodeString(raw, an.e()));
            // Each lookup uses the exact parameter types that its getter later passes: none for
            // timeMethod and idMethod, Context for fingerprintMethod and installIdMethod,
            // MotionEvent and DisplayMetrics for touchTimesMethod.
            timeMethod = timeClass.getMethod(decodeString(raw, an.d()), new Class[0]);
            idMethod = idClass.getMethod(decodeString(raw, an.j()), new Class[0]);
            fingerprintMethod = fingerprintClass.getMethod(decodeString(raw, an.h()), new Class[]{Context.class});
            touchTimesMethod = touchTimesClass.getMethod(decodeString(raw, an.l()), new Class[]{MotionEvent.class, DisplayMetrics.class});
            installIdMethod = installIdClass.getMethod(decodeString(raw, an.f()), new Class[]{Context.class});
            // Remove the jar and its optimized dex once the methods are resolved
            String name = tmp.getName();
            tmp.delete();
            // The optimized file is expected under the temp file's name, with .dex in place of
            // .jar.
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
