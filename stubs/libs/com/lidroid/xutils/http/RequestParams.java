// Stand-in for the xUtils 2 request parameters, which no registry serves;
// members as this app calls them.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one HTTP request: query-string pairs, form body pairs and file parts. Any file
 * part makes the body multipart. Pairs keep their order and a name may repeat.
 */
public class RequestParams {
    private final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    /** Adds a query-string parameter (sent in the URL, whatever the method). */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    /** Adds a body parameter (form-encoded, or a text part of a multipart body). */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    /** Adds a file part; the body is then sent as multipart/form-data. */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public List<Map.Entry<String, String>> getQueryParams() {
        return queryParams;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
