package com.pelvaro.auth.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Routines to assist in constructing, dissecting, and comparing
 * OAuth scopes.
 */
public final class Scope
{
    /**
     * Converts a list of scopes into a single scope string.
     *
     * @param scopes may be null or an empty array
     * @return scope may be null if there is no scope
     */
    public static String
    fromMulti(
        String[]    scopes)
    {
        // Only a null or zero-length array gives null; an array of only blank or null entries
        // gives "". Example: {" a ", null, "b"} gives "a b".
        final boolean   empty = ((scopes == null) || (scopes.length == 0));
        if (empty)
        {
            return null;
        }
        final StringBuilder s = new StringBuilder();
        boolean first = true;
        for (String item : scopes)
        {
            if (item == null) continue;
            // Entries are trimmed and blank ones skipped, so the space separator goes only between
            // kept entries.
            item = item.trim();
            if (item.length() == 0) continue;
            if (first)
            {
                first = false;
            }
            else
            {
                s.append(' ');
            }
            s.append(item.trim());
        }
        return s.toString();
    }

    /**
     * Splits a scope string into a list of scopes.
     *
     * @param scope may be null (in which case a null array is returned)
     * @return may be null if there is no scope string
     */
    public static String[]
    toMulti(
        String  scope)
    {
        if (scope == null)
        {
            return null;
        }
        // Splits on single spaces only, without trimming, sorting or removing duplicates; runs of
        // spaces give empty parts, dropped below. Example: "a  b " gives {"a", "b"}; "   " gives
        // an empty array, not null.
        final String[]              parts = scope.split(" ");
        final LinkedList<String>    values = new LinkedList<String>();
        for (String item : parts)
        {
            if (item == null) continue;
            if (item.length() == 0) continue;
            values.add(item);
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * Canonicalizes a list of scopes.
     * <p>
     * Empty scope entries are dropped and the rest are sorted ignoring case;
     * null is returned if no entries remain.
     * </p>
     * @param scopes may be null
     */
    public static String[]
    makeCanonical(
        String[]    scopes)
    {
        // Duplicates are kept. The sort is stable, so entries equal ignoring case stay in input
        // order: {"b", " A ", "a"} gives {"A", "a", "b"}.
        if (scopes == null)
        {
            return null;
        }
        final LinkedList<String>    values = new LinkedList<String>();
        for (String item : scopes)
        {
            if (item == null) continue;
            item = item.trim();
            if (item.length() == 0) continue;
            values.add(item);
        }

        final boolean   empty = (values.size() < 1);
        if (empty)
        {
            return null;
        }

        final String[]  canonical = values.toArray(new String[values.size()]);
        // A single entry needs no ordering; the array is returned as is.
        if (canonical.length > 1)
        {
            Arrays.sort(
                canonical,
                new Comparator<String>()
                {
                    @Override
                    public int compare(
                        String  first,
                        String  second)
                    {
                        return first.compareToIgnoreCase(second);
                    }
                });
        }

        return canonical;
    }

    /**
     * Canonicalizes a scope string into array form.
     * <p>
     * Empty scope entries are dropped and the rest are sorted ignoring case;
     * null is returned if no entries remain.
     * </p>
     * @param scope may be null
     */
    public static String[]
    makeCanonical(
        String  scope)
    {
        if (scope == null)
        {
            return null;
        }
        // Same rules as the array form after splitting on single spaces; "B  a b" gives {"a", "B",
        // "b"}.
        final String[]              parts = scope.split(" ");
        final LinkedList<String>    values = new LinkedList<String>();
        for (String item : parts)
        {
            if (item == null) continue;
            item = item.trim();
            if (item.length() == 0) continue;
            values.add(item);
        }
        final boolean   empty = (values.size() < 1);
        if (empty)
        {
            return null;
        }
        final String[]  canonical = values.toArray(new String[values.size()]);
        if (canonical.length > 1)
        {
            Arrays.sort(
                canonical,
                new Comparator<String>()
                {
                    @Override
                    public int compare(
                        String  first,
                        String  second)
                    {
                        return first.compareToIgnoreCase(second);
                    }
                });
        }
        return canonical;
    }

    /**
     * Implementation
     */

    private
    Scope()
    {
        // prevent instantiation
    }
}
