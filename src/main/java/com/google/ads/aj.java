package com.google.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the signal collectors. A report is a run of values, each written as its int tag followed
 * by the value (a UTF string or a long), and is handed out as URL-safe Base64.
 */
public abstract class aj {
    protected MotionEvent a;
    protected DisplayMetrics b;

    // The report under way; set only while a(Context, boolean) runs.
    private DataOutputStream report;

    protected aj(Context context) {
        b = context.getResources().getDisplayMetrics();
    }

    /**
     * Writes one report, the click's values when click is set and else an ad request's, and
     * returns it encoded.
     */
    public String a(Context context, boolean click) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        report = new DataOutputStream(bytes);
        if (click) {
            c(context);
        } else {
            b(context);
        }
        report = null;
        return ap.a(bytes.toByteArray(), true);
    }

    protected void a(int tag, String value) throws IOException {
        report.writeInt(tag);
        report.writeUTF(value);
    }

    protected void a(int tag, long value) throws IOException {
        report.writeInt(tag);
        report.writeLong(value);
    }

    // An ad request's values.
    protected abstract void b(Context context);

    // A click's values.
    protected abstract void c(Context context);
}
