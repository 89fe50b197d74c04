/*
 * Wraps a title bar with a back button, a title and three icon slots, and turns bound video data
 * into favourite and share menu items. bind stores the user and video, builds the two items and
 * calls refreshMenu, which writes each item's glyph and click listener into a slot. After a
 * successful toggle, FavoriteResultCallback calls refreshMenu again. The root view is either
 * inflated without a parent, found by id in an activity or owner, or passed in.
 */
package com.ralreno.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class TitleBarView {
    private View rootView;
    Activity activity;
    /**
     * Set by bind and read by the actions through this object, so they always see the most
     * recently bound values.
     */
    User user;
    VideoDetailInfo videoDetail;
    private TextView titleText;
    /**
     * Built from the runtime class name, so a subclass gets its own tag.
     */
    final String TAG = "KW_" + getClass().getSimpleName();

    private View backButton;
    /**
     * Exactly three slots, added in order by initViews; refreshMenu and updateMenuGap index them
     * from 0 to 2.
     */
    private List<TextView> menuIcons;
    /**
     * Null until bind runs, and refreshMenu reads it at once, so bind must be called before any
     * refresh.
     */
    private List<MenuItem> menuItems;

    public TitleBarView(Activity context) {
        activity = context;
        // The view is inflated with no parent, so the caller must add getRootView() to a layout
        // for the bar to appear.
        rootView = LayoutInflater.from(context).inflate(R.layout.video_play_titlebar, null);
        initViews();
    }

    public TitleBarView(Activity context, @IdRes int rootId) {
        activity = context;
        rootView = context.findViewById(rootId);
        initViews();
    }

    public TitleBarView(Activity context, View rootView) {
        activity = context;
        this.rootView = rootView;
        initViews();
    }

    public TitleBarView(ViewGroup owner, @IdRes int rootId) {
        activity = (Activity) owner.getContext();
        rootView = owner.findViewById(rootId);
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        backButton = ViewFinder.findView(activity, rootView, R.id.titlebar_playerBack);
        backButton.setOnClickListener(new BackClickListener(this));
        titleText = (TextView) rootView.findViewById(R.id.titlebar_title);
        menuIcons = new ArrayList<>();
        menuIcons.add(ViewFinder.findView(activity, rootView, R.id.titlebar_icon_1));
        menuIcons.add(ViewFinder.findView(activity, rootView, R.id.titlebar_icon_2));
        menuIcons.add(ViewFinder.findView(activity, rootView, R.id.titlebar_icon_3));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 计算图标之间的间距
     */
    public void updateMenuGap(boolean isOrientation) {
        // When isOrientation is true the full-screen gap dimension is used; otherwise the normal
        // gap is used.
        int gap = activity.getResources().getDimensionPixelSize(isOrientation ? R.dimen
                    .videoPlayTitleBar_menuGap_fullsreen : R.dimen.videoPlayTitleBar_menuGap);
        // A gap follows an icon only when the next slot has text. With favourite and share bound,
        // slot 0 gets the gap because slot 1 holds the share glyph, and slot 1 gets it only if
        // slot 2 has text.
        if (menuIcons.get(1).length() != 0) {
            ((ViewGroup.MarginLayoutParams) menuIcons.get(0).getLayoutParams())
                    .setMargins(0, 0, gap, 0);
        }
        if (menuIcons.get(2).length() != 0) {
            ((ViewGroup.MarginLayoutParams) menuIcons.get(1).getLayoutParams())
                    .setMargins(0, 0, gap, 0);
        }
    }

    public void bind(final User user, final VideoDetailInfo videoDetail, ShareCallback shareCallback) {
        this.user = user;
        this.videoDetail = videoDetail;
        menuItems = new ArrayList<>();
        MenuItem item = new MenuItem();
        // Slot 0 is always the favourite item, and refreshMenu relies on that when it re-derives
        // the glyph at index 0.
        item.iconRes = this.videoDetail.isCollected() ? R.string.iconFont_1_favorited : R.string.iconFont_1_favorite;
        item.visible = true;
        item.callback = new FavoriteAction(this);
        menuItems.add(item);
        item = new MenuItem();
        item.iconRes = R.string.iconFont_1_share;
        item.visible = true;
        item.callback = new ShareAction(this ,shareCallback);
        menuItems.add(item);
        refreshMenu();
    }

    public void refreshMenu() {
        // The glyph is recomputed from the current flag on each call; this is how a favourite
        // toggle becomes visible.
        menuItems.get(0).iconRes = videoDetail.isCollected() ? R.string.iconFont_1_favorited : R.string.iconFont_1_favorite;
        if (menuItems != null && menuItems.size() > 0) {
            // At most three slots are filled, walking down from the last one: with two items, i
            // runs 2 then 1 and sets slots 1 and 0, and any unused slot is left as it was.
            for (int i = menuItems.size() > 3 ? 3 : menuItems.size(); i > 0; i--) {
                MenuItem m = menuItems.get(i - 1);
                menuIcons.get(i - 1).setText(m.iconRes);
                // A new listener replaces the slot's previous one, tying the slot to the item
                // currently at that index.
                menuIcons.get(i - 1).setOnClickListener(new MenuItemClickListener(this, m));
                menuIcons.get(i - 1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One entry of the bar: the glyph string resource for its slot and the action run on click.
     */
    class MenuItem {
        @StringRes
        public int iconRes;
        public boolean visible;
        public ActionListener callback;
    }

    /**
     * Implemented by FavoriteAction and ShareAction; MenuItemClickListener calls it when a slot is
     * tapped.
     */
    interface ActionListener {
        void onSelected();
    }

    /**
     * onShareStart runs just before the share popup opens, and onDismissed runs when it closes.
     */
    public interface ShareCallback {
        void onDismissed();
        void onShareStart();
    }
}
