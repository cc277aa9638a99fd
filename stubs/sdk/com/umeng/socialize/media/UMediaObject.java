/* Stand-in for the Umeng social SDK's UMediaObject: anything that can be shared as media (a picture,
 * or a platform's share content). */
package com.umeng.socialize.media;

public interface UMediaObject {
}
