// Stand-in for the xUtils 2 RequestParams under its plain name, which no registry serves; it is the
// same class as com.lidroid.xutils.d.d, so one HTTP client takes both.
package com.lidroid.xutils.http;

public class RequestParams extends com.lidroid.xutils.d.d {
}
