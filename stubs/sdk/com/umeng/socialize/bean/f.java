/* Stand-in for the Umeng social SDK's multi-platform share status (obfuscated name f), handed to a
 * MulStatusListener; the code reads nothing from it. */
package com.umeng.socialize.bean;

public class f {
}
