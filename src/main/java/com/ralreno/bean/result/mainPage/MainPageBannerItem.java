package com.ralreno.bean.result.mainPage;

/**
 * Home page (/page/home) entry; the app reads none of its fields.
 */
public class MainPageBannerItem {
}
