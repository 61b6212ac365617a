// Stand-in for Google's consent library ConsentStatus (not served here): the status a closed form reports.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
