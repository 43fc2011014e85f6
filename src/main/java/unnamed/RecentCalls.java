package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.LinkedList;

/**
 * The numbers the user had the meeting call, newest first, each once.
 */
public class RecentCalls {

    static final String[] COLUMNS = {"_id", "phone_number", "display_name", "phone_type", "custom_label"};
    private static final int MAX = 10;

    private static final RecentCalls INSTANCE = new RecentCalls();

    private final LinkedList<Object[]> calls = new LinkedList<Object[]>();
    private long nextId;

    public static RecentCalls getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String number, String displayName, int phoneType, String label) {
        for (java.util.Iterator<Object[]> it = calls.iterator(); it.hasNext(); ) {
            if (number.equals(it.next()[1])) {
                it.remove();
            }
        }
        calls.addFirst(new Object[]{nextId++, number, displayName, phoneType, label});
        while (calls.size() > MAX) {
            calls.removeLast();
        }
    }

    synchronized Cursor query() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] call : calls) {
            cursor.addRow(call);
        }
        return cursor;
    }
}
