package com.ralreno.util.actHelper;

/**
 * Base of the search screen: a support activity whose own search bar stands in for the title bar.
 */
public class BaseSearchActivity extends BaseActivity {
}
