/*
 * Finds the newest meeting ID stored for a user in Firebase by reading the user's child records
 * through a FirebaseKeyStore and chaining that result into its own promise.
 */
package com.pelvaro.commoncomponents.utils.join;

import android.content.Context;

import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.Promise;
import com.firebase.client.DataSnapshot;

import java.util.List;

public class FirebaseMeetingIdFinder implements IMeetingIdFinder {

    private FirebaseKeyStore _keyStore = null;
    private IPromise<String> _promise = null;

    public FirebaseMeetingIdFinder(Context context, String uri) {
        _keyStore = new FirebaseKeyStore(context, uri);
    }

    @Override
    public IPromise<String> findMeetingId(String userID) {
        _promise = new Promise<>();
        IPromise<List<Object>> getPromise = _keyStore.getValues(userID);

        getPromise.then(new IPromise.Runnable<List<Object>>() {
            @Override
            public void run(List<Object> values) {
                // Keeps the child with the largest created value; since the start is 0 and the
                // test is strict, records with created of 0 or less are never chosen and the first
                // of equal timestamps wins. Example: children created 100 and 250 yield the
                // meetingId stored beside 250.
                long mostRecent = 0;
                String meetingId = null;

                DataSnapshot snapshot;

                for (Object snapshotObj : values) {
                    snapshot = (DataSnapshot)snapshotObj;
                    //Grab and Compare the time created
                    if (snapshot.child("created").getValue(Long.class) > mostRecent) {
                        mostRecent = snapshot.child("created").getValue(Long.class);

                        //grab the meeting ID
                        meetingId = snapshot.child("meetingId").getValue(String.class);
                    }
                }

                //We have our most recent meeting.
                if (meetingId != null)
                    _promise.resolve(meetingId);
                else
                    _promise.reject(new Exception("No meeting ID found for this device"));
            }
        }).error(new IPromise.Runnable<Exception>() {
            @Override
            public void run(Exception e) {
                // Read failures, including the not-authenticated rejection, pass through
                // unchanged.
                _promise.reject(e);
            }
        });

        return _promise;
    }
}
