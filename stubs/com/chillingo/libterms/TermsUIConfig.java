// Stand-in for the terms service's UI configuration, which is not part of this project; the app
// passes none.
package com.chillingo.libterms;

public class TermsUIConfig {
}
