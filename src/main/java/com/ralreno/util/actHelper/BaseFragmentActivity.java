package com.ralreno.util.actHelper;

/**
 * Base of the screens that hold support fragments (pages of a ViewPager); the support
 * FragmentActivity, TAG and bindToLifecycle() come from BaseActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
