/*
 * Backs a ListView of search-result games. getCount and getItem read the shared list directly, so
 * changes to it show only after the owner calls notifyDataSetChanged; getView puts one name on
 * each row.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.bean.Game;
import com.ralreno.kuangwantv.R;

import java.util.List;

/**
 * Games found by a search: one row per game with its name. The list is kept by reference.
 */
public class GameListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Game> games;

    public GameListAdapter(Context context, List<Game> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the game's own id, not its position.
        return games.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only the name text is set again below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_result_game, null);
        }
        ((TextView) convertView.findViewById(R.id.searchGame_name)).setText(games.get(position).getName());
        return convertView;
    }
}
