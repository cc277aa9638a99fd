/* Stand-in for the iFlytek speech SDK's speech error (obfuscated name h); a finished utterance reports
 * none (null). */
package com.iflytek.cloud;

public class h extends Exception {
}
