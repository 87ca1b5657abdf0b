/*
 * Loads a store's message timeline from the server and lists its messages. onViewCreated starts a
 * TimelineTask on the AsyncTask thread pool with the store id from the arguments; on success,
 * onPostExecute hands the parsed data back through a weak reference to showTimeline, which sets
 * the store name on the activity and fills the adapter. Each bound row gives its check view this
 * fragment, the message id and impression info built with the activity's screen name.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.TalkRoomActivity;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfoForTalkRoom;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.MessageTimelineJsonModel;
import com.ixvano.android.dpoint.json.model.sub.MessageList;
import com.ixvano.android.dpoint.json.model.sub.MessageTimelineData;
import com.ixvano.android.dpoint.tasks.ApiAsyncTask;
import com.ixvano.android.dpoint.view.TalkRoomSendTargetDisplayResultTimerCheckView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import http.HttpRequest;

/**
 * トークルーム画面のFragment: the messages a store sent the user (its message timeline), with
 * the store's name in the talk room's header. Each shown message is reported as an
 * impression through its {@link TalkRoomSendTargetDisplayResultTimerCheckView}.
 */
public class TalkRoomFragment extends Fragment {

    private static final String TAG = "dpoint TalkRoomFragment";
    /**
     * Argument key written by newInstance and read in onViewCreated.
     */
    private static final String ARG_STORE_ID = "talk.room.store.id";

    /**
     * Created with the fragment and kept across view recreation, so each new RecyclerView gets
     * this same adapter with its last items.
     */
    private final MessageAdapter adapter = new MessageAdapter(this);

    /**
     * @param storeId the store whose talk room is shown
     * @return the fragment
     */
    public static TalkRoomFragment newInstance(final String storeId) {
        final TalkRoomFragment fragment = new TalkRoomFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_talk_room, container, false);
        final RecyclerView list = root.findViewById(R.id.rv_talk_room);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String storeId = getArguments() != null ? getArguments().getString(ARG_STORE_ID) : null;
        // A new request starts each time the view is created. A missing argument gives a null
        // storeId, which the task sends as an empty parameter.
        new TimelineTask(requireContext(), storeId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a loaded timeline: the store's name in the talk room and its messages.
     *
     * @param data the timeline
     */
    void showTimeline(final MessageTimelineData data) {
        // The fragment may have been removed while the request ran; a null timeline also leaves
        // the list unchanged.
        if (!isAdded() || data == null) {
            return;
        }
        // The store name is set only when the host is TalkRoomActivity and the data carries base
        // info.
        if (getActivity() instanceof TalkRoomActivity && data.getAffiliatedStoreBaseInfo() != null) {
            ((TalkRoomActivity) getActivity()).setStoreName(data.getAffiliatedStoreBaseInfo().getAffiliatedStoreName());
        }
        adapter.setItems(data.getMessageList());
    }

    /**
     * @return screen name the impressions are sent for
     */
    String getScreenName() {
        // Null when the fragment is not attached or its host is another activity; the impression
        // info is then built with a null screen name.
        return getActivity() instanceof TalkRoomActivity
                ? ((TalkRoomActivity) getActivity()).getScreenId().getScreenName() : null;
    }

    /**
     * Loads a store's message timeline ({@code GET /message_box/timeline}).
     */
    private static final class TimelineTask extends ApiAsyncTask {

        private static final String PATH_TIMELINE = "/message_box/timeline";

        private final WeakReference<TalkRoomFragment> fragment;

        TimelineTask(final Context context, final String storeId, final TalkRoomFragment fragment) {
            // Uri.Builder percent-encodes the id: store id "a b" becomes
            // "affiliated_store_id=a%20b", appended after "?" to the timeline URL.
            super(context, url(context, PATH_TIMELINE) + "?" + new Uri.Builder()
                            .appendQueryParameter("affiliated_store_id", storeId != null ? storeId : "")
                            .build().getEncodedQuery(),
                    null, HttpRequest.Method.GET, MessageTimelineJsonModel.class, false, 0, true);
            // The weak reference lets a closed fragment be collected while the request runs; get()
            // then returns null and the result is dropped.
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            final TalkRoomFragment target = fragment.get();
            // mApiResultCode and mParsedJson come from ApiAsyncTask; a non-OK code or a body of
            // another type is logged and dropped, leaving the list as it was.
            if (mApiResultCode != ApiResultCode.API_RESULT_OK || !(mParsedJson instanceof MessageTimelineJsonModel)) {
                AppLogger.i(TAG, "timeline not loaded: " + mApiResultCode);
                return;
            }
            // onPostExecute runs on the main thread, so showTimeline can update views directly.
            if (target != null) {
                target.showTimeline(((MessageTimelineJsonModel) mParsedJson).getData());
            }
        }
    }

    /**
     * The messages, one row each: delivery date and text.
     */
    private static final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

        private final TalkRoomFragment fragment;
        /**
         * Starts empty and setItems replaces null with an empty list, so getItemCount can call
         * size() without a null check.
         */
        private List<MessageList> items = new ArrayList<>();

        MessageAdapter(final TalkRoomFragment fragment) {
            this.fragment = fragment;
        }

        void setItems(final List<MessageList> items) {
            this.items = items != null ? items : new ArrayList<MessageList>();
            // Redraws every row, since the whole list is replaced at once.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_talk_room_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            final MessageList message = items.get(position);
            holder.date.setText(message.getMessageDeliveryDate());
            holder.text.setText(message.getMessageText());
            // Rows are recycled, so the check view is given its target again on every bind; the
            // message id goes in both as a number and, as a string, inside the impression info.
            holder.checkView.setTarget(fragment, message.getMessageId(), ImpressionFirebaseInfoForTalkRoom
                    .createForMessage(fragment.getScreenName(), String.valueOf(message.getMessageId())));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's three views once when the row view is created, so binding does not
         * search the layout again.
         */
        static final class Holder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView text;
            final TalkRoomSendTargetDisplayResultTimerCheckView checkView;

            Holder(final View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.tv_message_delivery_date);
                text = itemView.findViewById(R.id.tv_message_text);
                checkView = itemView.findViewById(R.id.check_view_message);
            }
        }
    }
}
