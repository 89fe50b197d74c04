package com.ralreno.kuangwantv.wxapi;

import com.umeng.socialize.aa.d.a_2;

/**
 * Adds nothing. All behaviour comes from the extended class.
 */
public class WXEntryActivity extends a_2 {
}
