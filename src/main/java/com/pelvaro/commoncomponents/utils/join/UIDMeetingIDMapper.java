package com.pelvaro.commoncomponents.utils.join;

import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.Promise;

/**
 * Takes a unique string and maps the key to a value (aka meeting ID)
 */
public class UIDMeetingIDMapper {

    private IUIDFinder _uidFinder = null;
    private IMeetingIdFinder _meetingFinder = null;
    private IPromise<String> _promise = null;
    private IPromise<String> _uidPromise = null;
    private IPromise<String> _idPromise = null;

    /**
     * Creates a mapper using the given finders.
     * @param uidFinder The unique ID finder implementation
     * @param meetingIdFinder The meeting id finder implementation
     */
    public UIDMeetingIDMapper(IUIDFinder uidFinder, IMeetingIdFinder meetingIdFinder) {
        // Only checked when assertions are enabled; otherwise a null finder fails later in
        // findMeetingId.
        assert uidFinder != null && meetingIdFinder != null;

        _uidFinder = uidFinder;
        _meetingFinder = meetingIdFinder;
    }

    /**
     * The unique ID is fetched first and then used for the meeting lookup; a failure in either
     * step rejects the returned promise.
     */
    public IPromise<String> findMeetingId() {
        _promise = new Promise<>();
        _uidPromise = _uidFinder.getUniqueID();

        _uidPromise.then(new IPromise.Runnable<String>() {
            @Override
            public void run(String id) {
                // Runs only after the unique ID has resolved.
                _idPromise = _meetingFinder.findMeetingId(id);
                _idPromise.then(new IPromise.Runnable<String>() {
                    @Override
                    public void run(String meetingId) {
                        _promise.resolve(meetingId);
                    }
                }).error(new IPromise.Runnable<Exception>() {
                    @Override
                    public void run(Exception e) {
                        _promise.reject(e);
                    }
                });
            }
        }).error(new IPromise.Runnable<Exception>() {
            @Override
            public void run(Exception e) {
                _promise.reject(e);
            }
        });

        return _promise;
    }
}
