/*
 * Bottom popup that shares either one video or the app itself. The constructor inflates the
 * layout, registers the share platforms with the Umeng social service, and loads content for each
 * platform. That content is video-specific when both a user and a video were passed, and a generic
 * app promotion otherwise. show() anchors the popup to the activity window and slides the board
 * in. Each click logs an analytics event, runs the chosen share or clipboard copy, and then
 * dismisses the popup.
 */
package com.ralreno.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final String tag = "KW_" + getClass().getSimpleName();
    private Activity activity;
    /**
     * Inner panel that receives the slide-in animation; the mask view around it is not animated
     * and acts as a cancel area.
     */
    private View shareBoard;
    private Animation animation;
    /**
     * user and videoInfo stay null with the one-argument constructor; together they choose the
     * share content, the analytics event id and the copied text.
     */
    private User user;
    private VideoDetailInfo videoInfo;

    private final UMSocialService socialService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * Default-content variant: user and videoInfo are never set, so initView loads the app
     * promotion.
     */
    public SharePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
        // Loaded after initView and used only by show(), so it restarts on the board each time the
        // popup is shown.
        animation = AnimationUtils.loadAnimation(this.activity, R.anim.popupwindows_in);
    }

    /**
     * Both fields are assigned before initView because initView checks them to decide which
     * content to load.
     */
    public SharePopupWindow(Activity activity, User user, VideoDetailInfo video) {
        super(activity);
        this.activity = activity;
        this.user = user;
        videoInfo = video;
        initView();
        animation = AnimationUtils.loadAnimation(this.activity, R.anim.popupwindows_in);
    }

    public void show(){
        // Decor view with BOTTOM gravity and zero offsets puts the popup at the bottom edge;
        // initView sets its width to MATCH_PARENT.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Log.d(tag, "mBoard.getHeight " + shareBoard.getHeight());
        // The animation starts only after showAtLocation, once the board is attached to the shown
        // window.
        shareBoard.startAnimation(animation);

    }

    private void initView() {
        View view = View.inflate(activity, R.layout.popupwindow_share, null);
        shareBoard = view.findViewById(R.id.share_board);
        // The mask shares this click handler, so a tap outside the board logs a cancel and
        // dismisses the popup.
        view.findViewById(R.id.share_mask).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_wxCircle).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_copy).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);

        // The content view must be set before the size and behaviour settings that follow.
        setContentView(view);

        //配置SsoHandler
        initPlatforms();

        // Video content needs both objects: it reads the video's id, image, title and summary and
        // the user's nickname; with either one missing the default content is used.
        if (videoInfo != null && user != null) {
            setVideoShareContent();
        } else {
            setDefaultShareContent();
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background combined with focusable lets the PopupWindow be dismissed by
        // outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
    }

    @Override
    public void onClick(View view) {
        // Every branch, including an unmatched id or a missing WeChat client, reaches dismiss()
        // below.
        switch (view.getId()) {
            case R.id.share_mask:
            case R.id.share_cancel:
                logShareClick("cancel");
                break;
            case R.id.share_qq:
                logShareClick("qq");
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                logShareClick("qzone");
                shareToPlatform(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_weixin:
                // The WeChat client is checked before anything is logged; without it only a toast
                // appears, and no event is sent.
                if(PackageChecker.isWeixinInstalled(activity)) {
                    logShareClick("weixin");
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                } else{
                    ToastUtils.showToast("请先安装微信客户端");
                }
                break;
            case R.id.share_wxCircle:
                if(PackageChecker.isWeixinInstalled(activity)) {
                    logShareClick("weixin_circle");
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else{
                    ToastUtils.showToast("请先安装微信客户端");
                }
                break;
            case R.id.share_sina:
                logShareClick("sina_weibo");
                shareToPlatform(SHARE_MEDIA.SINA);
                break;
            case R.id.share_copy:
                logShareClick("copyToClipboard");
                copyLink();
                break;
        }
        dismiss();
    }

    /**
     * Sends one event per click. The event id is the video-detail one when both user and video are
     * set and the my-center one otherwise, and the platform label goes into a single-entry params
     * map.
     */
    private void logShareClick(String platform){
        Map<String, String> params = new HashMap<>();
        params.put("platfrom", platform);
        StatisticsHelper.logEvent(activity, user != null && videoInfo != null ?
                R.string.ClickShare_fromVideoDetail : R.string.ClickShare_fromMyCenter, params);
    }

    /**
     * The text comes from the same user/video test as the content. For a video it holds the title,
     * the play link ending in the video id and the uploader's nickname; otherwise it is a fixed
     * app promotion with a download link.
     */
    private void copyLink() {
        String shareText;
        if (user != null && videoInfo != null) {
            shareText = "给你一个不错的游戏视频："
                    + videoInfo.getTitle()
                    + " http://gamevideo.example/play/"
                    + videoInfo.getId()
                    + " 作者："
                    + user.getNickname()
                    + " 来自星游视频";
        } else {
            shareText = "星游视频-游戏新视界，最精彩的游戏视频，高逼格的游戏影像、高玩大神播主。下载地址 http://gamevideo.example/downloads";
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label checks only videoInfo, but the text needs both objects. With a video and
        // no user, the label is the video title while the text is the default promotion.
        ClipData clipData = ClipData.newPlainText(videoInfo != null ? videoInfo.getTitle() : "星游视频-游戏新视界", shareText);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast("已将链接复制到剪贴板");
    }

    /**
     * A null listener is passed, so the outcome of the share is not reported back to this class.
     */
    private void shareToPlatform(SHARE_MEDIA media) {
        socialService.postShare(activity, media, null);
    }

    /**
     * The Sina handler and the QQ and WeChat handlers are registered before the platform list is
     * set. The list names seven platforms, while this layout wires buttons for five of them.
     */
    private void initPlatforms() {
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        initQqConfig();
        initWeixinConfig();
        socialService.getConfig().setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER);
    }

    /**
     * QQ and QZone use one app id and key, both read from string resources.
     */
    private void initQqConfig() {
        String appId = activity.getString(R.string.qq_appId);
        String appKey = activity.getString(R.string.qq_appKey);
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Both WeChat handlers use the same id and secret. The only difference is that the second gets
     * setToCircle(true) before addToSocialSDK().
     */
    private void initWeixinConfig() {
        // Id and secret come from string resources, so changing accounts needs no code change.
        String appId = activity.getString(R.string.weixin_appId);
        String appSecret = activity.getString(R.string.weixin_appSecret);
        UMWXHandler wxHandler = new UMWXHandler(activity, appId, appSecret);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Builds one content object per platform and passes each to the service in turn. WeChat,
     * Moments, QQ and QZone get the same title, brief, download URL and QQ image.
     */
    private void setDefaultShareContent() {
        UMImage shareImage = new UMImage(activity, "http://www.gamevideo.example/img/share-qq.png");
        UMImage weiboImage = new UMImage(activity, "http://www.gamevideo.example/img/share-weibo.jpg");
        String appTitle = "星游视频 - 游戏新视界";
        String appBrief = "每日推荐最精彩的游戏视频，高逼格的游戏影像、各路高玩大神播主。";
        String downloadUrl = "http://gamevideo.example/downloads";

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(appTitle);
        weixinContent.setShareContent(appBrief);
        weixinContent.setTargetUrl(downloadUrl);
        weixinContent.setShareMedia(shareImage);
        socialService.setShareMedia(weixinContent);

        CircleShareContent weixinCircleContent = new CircleShareContent();
        weixinCircleContent.setTitle(appTitle);
        weixinCircleContent.setShareContent(appBrief);
        weixinCircleContent.setTargetUrl(downloadUrl);
        weixinCircleContent.setShareMedia(shareImage);
        socialService.setShareMedia(weixinCircleContent);

        QQShareContent qqContent = new QQShareContent();
        qqContent.setTitle(appTitle);
        qqContent.setShareContent(appBrief);
        qqContent.setShareMedia(shareImage);
        qqContent.setTargetUrl(downloadUrl);
        socialService.setShareMedia(qqContent);

        QZoneShareContent zoneContent = new QZoneShareContent();
        zoneContent.setTitle(appTitle);
        zoneContent.setShareContent(appBrief);
        zoneContent.setShareMedia(shareImage);
        zoneContent.setTargetUrl(downloadUrl);
        socialService.setShareMedia(zoneContent);

        // The Weibo content sets no title or target URL, so the download link is appended to its
        // text, and it uses the separate Weibo image.
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(appTitle + "，每日推荐最精彩的游戏视频，这里有高逼格的游戏影像、各路高玩大神播主，"
                + "还有汉化的墙外精彩视频。下载地址：" + downloadUrl);
        sinaContent.setShareMedia(weiboImage);
        socialService.setShareMedia(sinaContent);
    }

    private void setVideoShareContent() {
        // Every platform links to the play URL built from the video id; for example, id 42 gives a
        // play path ending in /42. The cover from getImg() is the shared image.
        String videoUrl = "http://gamevideo.example/play/" + videoInfo.getId();
        UMImage videoImage = new UMImage(activity, videoInfo.getImg());
        UMVideo videoMedia = new UMVideo(videoUrl);
        videoMedia.setTitle(videoInfo.getTitle());
        videoMedia.setThumb(videoInfo.getImg());

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(videoInfo.getTitle());
        weixinContent.setShareContent("UP主：" + user.getNickname() + "\n" + videoInfo.getSummary());
        weixinContent.setTargetUrl(videoUrl);
        weixinContent.setShareMedia(videoImage);
        socialService.setShareMedia(weixinContent);

        CircleShareContent weixinCircleContent = new CircleShareContent();
        // For Moments the title, uploader and source are all placed in the title. The share
        // content is only an ideographic space between two ASCII spaces.
        weixinCircleContent.setTitle(videoInfo.getTitle() + " UP主：" + user.getNickname() + " 来自星游视频");
        weixinCircleContent.setShareContent(" \u3000 ");
        weixinCircleContent.setTargetUrl(videoUrl);
        weixinCircleContent.setShareMedia(videoImage);
        socialService.setShareMedia(weixinCircleContent);

        QQShareContent qqContent = new QQShareContent();
        qqContent.setTitle(videoInfo.getTitle());
        qqContent.setShareContent("UP主：" + user.getNickname() + "\n" + videoInfo.getSummary());
        qqContent.setTargetUrl(videoUrl);
        qqContent.setShareMedia(videoImage);
        socialService.setShareMedia(qqContent);

        QZoneShareContent zoneContent = new QZoneShareContent();
        zoneContent.setTitle(videoInfo.getTitle());
        zoneContent.setShareContent("UP主：" + user.getNickname() + "\n" + videoInfo.getSummary());
        zoneContent.setTargetUrl(videoUrl);
        zoneContent.setShareMedia(videoImage);
        socialService.setShareMedia(zoneContent);

        SinaShareContent sinaContent = new SinaShareContent();
        // Weibo gets one text line with the title, uploader, play link and download link, because
        // its content sets no title or target URL.
        sinaContent.setShareContent(videoInfo.getTitle() + " UP主：" + user.getNickname()
                + " " + videoUrl + " 下载星游视频客户端 http://www.gamevideo.example/downloads/ @星游视频官方");
        sinaContent.setShareMedia(videoImage);
        socialService.setShareMedia(sinaContent);
    }
}
