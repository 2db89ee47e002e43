// Stand-in for the terms service's factory, which is not part of this project: it opens a session,
// and an age-sensitive one tells its listener that the age dialog is pending.
package com.chillingo.libterms;

import android.content.Context;

public class TermsFactory {
    public static Terms getInstance(Context context, TermsListener listener, boolean preCOPPA,
            Terms.TermsComplianceLevel level, TermsUIConfig config) {
        if (level == Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE) {
            listener.ageVerificationPendingDialogDisplay();
        }
        return new Terms(context, listener, level);
    }
}
