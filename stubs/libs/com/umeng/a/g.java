// Stand-in for the Umeng analytics agent under its obfuscated name com.umeng.a.g, which no registry
// serves; the same class as com.umeng.analytics.MobclickAgent (callers use the static a/b).
package com.umeng.a;

import com.umeng.analytics.MobclickAgent;

public class g extends MobclickAgent {
}
