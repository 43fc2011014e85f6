package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.event.session.HandoutDownloadCompleteEvent;
import com.pelvaro.saas.gototraining.event.session.HandoutsUpdatedEvent;
import com.pelvaro.saas.gototraining.model.api.IHandoutsModel;
import com.pelvaro.saas.gototraining.networking.data.session.Handout;
import com.pelvaro.saas.gototraining.ui.adapter.HandoutsAdapter;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lists the session's handouts and downloads them into Downloads/GoToWebinar.
 */
public class HandoutsFragment extends BaseSessionFeatureFragment implements AdapterView.OnItemClickListener {
    private static final String HANDOUTS_AUTHORITY = "com.pelvaro.saas.gototraining.handouts";

    @Inject
    IHandoutsModel handoutsModel;

    private HandoutsAdapter handoutsAdapter;
    private ListView handoutsList;
    private View emptyView;

    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        }
    };

    public static HandoutsFragment newInstance() {
        return new HandoutsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handouts, container, false);
        handoutsList = (ListView) view.findViewById(R.id.handouts_list);
        emptyView = view.findViewById(R.id.handouts_empty_text);
        handoutsList.setEmptyView(emptyView);
        handoutsList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(downloadCompleteReceiver);
        super.onStop();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        handoutsAdapter = new HandoutsAdapter(getActivity(), new ArrayList<Handout>());
        handoutsList.setAdapter(handoutsAdapter);
        updateHandouts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Handout handout = handoutsAdapter.getItem(position);
        switch (handout.getDownloadStatus()) {
            case NOT_STARTED:
            case FAILED:
                downloadHandout(handout);
                break;
            case DOWNLOAD_COMPLETE:
            case DONE:
                openHandout(handout);
                break;
            default:
                break;
        }
    }

    private void downloadHandout(Handout handout) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(handout.getFileLink()));
        request.setTitle(handout.getFileName());
        request.setDestinationInExternalPublicDir(Handout.DOWNLOAD_DIRECTORY, handout.getFileName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        handout.setDownloadId(getDownloadManager().enqueue(request));
        handout.setDownloadStatus(Handout.DownloadStatus.DOWNLOADING);
        handoutsAdapter.notifyDataSetChanged();
    }

    private void openHandout(Handout handout) {
        Uri uri;
        String type;
        if (handout.getDownloadId() == null) {
            // a handout already on the device (no download of this list) is shared from its file through the FileProvider
            uri = FileProvider.getUriForFile(getActivity(), HANDOUTS_AUTHORITY,
                    new File(Environment.getExternalStoragePublicDirectory(Handout.DOWNLOAD_DIRECTORY), handout.getFileName()));
            type = getActivity().getContentResolver().getType(uri);
        } else {
            DownloadManager downloadManager = getDownloadManager();
            uri = downloadManager.getUriForDownloadedFile(handout.getDownloadId());
            type = downloadManager.getMimeTypeForDownloadedFile(handout.getDownloadId());
        }
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, handout.getFileName()));
        }
    }

    private void onDownloadComplete(long downloadId) {
        if (handoutsAdapter == null) {
            return;
        }
        for (int i = 0; i < handoutsAdapter.getCount(); i++) {
            Handout handout = handoutsAdapter.getItem(i);
            if (handout.getDownloadId() != null && handout.getDownloadId() == downloadId) {
                boolean successful = isDownloadSuccessful(downloadId);
                handout.setDownloadStatus(successful ? Handout.DownloadStatus.DOWNLOAD_COMPLETE : Handout.DownloadStatus.FAILED);
                handoutsAdapter.notifyDataSetChanged();
                if (successful) {
                    bus.post(new HandoutDownloadCompleteEvent());
                }
                return;
            }
        }
    }

    private boolean isDownloadSuccessful(long downloadId) {
        Cursor cursor = getDownloadManager().query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            return cursor != null && cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private DownloadManager getDownloadManager() {
        return (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void updateHandouts() {
        handoutsAdapter.clear();
        handoutsAdapter.addAll(handoutsModel.getHandouts());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onHandoutsUpdated(HandoutsUpdatedEvent event) {
        updateHandouts();
    }
}
