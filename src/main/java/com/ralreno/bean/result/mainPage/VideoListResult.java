/*
 * Parses the "/page/home" response into a config holder and a mixed list of section objects.
 * NetVideoListResult.parseJson reads the optional config with Gson. It then walks the list array
 * and picks a target type from each entry's type string: a list of MainPageBannerItem for slides,
 * a MainPageSubjectVideoList for list sections, and a MainPageBanner for banners. The finished
 * VideoListResult is passed to setData, so callers get a raw List whose elements must be checked
 * by type before use.
 */
package com.ralreno.bean.result.mainPage;

import com.ralreno.bean.result.NetStringResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListResult {
    private static final String logTag = "KW_VideoListResult";
    public static final String SLIDE_VIEW_PAGER = "slide";
    public static final String SUBJECT_VIDEO_LIST = "list";
    public static final String CUSTOM_BANNER = "banner";
    private VideoListResultConfig config;
    /**
     * Raw list holding any of the three parsed section kinds in response order; entries with a
     * missing or unknown type are dropped, so indexes may not line up with the source array.
     */
    private List list;

    @Override
    public String toString() {
        return "VideoListResult{" +
                "list=" + list +
                '}';
    }

    public VideoListResultConfig getConfig() {
        return config;
    }

    public void setConfig(VideoListResultConfig config) {
        this.config = config;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public static class VideoListResultConfig{
        private UpdateInfo android_update;

        public UpdateInfo getAndroid_update() {
            return android_update;
        }

        public void setAndroid_update(UpdateInfo android_update) {
            this.android_update = android_update;
        }
    }

    public static class NetVideoListResult extends NetStringResult<VideoListResult> {

        public static final String interfaceName = "/page/home";

        @Override
        public void parseJson(JSONObject json, Gson gson) throws Throwable {
            VideoListResult videoListResult = new VideoListResult();


            // Config is optional; without it the config field stays null, so callers of getConfig
            // must handle null.
            if (json.has("config")) {
                JSONObject configObject = json.getJSONObject("config");
                videoListResult.config = gson.fromJson(configObject.toString(), VideoListResultConfig.class);
            }


            JSONObject jsonObject;

            if (json.has("list")) {

                JSONArray list = json.getJSONArray("list");

                // The capacity is only a hint, because skipped entries make the list shorter; when
                // the list key is absent this field stays null rather than empty.
                videoListResult.list = new ArrayList<>(list.length());

                for (int position = 0; position < list.length(); position++) {

                    Object jsonParseResult = null;

                    // getJSONObject throws if an element is not an object, which aborts the whole
                    // parse instead of skipping that entry.
                    jsonObject = list.getJSONObject(position);
                    if (jsonObject.has("type") && jsonObject.has("data")) {
                        switch (jsonObject.getString("type")) {
                            case SLIDE_VIEW_PAGER:
                                // Slide data must be a JSON array and goes through a TypeToken so
                                // Gson knows the element type; the other two kinds expect a JSON
                                // object and throw otherwise.
                                jsonParseResult = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MainPageBannerItem>>() {}.getType());
                                break;
                            case SUBJECT_VIDEO_LIST:
                                jsonParseResult = gson.fromJson(jsonObject.getJSONObject("data").toString(), MainPageSubjectVideoList.class);
                                break;
                            case CUSTOM_BANNER:
                                jsonParseResult = gson.fromJson(jsonObject.getJSONObject("data").toString(), MainPageBanner.class);
                                break;
                            default:
                                break;
                        }
                    }
                    // Example: types ["slide", "ad", "list"] give a two-element list, since "ad"
                    // falls to the default case and leaves the result null.
                    if (null != jsonParseResult) {
                        videoListResult.list.add(jsonParseResult);
                    }
                }
            }
            setData(videoListResult);
        }

    }

}
