// Stand-in for the terms service's session, which is not part of this project: an age-sensitive
// session keeps its age check open, and offers the dialog for it, until the player answers.
package com.chillingo.libterms;

import android.content.Context;
import android.content.Intent;

public class Terms {
    public enum TermsComplianceLevel {
        TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE
    }

    /** The session whose dialog was last asked for; TermsDialogActivity answers to it. */
    static Terms shown;

    private final Context context;
    private final TermsListener listener;
    private boolean ageCheckOpen;

    Terms(Context context, TermsListener listener, TermsComplianceLevel level) {
        this.context = context;
        this.listener = listener;
        this.ageCheckOpen = level == TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE;
    }

    public Intent intentForTermsDialogActivity() {
        if (!ageCheckOpen) {
            return null;
        }
        shown = this;
        return new Intent(context, TermsDialogActivity.class);
    }

    void answer(boolean thirteenOrOlder) {
        ageCheckOpen = false;
        if (thirteenOrOlder) {
            listener.ageVerificationCriteriaMet();
        } else {
            listener.ageVerificationCriteriaNotMet();
        }
    }
}
