package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarNotInSessionEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpcomingWebinarsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpcomingWebinarsReceivedEvent;
import com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.UpcomingWebinarsAdapter;
import com.pelvaro.saas.gototraining.ui.util.ShareUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the organizer's upcoming webinars, page by page, with pull to refresh.
 */
public class UpcomingWebinarsFragment extends BaseFragment implements UpcomingWebinarsAdapter.onActionTakenListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final int PAGE_SIZE = 50;

    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    IOrganizerJoinController organizerJoinController;
    @Inject
    IUpcomingWebinarsModel upcomingWebinarsModel;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private onActionTakenListener listener;
    private UpcomingWebinarsAdapter upcomingWebinarsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    private List<IWebinarDetails> fetchedWebinars = new ArrayList<>();

    /**
     * Implemented by the hosting activity.
     */
    public interface onActionTakenListener {
        void onUpcomingWebinarSelected(IWebinarDetails webinarDetails);
    }

    public static UpcomingWebinarsFragment newInstance() {
        return new UpcomingWebinarsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (onActionTakenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + onActionTakenListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_webinars, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.upcoming_webinars_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyText = (TextView) view.findViewById(R.id.upcoming_webinars_empty_text);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.upcoming_webinars_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        upcomingWebinarsAdapter = new UpcomingWebinarsAdapter(getActivity(), upcomingWebinarsModel.getUpcomingWebinars(), this);
        recyclerView.setAdapter(upcomingWebinarsAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        fetchedWebinars = new ArrayList<>();
        outOfSessionController.getUpcomingWebinars(PAGE_SIZE, 0);
    }

    @Override
    public void onUpcomingWebinarSelected(IWebinarDetails webinarDetails) {
        listener.onUpcomingWebinarSelected(webinarDetails);
    }

    @Override
    public void shareWebinar(IWebinarDetails webinarDetails) {
        ShareUtils.shareWebinar(getActivity(), webinarDetails);
        schedulingEventBuilder.onShareWebinarAttempt(webinarDetails);
    }

    @Override
    public void joinWebinar(IWebinarDetails webinarDetails) {
        organizerJoinController.joinByKey(webinarDetails.getWebinarKey(),
                webinarDetails.getOrganizerName(),
                webinarDetails.getOrganizerEmail());
    }

    @Override
    public void enableRefreshWebinarList() {
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void disableRefreshWebinarList() {
        swipeRefreshLayout.setEnabled(false);
    }

    private void showMessage(int messageId) {
        new AlertDialog.Builder(getActivity())
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Subscribe
    public void onUpcomingWebinarsReceived(UpcomingWebinarsReceivedEvent event) {
        fetchedWebinars.addAll(event.getWebinars());
        if (event.getWebinars().size() == event.getLimit()) {
            // a full page: there may be more
            outOfSessionController.getUpcomingWebinars(event.getLimit(), event.getOffset() + event.getLimit());
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        upcomingWebinarsModel.setUpcomingWebinars(fetchedWebinars);
        upcomingWebinarsAdapter.updateUpcomingWebinars(upcomingWebinarsModel.getUpcomingWebinars());
        emptyText.setVisibility(fetchedWebinars.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onUpcomingWebinarsFetchFailed(UpcomingWebinarsFetchFailedEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        switch (event.getFailureReason()) {
            case AUTH_FAILURE:
                return;
            case NETWORK_ERROR:
                showMessage(R.string.message_network_not_available_dialog);
                break;
            default:
                showMessage(R.string.message_error_has_occurred);
                break;
        }
    }

    @Subscribe
    public void onWebinarNotInSession(WebinarNotInSessionEvent event) {
        new AlertDialog.Builder(getActivity())
                .setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_webinar_not_started, null))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Subscribe
    public void onJoinFailed(JoinRESTFailedEvent event) {
        if (event.getRESTFailureReason() == IJoinBinder.IJoinState.FailureReason.AUTH_ERROR) {
            return;
        }
        showMessage(event.getRESTFailureReason() == IJoinBinder.IJoinState.FailureReason.NETWORK_ERROR
                ? R.string.message_network_not_available_dialog
                : R.string.message_error_has_occurred);
    }
}
