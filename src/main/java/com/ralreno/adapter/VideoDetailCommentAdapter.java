/*
 * Drives the video-detail ListView as one adapter with five row types. Row 0 is a summary card,
 * row 1 the comment count and row 2 the add-comment editor. After those come one row per comment,
 * or a single empty placeholder. The constructor attaches a scroll listener and a non-selectable
 * footer to the given ListView. Comments arrive later through setCommentResult, which redraws all
 * rows. The draft text and the focused row live in adapter fields, so the recycled add-comment
 * view can restore them on each rebind. Follow, header and submit actions go to the
 * OnDetailActionListener.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoComment;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.VideoCommentListResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.LoginActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.LoginManager;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ViewFinder;
import com.ralreno.view.RoundImageView;

import java.text.SimpleDateFormat;

/**
 * 视频详情ListView专属的Adapter
 */
public class VideoDetailCommentAdapter extends BaseAdapter {

    private final String logTag = "KW_VideoDetailComAda";
    /**
     * SimpleDateFormat reads a Number as epoch milliseconds, which is why bind() multiplies
     * getCreateAtUseInt() by 1000 before formatting.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日发布");
    /**
     * These view-type ids must stay within 0 to getViewTypeCount() - 1, here 0 to 4, because
     * ListView keeps its recycled views per type.
     */
    private final int typeSummary = 0;
    private final int typeCommentCount = 1;
    private final int typeAddComment = 2;
    private final int typeComment = 3;
    private final int typeEmpty = 4;

    private Context context;
    private VideoDetailInfo videoDetail;
    private ListView listView;
    // Comment
    private VideoCommentListResult commentResult;
    /**
     * Holds the text typed in the add-comment editor outside the view, so it survives a rebind.
     * afterTextChanged writes it and refreshLoginState puts it back.
     */
    private String draftComment;
    /**
     * Holds the adapter position whose editor should regain focus after a rebind, or -1 for none.
     * It is set on touch-up in the editor and cleared on submit. ScrollStateListener also clears
     * it, which is why it is package-private.
     */
    int focusedPosition = -1;
    // Uploader
    private User uploader;
    /**
     * It is called without a null check, so callers must pass a listener.
     */
    private OnDetailActionListener listener;

    public interface OnDetailActionListener {
        public void onFollowClick(CheckBox followBox);

        public void onHeaderClick();

        public void onCommentSubmit(EditText editor);
    }

    public VideoDetailCommentAdapter(Context context, ListView listView, VideoDetailInfo videoDetail, User uploader,
            OnDetailActionListener listener) {
        this.context = context;
        this.listView = listView;
        this.videoDetail = videoDetail;
        this.uploader = uploader;
        this.listener = listener;

        attachScrollListener();
        addFooter();
    }

    private void addFooter() {
        // The footer has null data and isSelectable set to false, so it shows below the last row
        // but cannot be selected. ListView wraps the adapter to show it, so getCount() does not
        // include it.
        listView.addFooterView(LayoutInflater.from(context).inflate(R.layout.item_video_detail_footer, null), null, false);
    }

    private void attachScrollListener() {
        // The single login listener goes to the scroll listener, which adds or removes this same
        // object as row 2 enters or leaves view.
        ListRefreshListener userListener = new ListRefreshListener(this);
        ScrollStateListener scrollListener = new ScrollStateListener(this, userListener);

        ViewFinder.ScrollBinder binder = ViewFinder.bindScroll(listView);

        // When bindScroll returns null, the listener is set directly, which replaces any scroll
        // listener the ListView already had.
        if (binder != null) {
            binder.addOnScrollListener(scrollListener);
        } else {
            listView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * Use to notify the adapter the data is available.
     * 
     * @param result
     */
    public void setCommentResult(VideoCommentListResult result) {
        // Replacing the result and notifying rebinds every row, so the count, the comment rows and
        // the placeholder all follow the new list.
        this.commentResult = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int exCount = 0;
        if (commentResult == null || commentResult.list.size() == 0) {
            exCount = 1;
        } else {
            exCount = commentResult.list.size();
        }

        // The count is three fixed rows plus one per comment, or one placeholder row when there is
        // no result or the list is empty. For example, a null result gives 4 and 5 comments give
        // 8.
        return 3 + exCount;
    }

    @Override
    public int getViewTypeCount() {
        // This must exceed the largest id getItemViewType returns (typeEmpty, 4). ListView then
        // hands each getView a convertView of the same type, which keeps the getTag() casts valid.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeSummary;
        }

        if (position == 1) {
            return typeCommentCount;
        }

        if (position == 2) {
            return typeAddComment;
        }

        // All rows from 3 on share one type: the placeholder while the result is null or empty,
        // otherwise a comment.
        if (position >= 3) {
            if (commentResult == null) {
                return typeEmpty;
            }

            if (commentResult.list.size() == 0) {
                return typeEmpty;
            }

            if (commentResult.list.size() != 0) {
                return typeComment;
            }

        }

        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public VideoComment getComment(int position) {
        if (position >= 3 && commentResult != null) {
            // Row 3 maps to list index 0, row 4 to index 1, and so on.
            return commentResult.list.get(position - 3);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each builder receives a convertView of its own type or null, so it can reuse the view's
        // layout and holder.
        switch (getItemViewType(position)) {
        case typeSummary:
            convertView = getSummaryView(convertView);
            break;
        case typeCommentCount:
            convertView = getCommentCountView(convertView);
            break;
        case typeAddComment:
            convertView = getAddCommentView(position, convertView);
            break;
        case typeComment:
            convertView = getCommentView(position, convertView);
            break;
        case typeEmpty:
            convertView = getEmptyView(convertView);
            break;
        }
        return convertView;
    }

    /* Type Summary */
    private View getSummaryView(View convertView) {
        SummaryViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_detail_summary, null);

            holder = new SummaryViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        // The summary is rebound on every call, so title, date, uploader and follow state always
        // match the stored objects.
        holder.bind();

        return convertView;
    }

    /* Type Comment Count */
    private View getCommentCountView(View convertView) {
        CommentCountViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_detail_comment_count, null);

            holder = new CommentCountViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommentCountViewHolder) convertView.getTag();
        }

