/* Stand-in for the Umeng social SDK's share entity (obfuscated name n), handed to the share
 * listeners; the code reads nothing from it. */
package com.umeng.socialize.bean;

public class n {
}
