/* Stand-in for the Tencent XG push SDK's XGPushShowedResult: a shown notification. The stand-in
 * shows none, and the code reads nothing from it. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
