/*
 * Shows a paged list of videos for one subject and lets the user switch subjects from a
 * full-screen dropdown under the toolbar. The activity holds the subject list and the selected
 * subject. The embedded VideoListFragment reads the selected subject through host() on every
 * request, so a switch takes effect by changing that field and reloading the fragment. Subjects
 * come either from Parceler-wrapped intent extras or, when the activity is launched with a URI,
 * from a network fetch keyed by the id in the URI's first path segment. The toolbar click, the
 * options menu's more and less items and the popup's dismissal keep the title and the visible menu
 * item in step with whether the picker is open.
 */
package com.ralreno.kuangwantv;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralreno.adapter.SearchResultVideoAdapter;
import com.ralreno.bean.Subject;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NetSubjectListResult;
import com.ralreno.bean.result.NetSubjectVideoListResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ApiClient.ResultCallback;
import com.ralreno.util.ToastUtils;
import com.ralreno.util.actHelper.BaseContentListFragment;
import com.ralreno.util.actHelper.ToolbarActivity;
import com.ralreno.util.analytics.Analytics;
import com.lidroid.xutils.http.RequestParams;

import org.parceler.Parcels;

import java.util.List;

import rx.functions.Action1;

public class SubjectVideoListActivity extends ToolbarActivity
{
    /**
     * Full subject list shown in the picker. It is null until the extras or fetchSubject supply
     * it, and the picker will not open while it is null or empty.
     */
    List<Subject> subjects;
    /**
     * Currently selected subject. Its id is the type_id of every video request and its name
     * becomes the title.
     */
    Subject subject;
    private String logTag = "KW_" + getClass().getSimpleName();

    private VideoListFragment videoFragment;
    private PopupWindow channelPopup;
    private Menu menu;

