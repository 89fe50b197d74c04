/*
 * Turns a response object with a String body into log text, either a full form with headers and
 * the whole body or a short form whose body is cut to 120 characters.
 */
package com.ralreno.debug;

import com.lidroid.xutils.d.e;

import org.apache.http.Header;

public class ResponseFormatter {

    public static String toDebugString(e<String> r) {
        // The starting capacity is 128 plus r.g, cast to int; it only sizes the buffer, which
        // grows as needed.
        StringBuilder sb = new StringBuilder((int) (128 + r.g));
        sb.append("状态码：").append(r.d)
                .append(" 解释：").append(r.f)
                .append(r.b ? " 来自缓存 " : " 非缓存结果 ");
        sb.append(" Headers ");
        // Each header is written as its name, a space, then its value.
        for (Header h : r.a()) sb.append(h.getName()).append(' ').append(h.getValue());
        sb.append(" 请求结果长度：").append(r.a.length());
        sb.append(" 请求结果：").append(r.a);
        return sb.toString();
    }

    public static String truncatedBody(e<String> r, final int maxLength) {
        // Keeps at most maxLength characters: a 200-character body with maxLength 120 yields its
        // first 120, while a shorter body is returned unchanged.
        return r.a.length() > maxLength ? r.a.substring(0, maxLength) : r.a;
    }

    public static String toShortString(e<String> r) {
        // The capacity of 145 leaves room for the labels plus the 120-character body cap applied
        // below.
        StringBuilder sb = new StringBuilder(145);
        sb.append("状态码：").append(r.d)
                .append(" 请求结果长度：").append(r.a.length())
                .append(" 请求结果：").append(truncatedBody(r, 120));
        return sb.toString();
    }
}
