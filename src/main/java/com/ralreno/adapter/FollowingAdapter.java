/*
 * Shows the users from the given list in a ListView, one row per user with their avatar and
 * nickname. The avatar loads through the shared Volley image loader. Each row is inflated once and
 * keeps its view holder in its tag. Every getView call rebinds the row.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.bean.User;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.ViewFinder;
import com.ralreno.view.RoundImageView;

import java.util.List;

/**
 * 我的关注列表对应的adapter
 */
public class FollowingAdapter extends BaseAdapter {

    private Context context;

    /**
     * The list is read directly on every call, so getCount and getUser always reflect its current
     * contents.
     */
    private List<User> users;

    public FollowingAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public User getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowingViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_following, null);

            holder = new FollowingViewHolder(convertView);

            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FollowingViewHolder) convertView.getTag();
        }

        // New and recycled rows are both rebound, so a reused row always shows the user at its new
        // position.
        holder.bind(getUser(position));

        return convertView;
    }

    class FollowingViewHolder {
        RoundImageView head;
        TextView name;

        public FollowingViewHolder(View view) {
            this.head = (RoundImageView) view.findViewById(R.id.myFollowingItem_head);
            this.name = (TextView) view.findViewById(R.id.myFollowingItem_name);

            ViewFinder.findTextView(context, view, R.id.myFollowingItem_more);
        }

        public void bind(User user) {
            // The image loader fetches the avatar by URL and places it in the round image view.
            head.setImageUrl(user.getAvatar(), VolleyHelper.getImageLoader());
            name.setText(user.getNickname());
        }

    }

}
