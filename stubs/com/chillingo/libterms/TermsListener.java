// Stand-in for the terms service's listener, which is not part of this project: how a session
// tells the app about the age check.
package com.chillingo.libterms;

public interface TermsListener {
    void ageVerificationCriteriaMet();

    void ageVerificationCriteriaNotMet();

    void ageVerificationPendingDialogDisplay();
}
