/*
 * Inherits all behavior from WXCallbackActivity; the empty body adds nothing.
 */
package com.ralreno.kuangwantv.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
