// Stand-in for the Tencent Weibo client code the share module carried: the parameters of an API call,
// the same as the Sina SDK's.
package com.milelio.share.tt;

public class WeiboParameters extends com.weibo.sdk.android.WeiboParameters {
}
