/* Stand-in for the RongCloud IM SDK's Group (group info a GroupInfoProvider answers); the code only
 * names the type, so it holds nothing. */
package io.rong.imlib.model;

public class Group {
}
