/*
 * Stores and reads string values in a Firebase database, wrapping each callback-based Firebase
 * call in a promise. The constructor registers the Android context, opens a reference at the given
 * URI and, when a shared secret is given, signs in with it as a custom token; without a secret the
 * store is usable at once. Reads and single writes check their arguments, reject at once while not
 * authenticated, and otherwise settle from a one-shot Firebase callback.
 */
package com.pelvaro.commoncomponents.utils.join;

import android.content.Context;

import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.Promise;
import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FirebaseKeyStore implements IRemotKeyStore<String> {
    private Firebase _fb = null;
    /**
     * Set true either in the constructor or later by the sign-in callback; each read and write
     * checks it before touching the database.
     */
    private boolean _authenticated = false;

    public FirebaseKeyStore(Context context, String fbUri, String sharedSecret) {
        if (context == null || fbUri == null)
            throw new IllegalArgumentException("Context and/or Firebase URI cannot be null");

        //Init the context
        Firebase.setAndroidContext(context);

        //init firebase, hopefully external config / init has been done.
        _fb = new Firebase(fbUri);

        //authenticate if we have the shared secret
        if (sharedSecret != null && sharedSecret.length() > 0) {
            // Sign-in finishes asynchronously, so calls made before onAuthenticated runs are
            // rejected with "Not Authenticated".
            _fb.authWithCustomToken(sharedSecret, new Firebase.AuthResultHandler() {
                @Override
                public void onAuthenticated(AuthData authData) {
                    _authenticated = true;
                }

                // On failure the flag stays false, so reads and writes on this instance are
                // rejected from then on.
                @Override
                public void onAuthenticationError(FirebaseError firebaseError) {
                }
            });
        }
        else {
            _authenticated = true;      //Allow use of the service.
        }
    }

    /**
     * With no secret the store skips sign-in and is usable immediately.
     */
    public FirebaseKeyStore(Context context, String fbUri) {
        this(context, fbUri, null);
    }


    @Override
    public IPromise<List<Object>> getValues(String key) {
        // A null key throws IllegalArgumentException synchronously rather than rejecting the
        // promise.
        _checkArgs(key);
        final Query value = _fb.child(key);
        final IPromise<List<Object>> promise = new Promise<>();

        if (!_authenticated) {
            promise.reject(new Exception("Not Authenticated"));
        }
        else {
            // Reads the key once; the listener does not stay attached for later changes.
            value.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each direct child is added as its DataSnapshot, not its plain value, so
                    // callers read fields from it; a key with no children resolves with an empty
                    // list.
                    List<Object> values = Collections.synchronizedList(new LinkedList<Object>());

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        values.add(child);
                    }

                    promise.resolve(values);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    promise.reject(firebaseError.toException());
                }
            });
        }

        return promise;
    }

    @Override
    public IPromise<String> getValue(String key) {
        _checkArgs(key);

        final IPromise<String> promise = new Promise<>();

        if (!_authenticated) {
            promise.reject(new Exception("Not Authenticated"));
        }
        else {
            Firebase value = _fb.child(key);
            value.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The stored value is cast to String, so the key must hold a string.
                    promise.resolve((String)dataSnapshot.getValue());
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    promise.reject(firebaseError.toException());
                }
            });
        }

        return promise;
    }

    @Override
    public IPromise<String> setValue(String key, String value) {
        _checkArgs(key, value);
        final String finalKey = key;

        final IPromise<String>promise = new Promise<>();

        if (!_authenticated) {
            promise.reject(new Exception("Not Authenticated"));
        }
        else {
            Firebase child = _fb.child(key);
            // Resolves with the key, not the value, once Firebase reports the write done; an error
            // rejects with the converted exception.
            child.setValue(value, new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    if (firebaseError == null)
                        promise.resolve(finalKey);
                    else
                        promise.reject(firebaseError.toException());
                }
            });
        }

        return promise;
    }

    @Override
    public IPromise<String> setValues(String key, List<Object> values) {
        final IPromise<String> promise = new Promise<>();

        if (!_authenticated) {
            promise.reject(new Exception("Not Authenticated"));
        }

        // Setting multiple values is not supported; nothing is written.

        return promise;
    }

    /**
     * Throws on the first null argument; an empty argument list passes.
     */
    private void _checkArgs(Object ... args) {
        for (Object arg: args) {
            if (arg == null) {
                throw new IllegalArgumentException("Null passed as argument");
            }
        }
    }
}