        // The count shows 0 until setCommentResult supplies a result.
        holder.countView.setText(commentResult != null ? commentResult.commentsCounter : "0");

        return convertView;
    }

    /* Type Add Comment */
    private View getAddCommentView(int position, View convertView) {
        AddCommentViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_detail_add_comment, null);

            // Only row 2 has this type, so the holder records position 2 for restoreFocus to
            // compare with focusedPosition.
            holder = new AddCommentViewHolder(position, convertView);

            convertView.setTag(holder);
        } else {
            holder = (AddCommentViewHolder) convertView.getTag();
        }

        // Visibility is refreshed first, because a login or logout reported through
        // ListRefreshListener must swap editor and hint. Focus is restored afterwards because the
        // editor must be visible to take it.
        holder.refreshLoginState();
        holder.restoreFocus();

        return convertView;
    }

    /* Type Comment */
    private View getCommentView(int position, View convertView) {
        CommentViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_video_detail_comment, null);

            holder = new CommentViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        holder.bind(getComment(position));

        // The last adapter row gets the card-bottom background and the others the plain cell. With
        // 5 comments, getCount() is 8 and row 7 is the tail.
        boolean isTail = position == getCount() - 1;
        convertView.setBackgroundResource(isTail ? R.drawable.card_bottom : R.drawable.cell);

        return convertView;
    }

    /* Type Empty */
    private View getEmptyView(View convertView) {
        if (convertView == null) {
            // The placeholder has no data to bind, so a recycled view is returned as it is.
            convertView = View.inflate(context, R.layout.item_video_detail_empty, null);
        }

        return convertView;
    }

    class SummaryViewHolder implements View.OnClickListener {
        /**
         * This is the toggle's text while the summary is expanded; onClick compares the toggle's
         * current text with it to know the state.
         */
        String expandIcon = context.getString(R.string.iconFont_arrowDropUp);

        RoundImageView head;
        TextView title;
        TextView time;
        TextView toggleView;
        TextView upperName;
        TextView summaryView;
        CheckBox followBox;

        View summaryContainer;
        View upperInfo;
        View followMask;

        public SummaryViewHolder(View view) {
            head = (RoundImageView) view.findViewById(R.id.item_videoDetail_head);
            title = (TextView) view.findViewById(R.id.item_videoDetail_title);
            time = (TextView) view.findViewById(R.id.item_videoDetail_time);
            toggleView = ViewFinder.findTextView(context, view, R.id.item_videoDetail_switcher);
            upperName = (TextView) view.findViewById(R.id.item_videoDetail_upperName);
            summaryView = (TextView) view.findViewById(R.id.item_videoDetail_videoSummary);
            followBox = (CheckBox) view.findViewById(R.id.item_videoDetail_followUpper);

            summaryContainer = view.findViewById(R.id.item_videoDetail_summary);
            upperInfo = view.findViewById(R.id.item_videoDetail_upperInfo);
            followMask = view.findViewById(R.id.item_videoDetail_followUpperMask);

            head.setDefaultImageResId(R.mipmap.default_head_icon);
            head.setErrorImageResId(R.mipmap.default_head_icon);

            // One holder listens to all four views, and onClick tells them apart by view id.
            summaryContainer.setOnClickListener(this);
            followMask.setOnClickListener(this);
            upperName.setOnClickListener(this);
            head.setOnClickListener(this);
        }

        public void bind() {
            head.setImageUrl(uploader.getAvatar(), VolleyHelper.getImageLoader());

            title.setText(videoDetail.getTitle());
            // The 1000l makes the product a long, so any value above 2,147,483 still multiplies
            // without int overflow.
            time.setText(dateFormat.format(videoDetail.getCreateAtUseInt() * 1000l));

            upperName.setText(uploader.getNickname());
            summaryView.setText(videoDetail.getSummary());
            followBox.setChecked(uploader.isFucused());
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.item_videoDetail_summary) {
                // While expanded, the click collapses the summary to one line and shows the down
                // icon; otherwise it does the reverse.
                boolean expanded = expandIcon.equals(toggleView.getText().toString());

                summaryView.setSingleLine(expanded);
                toggleView.setText(expanded ? R.string.iconFont_arrowDropDown : R.string.iconFont_arrowDropUp);

                StatisticsHelper.logEvent(context, expanded ? R.string.ClickCutIntroduction_fromVideoDetail
                        : R.string.ClickSpreadIntroduction_fromVideoDetail);

            }

            if (v.getId() == R.id.item_videoDetail_followUpperMask) {
                // The click comes from the mask view, not from the CheckBox, so the box is handed
                // over for the listener to update.
                listener.onFollowClick(followBox);
            }

            if (v.getId() == R.id.item_videoDetail_upperName || v.getId() == R.id.item_videoDetail_head) {
                listener.onHeaderClick();
            }
        }
    }

    class CommentCountViewHolder {
        TextView countView;

        public CommentCountViewHolder(View view) {
            countView = (TextView) view.findViewById(R.id.item_videoDetailCommentCount_count);
        }
    }

    class AddCommentViewHolder implements TextWatcher,
            View.OnClickListener,
            View.OnFocusChangeListener,
            View.OnTouchListener {
        EditText editor;
        TextView submitView;
        TextView loginHintView;

        int position;

        public AddCommentViewHolder(int position, View view) {
            this.position = position;

            editor = (EditText) view.findViewById(R.id.item_videoDetailAddComment_editor);
            submitView = (TextView) view.findViewById(R.id.item_videoDetailAddComment_submit);
            loginHintView = (TextView) view.findViewById(R.id.item_videoDetailAddComment_editorNeedLogin);

            submitView.setOnClickListener(this);
            loginHintView.setOnClickListener(this);

            editor.addTextChangedListener(this);
            editor.setOnTouchListener(this);
            editor.setOnFocusChangeListener(this);
        }

        /**
         * 检测登录状态，如果已经登录，编辑框与提交按钮显示，否则提示用户登录。
         * 
         * @return 用户是否已登录
         */
        public boolean refreshLoginState() {
            User user = LoginManager.getCurrentUser();
            if (user == null) {
                submitView.setVisibility(View.GONE);
                editor.setVisibility(View.GONE);
                loginHintView.setVisibility(View.VISIBLE);
                return false;
            } else {
                submitView.setVisibility(View.VISIBLE);
                editor.setVisibility(View.VISIBLE);
                loginHintView.setVisibility(View.GONE);

                // Writing the draft back fires afterTextChanged, which stores the same text again.
                // A null draft leaves the editor empty.
                editor.setText(draftComment);

                return true;
            }
        }

        @Override
        public void onClick(View v) {
            // Login is checked on every click. Submit works only when logged in. The login hint,
            // shown only when logged out, opens LoginActivity.
            if (refreshLoginState()) {
                if (v.getId() == R.id.item_videoDetailAddComment_submit) {
                    listener.onCommentSubmit(editor);

                    // Clearing focusedPosition first keeps the next restoreFocus from focusing the
                    // editor again.
                    focusedPosition = -1;
                    editor.clearFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard if it is showing; a hidden keyboard stays hidden.
                    imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
                }
            } else {
                if (v.getId() == R.id.item_videoDetailAddComment_editorNeedLogin) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Restore the focused position, call the method in getView()
         */
        public void restoreFocus() {
            // Focus is cleared on every bind, so the editor holds it only when focusedPosition
            // names this row.
            this.editor.clearFocus();

            if (focusedPosition == this.position) {
                // restore focus
                this.editor.requestFocus();
                // and make sure the caret is at where it is
                editor.setSelection(editor.getText().toString().length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit is copied into the adapter, so the text outlives this view instance.
            draftComment = editor.getText().toString();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Recording focus only on touch-up means one tap sets focusedPosition and logs the
                // event once.
                focusedPosition = this.position;
                // log statistics
                StatisticsHelper.logEvent(context, R.string.ClickComment_fromVideoDetail);
            }

            // Returning false lets the EditText still handle the touch itself, gaining focus and
            // placing the caret.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // When the editor gains focus, the list scrolls so that row 2, the add-comment
                // row, sits at the top.
                listView.setSelection(2);
            }
        }
    }

    class CommentViewHolder {
        RoundImageView head;
        TextView name;
        TextView content;

        public CommentViewHolder(View view) {
            head = (RoundImageView) view.findViewById(R.id.item_videoDetailComment_head);
            name = (TextView) view.findViewById(R.id.item_videoDetailComment_name);
            content = (TextView) view.findViewById(R.id.item_videoDetailComment_comment);

            // The default and error avatars show while an image loads or when loading fails.
            head.setDefaultImageResId(R.mipmap.default_head_icon);
            head.setErrorImageResId(R.mipmap.default_head_icon);
        }

        public void bind(VideoComment vc) {
            head.setImageUrl(vc.getAvatar(), VolleyHelper.getImageLoader());
            name.setText(vc.getNickname());
            content.setText(vc.getContent());
        }
    }
}
