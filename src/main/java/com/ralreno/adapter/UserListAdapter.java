/*
 * Backs a ListView of users with rows of a layout the caller chooses, which must contain the
 * userItem_avatar, userItem_name and userItem_introduce views. getView looks these up on each bind
 * and loads the avatar through the shared Volley image loader.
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
import com.ralreno.view.RoundImageView;

import java.util.List;

/**
 * Users as rows of the given layout: avatar, nickname and introduction (ids userItem_*). The list
 * is kept by reference.
 */
public class UserListAdapter extends BaseAdapter {
    private final Context context;
    private final List<User> users;
    private final int layout;

    public UserListAdapter(Context context, List<User> users, int layout) {
        this.context = context;
        this.users = users;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are user uids, not positions.
        return users.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters are not applied;
            // recycled rows skip this step.
            convertView = View.inflate(context, layout, null);
        }
        // Every field is set on every bind, so a recycled row keeps nothing from the user it
        // showed before.
        User user = users.get(position);
        ((RoundImageView) convertView.findViewById(R.id.userItem_avatar)).setImageUrl(user.getAvatar(), VolleyHelper.getImageLoader());
        ((TextView) convertView.findViewById(R.id.userItem_name)).setText(user.getNickname());
        ((TextView) convertView.findViewById(R.id.userItem_introduce)).setText(user.getIntroduce());
        return convertView;
    }
}