    /**
     * Both values are wrapped with Parceler here and unwrapped under the same keys in
     * readIntentExtras.
     */
    public static Intent createIntent (Context context, List<Subject> list, Subject subject)
    {
        Intent intent = new Intent(context, SubjectVideoListActivity.class);
        intent.putExtra("subjects", Parcels.wrap(list));
        intent.putExtra("subject", Parcels.wrap(subject));
        return intent;
    }

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unite_activity);

        // Add the fragment
        if (savedInstanceState == null)
        {
            // On a fresh start a new fragment is added. After recreation the fragment manager
            // restores the fragment, so it is looked up by the same tag instead, which keeps
            // videoFragment non-null for fetchSubject and onChannelSelected.
            videoFragment = new VideoListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content,
                    videoFragment, VideoListFragment.class.getSimpleName()).commit();
        } else
        {
            videoFragment = (VideoListFragment) getSupportFragmentManager().findFragmentByTag(
                    VideoListFragment.class.getSimpleName());
        }

        // This runs after the fragment is attached, but the fragment only loads on onResume, so
        // subject is set before the first requestData call.
        readIntentExtras();

        // Tapping the toolbar also opens the picker, but only once subjects is known.
        toolbar.setOnClickListener(this::onChoiceClick);
    }

    private void onChoiceClick (View view)
    {
        if (subjects != null)
            toggleChannelPopup();
    }

    private void readIntentExtras ()
    {
        // When the activity is launched by URI these extras may be absent, and subjects then stays
        // null until fetchSubject fills it.
        subjects = Parcels.unwrap(getIntent().getParcelableExtra("subjects"));
        subject = Parcels.unwrap(getIntent().getParcelableExtra("subject"));
        // A URI whose first path segment is "12" yields a placeholder subject that holds only id
        // 12; its name and the subject list come later from fetchSubject.
        if (getIntent().getData() != null)
        {
            List<String> segments = getIntent().getData().getPathSegments();
            subject = new Subject();
            subject.setId(Integer.valueOf(segments.get(0)));
            fetchSubject();
        }
    }

    private void fetchSubject ()
    {
        // Fetches the whole subject list, with no request parameters.
        ApiClient.get(
                NetSubjectListResult.getInterfaceName(), NetSubjectListResult.class, null,
                new ResultCallback<NetSubjectListResult>()
                {
                    @Override public void onFailure (Exception e, String responseStr)
                    {
                        ToastUtils.showToast(R.string.subject_loadFailed);
                    }

                    @Override
                    public void onSuccess (@NonNull NetSubjectListResult result)
                    {
                        if (result.requestSuccess())
                        {
                            // The list is replaced, and the id-only placeholder is swapped for the
                            // full entry with the same id; if no entry matches, the placeholder
                            // stays selected.
                            subjects = (result.getData()).list;
                            for (Subject subject : subjects)
                                if (subject.getId() == SubjectVideoListActivity.this.subject.getId())
                                {
                                    SubjectVideoListActivity.this.subject = subject;
                                    break;
                                }
                            // 分类配置信息请求完后，刷新【分类】视频列表
                            videoFragment.reloadFromTop();
                        }
                    }
                }
        );
    }

    @Override public boolean onCreateOptionsMenu (Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_subject, menu);
        this.menu = menu;
        return true;
    }

    @Override public boolean onOptionsItemSelected (MenuItem item)
    {
        final boolean handled;
        // Both items open or close the same popup; which of the two is visible shows the popup
        // state.
        if (item.getItemId() == R.id.action_more || item.getItemId() == R.id.action_less)
        {
            toggleChannelPopup();
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    private void toggleChannelPopup ()
    {
        if (subjects == null || subjects.size() == 0)
            return;

        // The popup is built once and reused. Its adapter reads subjects and subject directly from
        // the activity, so later changes appear after a rebind.
        if (channelPopup == null)
        {
            channelPopup = new PopupWindow(this);
            channelPopup.setContentView(new RecyclerView(this));
            channelPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            channelPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Because the popup is focusable it receives key events, so the back key dismisses it
            // and onPopupDismissed restores the title and menu.
            channelPopup.setFocusable(true);
            channelPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            channelPopup.setTouchable(true);
            channelPopup.setOnDismissListener(this::onPopupDismissed);

            RecyclerView listView = (RecyclerView) channelPopup.getContentView();
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(new ChannelAdapter());
            ((ChannelAdapter) listView.getAdapter()).setChannelListener(this::onChannelSelected);
        }

        if (channelPopup.isShowing())
            channelPopup.dismiss();
        else
        {
            setTitle(R.string.subject_subjectSelect);
            menu.findItem(R.id.action_more).setVisible(false);
            menu.findItem(R.id.action_less).setVisible(true);
            ((RecyclerView) channelPopup.getContentView()).getAdapter().notifyDataSetChanged();
            // Rows are rebound just before the popup shows, so each row receives the current
            // selection, which may have changed since the popup was last open.
            channelPopup.showAsDropDown(toolbar);
            Analytics.logEvent("OpenChannelChoice_fromChannel");
        }
    }

    /**
     * Called for every dismissal, whether it comes from a selection, the toggle or a touch
     * outside. It restores the selected subject's name as the title.
     */
    final void onPopupDismissed ()
    {
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_less).setVisible(false);
        setTitle(subject.getName());
        Analytics.logEvent("CloseChannelChoice_fromChannel");
    }

    /**
     * The new subject must be stored before refreshList runs, because requestData reads
     * host().subject to build type_id and the title.
     */
    final void onChannelSelected (int position, Subject subject)
    {
        Analytics.logEvent("ClickChoiceChannel_fromChannel");

        this.subject = subject;

        videoFragment.refreshList();

        // Dismissing last triggers onPopupDismissed, which then shows the new subject's name.
        channelPopup.dismiss();
    }

    interface OnChannelSelectListener
    {
        void onChannelSelected (int position, Subject subject);
    }

    /**
     * A non-static inner class, so rows read the activity's subjects and subject fields at bind
     * time.
     */
    class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>
    {
        class ChannelViewHolder extends RecyclerView.ViewHolder
        {
            ViewDataBinding binding;

            public ChannelViewHolder (ViewDataBinding binding)
            {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        private OnChannelSelectListener channelListener;

        private ChannelAdapter ()
        {
        }

        public void setChannelListener (OnChannelSelectListener listener)
        {
            this.channelListener = listener;
        }

        @Override public ChannelViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
        {
            ViewDataBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_subject_switcher, parent, false);
            return new ChannelViewHolder(binding);
        }

        @Override public void onBindViewHolder (ChannelViewHolder holder, int position)
        {
            // binding variable ids of item_subject_switcher
            holder.binding.setVariable(6, subjects.get(position));
            // Besides the row's subject, the layout also receives the activity's selected subject.
            // executePendingBindings applies both at once, so a recycled row does not show its
            // previous entry.
            holder.binding.setVariable(5, subject);
            holder.binding.executePendingBindings();
            // The listener captures the position at bind time. The list is rebound with
            // notifyDataSetChanged before each showing.
            holder.binding.getRoot().setOnClickListener(view -> onItemClick(position, view));
        }

        private void onItemClick (int position, View view)
        {
            channelListener.onChannelSelected(position, subjects.get(position));
        }

        @Override public int getItemCount ()
        {
            // The adapter is only created after toggleChannelPopup has found subjects non-empty.
            return subjects.size();
        }
    }

    @Override public void onDestroy ()
    {
        super.onDestroy();
        ApiClient.cancelRequest(NetSubjectVideoListResult.class);
    }

    /**
     * A static nested fragment that the system can recreate on its own; it reaches the selected
     * subject only through host().
     */
    public static class VideoListFragment extends BaseContentListFragment
    {
        /**
         * Only valid while the fragment is attached, since getActivity returns null once it is
         * detached.
         */
        private SubjectVideoListActivity host ()
        {
            return (SubjectVideoListActivity) getActivity();
        }

        @Override public void onItemClick (View view, int position, Object item)
        {
            // The cast makes Java pick the more specific VideoDetailInfo overload below, so this
            // call dispatches to it rather than recursing.
            onItemClick(view, position, (VideoDetailInfo) item);
        }

        @NonNull @Override protected RecyclerView.Adapter onCreateAdapter (List list)
        {
            return createAdapter(list);
        }

        /**
         * Used on a subject switch: clearing first drops the old subject's videos before loading
         * restarts from the first page.
         */
        private void refreshList ()
        {
            clearData();
            loadData(true);
        }

        @NonNull @Override protected Config configure (Config config)
        {
            // Pull-to-refresh and reload both run the same full reload.
            return config.loadOn("onResume").autoLoad(true).refreshAction(this::reloadFromStart).reloadAction(this::reloadFromTop);
        }

        final void reloadFromStart ()
        {
            loadData(true);
        }

        final void reloadFromTop ()
        {
            loadData(true);
        }

        @Override protected void requestData (@Nullable Integer first, @Nullable Integer last, int page, Action1 onError, Action1 onSuccess)
        {
            // Setting the title here keeps it matched to the subject being requested, including
            // right after a switch.
            host().setTitle(host().subject.getName());
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("page", String.valueOf(page));
            params.addQueryStringParameter("type_id", String.valueOf(host().subject.getId()));

            ApiClient.get(
                    "/video/type/videos", NetSubjectVideoListResult.class, params,
                    new ResultCallback<NetSubjectVideoListResult>()
                    {
                        @Override public void onFailure (Exception e, String responseStr)
                        {
                            onError.call(null);
                        }

                        @Override
                        public void onSuccess (@NonNull NetSubjectVideoListResult httpResp)
                        {
                            // A failed status or missing data reaches onSuccess as null rather
                            // than going through onError.
                            onSuccess.call(! httpResp.requestSuccess() || httpResp.getData() == null ? null : httpResp.getData().list);
                        }
                    }
            );
        }

        @NonNull protected SearchResultVideoAdapter createAdapter (List<VideoDetailInfo> list)
        {
            return new SearchResultVideoAdapter(getContext(), list, R.layout.item_search_result_video);
        }

        public void onItemClick (View view, int position, VideoDetailInfo video)
        {
            super.onItemClick(view, position, video);

            // The event carries the subject name, so detail visits from this screen are tagged
            // with their subject.
            Analytics.logEvent("EnterVideoDetail_fromChannel", new String[]{"VideoType", host().subject.getName()});

            Intent intent = IjkVideoDetailActivity.newIntent(host(), video);
            Log.i(host().logTag, "请求参数： " + intent.getExtras());
            startActivityForResult(intent, 1);
        }
    }
}
