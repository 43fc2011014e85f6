/*
 * Turns a webinar summary into one flat RecyclerView list of section headers, staff entries and
 * footers, in the order main organizer, internal co-organizers, external co-organizers, panelists.
 * Each non-empty group is sorted by name and wrapped in a header and a description footer.
 * getItemViewType maps each entry's class to one of four view types, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the same entry back to fill it in. Both setup
 * and remove end in updateHeadersAndFooters, which drops emptied sections and adds or updates a
 * last-row footer naming absent role categories. Row menus pass the chosen action to the
 * StaffMemberPopUpListener given to the constructor.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.api.IWebinarSummary;
import com.pelvaro.saas.gototraining.networking.data.OrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.ui.util.NameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StaffMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each one
     * pairs a single entry class with one layout and one view holder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_STAFF_MEMBER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_MISSING_CATEGORIES_FOOTER = 3;

    private final Context context;
    private final LayoutInflater layoutInflater;

    /**
     * Backing list for every row, holding StaffMemberHeader, IStaffMemberDetails,
     * StaffMemberFooter and MissingCategoriesFooter objects; its indexes are adapter positions, so
     * each structural change must be followed by the matching notify call.
     */
    private List<Object> staffMembers;
    /**
     * Orders staff by String.compareTo on their names, which is case-sensitive: "Zoe" sorts before
     * "adam" because upper-case letters have lower char values; a null name on the left would
     * throw.
     */
    private Comparator<IStaffMemberDetails> staffMemberComparator = new Comparator<IStaffMemberDetails>() {
        @Override
        public int compare(IStaffMemberDetails lhs, IStaffMemberDetails rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };
    private StaffMemberPopUpListener listener;

    /** Creates a staff members adapter using webinar details. */
    public StaffMembersAdapter(Context context, IWebinarSummary webinarSummary, StaffMemberPopUpListener listener) {
        this.context = context;
        this.listener = listener;
        // Created once here and reused by every onCreateViewHolder call.
        layoutInflater = LayoutInflater.from(context);
        // Must run in the constructor because getItemCount and the bind methods read staffMembers,
        // which stays null until setup assigns it.
        setup(webinarSummary);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false so RecyclerView can attach the view
        // itself; the header, footer and missing-categories holders cast the root view to
        // TextView, so those layouts need a TextView root.
        switch (viewType) {
            // Only the four constants come from getItemViewType, so any other value means the two
            // methods disagree.
            default:
                throw new IllegalArgumentException("Invalid viewType");

            case TYPE_HEADER: {
                View v = layoutInflater.inflate(R.layout.staff_member_header, parent, false);
                return new StaffMemberHeaderViewHolder(v);
            }
            case TYPE_STAFF_MEMBER: {
                View v = layoutInflater.inflate(R.layout.staff_member_row, parent, false);
                return new StaffMemberViewHolder(v);
            }
            case TYPE_FOOTER: {
                View v = layoutInflater.inflate(R.layout.staff_member_footer, parent, false);
                return new StaffMemberFooterViewHolder(v);
            }
            case TYPE_MISSING_CATEGORIES_FOOTER: {
                View v = layoutInflater.inflate(R.layout.staff_missing_categories_footer, parent, false);
                return new MissingCategoriesFooterViewHolder(v);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The type comes from the runtime class of the entry; any other kind of object throws, so
        // only these four kinds may be put into staffMembers.
        Object object = staffMembers.get(position);
        if (object instanceof StaffMemberHeader) {
            viewType = TYPE_HEADER;
        } else if (object instanceof IStaffMemberDetails) {
            viewType = TYPE_STAFF_MEMBER;
        } else if (object instanceof StaffMemberFooter) {
            viewType = TYPE_FOOTER;
        } else if (object instanceof MissingCategoriesFooter) {
            viewType = TYPE_MISSING_CATEGORIES_FOOTER;
        } else {
            throw new IllegalStateException("Unknown item view type");
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class rather than the entry, relying on getItemViewType having
        // produced the matching holder for this position, so the cast of
        // staffMembers.get(position) agrees with it.
        if (holder instanceof StaffMemberHeaderViewHolder) {
            StaffMemberHeaderViewHolder staffMemberHeaderViewHolder = (StaffMemberHeaderViewHolder) holder;
            StaffMemberHeader header = (StaffMemberHeader) staffMembers.get(position);
            staffMemberHeaderViewHolder.header.setText(header.getHeaderResource());
        } else if (holder instanceof StaffMemberViewHolder) {
            IStaffMemberDetails staffMemberDetails = (IStaffMemberDetails) staffMembers.get(position);
            StaffMemberViewHolder staffMemberViewHolder = (StaffMemberViewHolder) holder;
            final String staffName = staffMemberDetails.getName();
            // Initials are derived from the full name by NameUtils, so they change whenever the
            // name does.
            final String staffInitials = NameUtils.getInitials(staffName);
            final String staffEmail = staffMemberDetails.getEmail();
            staffMemberViewHolder.staffName.setText(staffName);
            staffMemberViewHolder.staffInitials.setText(staffInitials);
            staffMemberViewHolder.staffEmail.setText(staffEmail);
            // Organizer rows hide the menu button; the other branch must set VISIBLE explicitly
            // because a recycled holder may still be GONE from an organizer row, and it attaches a
            // fresh listener bound to this entry.
            if (staffMemberDetails instanceof OrganizerDetails) {
                staffMemberViewHolder.moreButton.setVisibility(View.GONE);
            } else {
                staffMemberViewHolder.moreButton.setOnClickListener(new MoreButtonOnClickListener(staffMemberDetails));
                staffMemberViewHolder.moreButton.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof StaffMemberFooterViewHolder) {
            StaffMemberFooterViewHolder staffMemberFooterViewHolder = (StaffMemberFooterViewHolder) holder;
            StaffMemberFooter staffMemberFooter = (StaffMemberFooter) staffMembers.get(position);
            // The footer text is set from the stored string resource id, not from a String.
            staffMemberFooterViewHolder.footer.setText(staffMemberFooter.getFooterResource());
        } else if (holder instanceof MissingCategoriesFooterViewHolder) {
            MissingCategoriesFooterViewHolder viewHolder = (MissingCategoriesFooterViewHolder) holder;
            MissingCategoriesFooter missingCategoriesFooter = (MissingCategoriesFooter) staffMembers.get(position);
            viewHolder.missingCategoriesFooter.setText(missingCategoriesFooter.getMissingCategoriesFooterResource());
        }
    }

    @Override
    public int getItemCount() {
        return staffMembers.size();
    }

    /**
     * Removes a staff member from the adapter.
     *
     * @param staffMemberKey key of the staff member to remove
     * @return staff member if found in the adapter, otherwise null
     */
    public IStaffMemberDetails remove(Long staffMemberKey) {
        // Linear scan that skips marker rows and compares keys with equals; only the first match
        // is removed, and null is returned when nothing matches.
        for (int i = 0; i < staffMembers.size(); i++) {
            Object object = staffMembers.get(i);
            if (!(object instanceof IStaffMemberDetails)) {
                continue;
            }
            IStaffMemberDetails staffMemberDetails = (IStaffMemberDetails) object;
            if (staffMemberDetails.getKey().equals(staffMemberKey)) {
                staffMembers.remove(i);
                // The removal is notified before updateHeadersAndFooters runs, so the positions it
                // later notifies refer to the already shortened list.
                notifyItemRemoved(i);
                // Removing the last member of a group leaves its header directly followed by its
                // footer, for example header, panelists footer; that pair is then removed and the
                // missing-categories footer is refreshed.
                updateHeadersAndFooters();
                return staffMemberDetails;
            }
        }
        return null;
    }

    /** Populates the staff members list according to the role categories of the webinar staff members. */
    public void setup(IWebinarSummary webinarSummary) {
        // The list is replaced wholesale, and the final notifyDataSetChanged covers all rows,
        // including the per-item notifications sent while building it.
        staffMembers = new ArrayList<>();

        staffMembers.add(new StaffMemberHeader(R.string.staff_main_organizer));
        // The main organizer gets a header but no footer, so that header is never followed by a
        // StaffMemberFooter and is never removed as an empty section.
        staffMembers.add(webinarSummary.getMainOrganizer());

        List<IStaffMemberDetails> internalCoOrganizers = webinarSummary.getInternalCoOrganizers();
        // Each group is sorted in place by name and then added as header, members, description
        // footer; an empty group adds no rows at all.
        Collections.sort(internalCoOrganizers, staffMemberComparator);
        if (!internalCoOrganizers.isEmpty()) {
            staffMembers.add(new StaffMemberHeader(R.string.staff_coorganizers));
            for (IStaffMemberDetails staffMemberDetails : internalCoOrganizers) {
                staffMembers.add(staffMemberDetails);
            }
            staffMembers.add(new StaffMemberFooter(R.string.staff_coorganizer_description));
        }

        List<IStaffMemberDetails> externalCoOrganizers = webinarSummary.getExternalCoOrganizers();
        Collections.sort(externalCoOrganizers, staffMemberComparator);
        if (!externalCoOrganizers.isEmpty()) {
            staffMembers.add(new StaffMemberHeader(R.string.staff_external_coorganizers));
            for (IStaffMemberDetails staffMemberDetails : externalCoOrganizers) {
                staffMembers.add(staffMemberDetails);
            }
            staffMembers.add(new StaffMemberFooter(R.string.staff_external_coorganizer_description));
        }
        List<IStaffMemberDetails> panelists = webinarSummary.getPanelists();
        Collections.sort(panelists, staffMemberComparator);

        if (!panelists.isEmpty()) {
            staffMembers.add(new StaffMemberHeader(R.string.staff_panelists));
            for (IStaffMemberDetails staffMemberDetails : panelists) {
                staffMembers.add(staffMemberDetails);
            }
            staffMembers.add(new StaffMemberFooter(R.string.staff_panelist_description));
        }

        // Runs on a freshly built list too, so a missing-categories footer is appended whenever a
        // group produced no rows.
        updateHeadersAndFooters();
        notifyDataSetChanged();
    }

    /**
     * Restores two rules after the list changes: no header sits directly on its own footer, and a
     * last-row footer names the role categories that have no members.
     */
    private void updateHeadersAndFooters() {
        // go through and remove any headers with no staff members under them
        for (int i = 0; i < staffMembers.size(); i++) {
            Object object = staffMembers.get(i);
            if (!(object instanceof StaffMemberHeader)) {
                continue;
            }
            // Only a header whose next entry is a StaffMemberFooter, meaning its section has no
            // members left, is removed; a header followed by a staff entry or by another header
            // stays.
            Object nextObject = staffMembers.get(i + 1);
            if (!(nextObject instanceof StaffMemberFooter)) {
                continue;
            }
            // remove the header and footer around no staff members
            staffMembers.remove(i);
            notifyItemRemoved(i);
            staffMembers.remove(i);
            notifyItemRemoved(i);
        }

        // check for missing staff categories and update or add the missing categories footer
        boolean hasInternalCoOrganizers = false;
        boolean hasExternalCoOrganizers = false;
        boolean hasPanelists = false;
        // The role flags are recomputed from the remaining staff rows rather than from the section
        // markers.
        for (Object object : staffMembers) {
            if (!(object instanceof IStaffMemberDetails)) {
                continue;
            }
            IStaffMemberDetails staffMemberDetails = (IStaffMemberDetails) object;
            switch (staffMemberDetails.getRole()) {
                case INTERNAL_COORGANIZER:
                    hasInternalCoOrganizers = true;
                case EXTERNAL_COORGANIZER:
                    hasExternalCoOrganizers = true;
                    break;
                case PANELIST:
                    hasPanelists = true;
                    break;
            }
        }
        // -1 marks that no footer text applies. For example, co-organizers without panelists
        // leaves hasPanelists false, skips the first two tests and picks staff_no_panelists; no
        // staff of any of the three roles picks staff_no_coorganizers_or_panelists.
        int missingCategoryResource = -1;
        if (!hasInternalCoOrganizers && !hasExternalCoOrganizers && !hasPanelists) {
            missingCategoryResource = R.string.staff_no_coorganizers_or_panelists;
        } else if (!hasInternalCoOrganizers && !hasExternalCoOrganizers) {
            missingCategoryResource = R.string.staff_no_coorganizers;
        } else if (!hasPanelists) {
            missingCategoryResource = R.string.staff_no_panelists;
        }
        // if there is a need for missing categories footer, either update the exisiting one... or insert a new one
        Object lastObject;
        if (missingCategoryResource != -1) {
            // The list is not empty here, because the main organizer header is never removed.
            lastObject = staffMembers.get(staffMembers.size() - 1);
            // A missing-categories footer only ever sits in the last row, so checking that row
            // finds an existing one; it is updated in place, otherwise a new one is appended and
            // notified as an insertion.
            if (lastObject instanceof MissingCategoriesFooter) {
                MissingCategoriesFooter missingCategoriesFooter = ((MissingCategoriesFooter) lastObject);
                missingCategoriesFooter.setMissingCategoryResource(missingCategoryResource);
                notifyDataSetChanged();
            } else {
                MissingCategoriesFooter missingCategoriesFooter = new MissingCategoriesFooter(missingCategoryResource);
                staffMembers.add(missingCategoriesFooter);
                notifyItemInserted(staffMembers.size() - 1);
            }
        }
    }

    /**
     * Receives the staff entry of the row whose menu was used; these calls do not change the
     * adapter's list, which only remove(key) and setup do.
     */
    public interface StaffMemberPopUpListener {
        /** Copies join link */
        void copyJoinLink(IStaffMemberDetails staffMemberDetails);

        /** Resends invitation email */
        void resendInvitationEmail(IStaffMemberDetails staffMemberDetails);

        /** Removes staff member */
        void removeFromStaff(IStaffMemberDetails staffMemberDetails);
    }

    /**
     * Looks up the row's views once per holder so binding only sets their values.
     */
    private class StaffMemberViewHolder extends RecyclerView.ViewHolder {
        TextView staffName;
        TextView staffInitials;
        TextView staffEmail;
        ImageView moreButton;

        public StaffMemberViewHolder(View rowView) {
            super(rowView);
            staffName = (TextView) rowView.findViewById(R.id.staff_name);
            staffInitials = (TextView) rowView.findViewById(R.id.staff_initials);
            staffEmail = (TextView) rowView.findViewById(R.id.staff_email);
            moreButton = (ImageView) rowView.findViewById(R.id.staff_more);
        }
    }

    private class StaffMemberHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header;

        public StaffMemberHeaderViewHolder(View itemView) {
            super(itemView);
            // The inflated root is itself the TextView.
            header = (TextView) itemView;
        }
    }

    private class StaffMemberFooterViewHolder extends RecyclerView.ViewHolder {
        TextView footer;

        public StaffMemberFooterViewHolder(View itemView) {
            super(itemView);
            footer = (TextView) itemView;
        }
    }

    private class MissingCategoriesFooterViewHolder extends RecyclerView.ViewHolder {
        TextView missingCategoriesFooter;

        public MissingCategoriesFooterViewHolder(View itemView) {
            super(itemView);
            missingCategoriesFooter = (TextView) itemView;
        }
    }

    /**
     * Marker entry placed in staffMembers to render a section title from a string resource id.
     */
    private class StaffMemberHeader {
        private int headerRes;

        private StaffMemberHeader(int headerRes) {
            this.headerRes = headerRes;
        }

        private int getHeaderResource() {
            return headerRes;
        }
    }

    /**
     * Marker entry placed after a group's members to render its description text.
     */
    private class StaffMemberFooter {
        private int footerRes;

        private StaffMemberFooter(int footerRes) {
            this.footerRes = footerRes;
        }

        private int getFooterResource() {
            return footerRes;
        }
    }

    /**
     * Mutable so updateHeadersAndFooters can change the text of the existing last-row footer
     * without replacing the entry.
     */
    private class MissingCategoriesFooter {
        private int missingCategoriesFooterRes;

        private MissingCategoriesFooter(int missingCategoriesFooterRes) {
            this.missingCategoriesFooterRes = missingCategoriesFooterRes;
        }

        private int getMissingCategoriesFooterResource() {
            return missingCategoriesFooterRes;
        }

        private void setMissingCategoryResource(int missingCategoryResource) {
            missingCategoriesFooterRes = missingCategoryResource;
        }
    }

    /**
     * A new instance is made on each bind with that row's staff entry, so a recycled row's button
     * acts on the member bound to it most recently.
     */
    private class MoreButtonOnClickListener implements View.OnClickListener {
        private IStaffMemberDetails staffMember;

        private MoreButtonOnClickListener(IStaffMemberDetails staffMember) {
            this.staffMember = staffMember;
        }

        @Override
        public void onClick(View view) {
            // Acts only on the staff_more view, the button this listener is attached to.
            switch (view.getId()) {
                case R.id.staff_more:
                    PopupMenu popup = new PopupMenu(context, view);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returns true for the three handled menu ids so the popup treats the
                            // click as consumed; any other id returns false.
                            boolean menuItemInteracted = true;
                            switch (item.getItemId()) {
                                case R.id.action_copy_join_link:
                                    listener.copyJoinLink(staffMember);
                                    break;
                                case R.id.action_resend_invitation_email:
                                    listener.resendInvitationEmail(staffMember);
                                    break;
                                case R.id.action_remove_from_staff:
                                    listener.removeFromStaff(staffMember);
                                    break;
                                default:
                                    menuItemInteracted = false;
                                    break;
                            }
                            return menuItemInteracted;
                        }
                    });
                    // All items share group 1, with orders 1 to 3 fixing the sequence copy link,
                    // resend invitation, remove; an OrganizerDetails entry gets only the copy-link
                    // item.
                    popup.getMenu().add(1, R.id.action_copy_join_link, 1, R.string.staff_action_copy_join_link);

                    if (!(staffMember instanceof OrganizerDetails)) {
                        popup.getMenu().add(1, R.id.action_resend_invitation_email, 2, R.string.staff_action_resend_invitation_email);
                        popup.getMenu().add(1, R.id.action_remove_from_staff, 3, R.string.staff_action_remove_from_staff);
                    }

                    // Shown only after every item and the click listener are set up.
                    popup.show();
                    break;
            }
        }
    }
}
