package com.pelvaro.saas.gototraining.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CoOrganizersReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.DeleteStaffMemberFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.DeleteStaffMemberSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.PanelistsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.ResendStaffInviteFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.ResendStaffInviteSuccessfulEvent;
import com.pelvaro.saas.gototraining.model.api.IWebinarSummary;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.StaffMembersAdapter;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Lists a webinar's organizer, co-organizers and panelists, and lets the organizer manage them.
 */
public class WebinarStaffActivity extends BaseActivity implements StaffMembersAdapter.StaffMemberPopUpListener,
        View.OnClickListener {
    private static final String INTENT_EXTRA_WEBINAR_SUMMARY = "INTENT_EXTRA_WEBINAR_SUMMARY";

    @Inject
    IAuthController authController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private IWebinarSummary webinarSummary;
    private StaffMembersAdapter staffMembersAdapter;

    public static void start(Context context, IWebinarSummary webinarSummary) {
        Intent intent = new Intent(context, WebinarStaffActivity.class);
        intent.putExtra(INTENT_EXTRA_WEBINAR_SUMMARY, webinarSummary);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_staff);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.webinar_staff_activity_title);

        webinarSummary = (IWebinarSummary) getIntent().getSerializableExtra(INTENT_EXTRA_WEBINAR_SUMMARY);
        staffMembersAdapter = new StaffMembersAdapter(this, webinarSummary, this);
        RecyclerView staffMembersList = (RecyclerView) findViewById(R.id.staff_members_list);
        staffMembersList.setLayoutManager(new LinearLayoutManager(this));
        staffMembersList.setAdapter(staffMembersAdapter);
        findViewById(R.id.add_staff_button).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        outOfSessionController.getWebinarPanelists(getWebinarKey());
        outOfSessionController.getWebinarCoOrganizers(getWebinarKey());
    }

    @Override
    public void onClick(View v) {
        AddStaffActivity.start(this, webinarSummary.getWebinarDetails());
    }

    @Override
    public void copyJoinLink(IStaffMemberDetails staffMemberDetails) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(staffMemberDetails.getName(), staffMemberDetails.getJoinLink()));
        Toast.makeText(this, R.string.staff_join_link_copied, Toast.LENGTH_SHORT).show();
        sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction.COPY_JOIN_LINK, staffMemberDetails.getRole(), null);
    }

    @Override
    public void resendInvitationEmail(IStaffMemberDetails staffMemberDetails) {
        if (staffMemberDetails.getRole() == IStaffMemberDetails.Role.PANELIST) {
            outOfSessionController.resendPanelistInvitation(getWebinarKey(), staffMemberDetails.getKey());
        } else {
            outOfSessionController.resendCoOrganizerInvitation(getWebinarKey(), staffMemberDetails.getKey(),
                    staffMemberDetails.getRole() == IStaffMemberDetails.Role.EXTERNAL_COORGANIZER);
        }
    }

    @Override
    public void removeFromStaff(IStaffMemberDetails staffMemberDetails) {
        if (staffMemberDetails.getRole() == IStaffMemberDetails.Role.PANELIST) {
            outOfSessionController.deletePanelist(getWebinarKey(), staffMemberDetails.getKey());
        } else {
            outOfSessionController.deleteCoOrganizer(getWebinarKey(), staffMemberDetails.getKey(),
                    staffMemberDetails.getRole() == IStaffMemberDetails.Role.EXTERNAL_COORGANIZER);
        }
    }

    private String getWebinarKey() {
        return webinarSummary.getWebinarDetails().getWebinarKey();
    }

    private void sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction action, IStaffMemberDetails.Role role, String failureReason) {
        schedulingEventBuilder.onScheduleStaffAction(webinarSummary.getWebinarDetails(), action, role.toString(), failureReason);
    }

    @Subscribe
    public void onPanelistsReceived(PanelistsReceivedEvent event) {
        webinarSummary.setPanelists(event.getPanelistList());
        staffMembersAdapter.setup(webinarSummary);
        staffMembersAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onCoOrganizersReceived(CoOrganizersReceivedEvent event) {
        webinarSummary.setCoOrganizers(event.getCoOrganizerList());
        staffMembersAdapter.setup(webinarSummary);
        staffMembersAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onDeleteStaffMemberSuccessful(DeleteStaffMemberSuccessfulEvent event) {
        IStaffMemberDetails staffMember = staffMembersAdapter.remove(event.getStaffKey());
        if (staffMember != null) {
            webinarSummary.removeStaffMember(staffMember);
        }
        sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction.REMOVE, event.getRole(), null);
    }

    @Subscribe
    public void onDeleteStaffMemberFailed(DeleteStaffMemberFailedEvent event) {
        sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction.REMOVE, event.getRole(), event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onResendStaffInviteSuccessful(ResendStaffInviteSuccessfulEvent event) {
        Toast.makeText(this, R.string.staff_invitation_sent, Toast.LENGTH_SHORT).show();
        sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction.RESEND_INVITE, event.getRole(), null);
    }

    @Subscribe
    public void onResendStaffInviteFailed(ResendStaffInviteFailedEvent event) {
        sendStaffTelemetry(SchedulingEventBuilder.StaffSubAction.RESEND_INVITE, event.getRole(), event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
