package unnamed;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus through a form's fields in the order they were registered.
 */
public class FocusHelper {

    private final List<EditText> fields = new ArrayList<EditText>();

    public void registerField(EditText field) {
        fields.add(field);
    }

    /** Focuses the field after the given one; true when there was one. */
    public boolean advanceFocus(View current) {
        int index = fields.indexOf(current);
        if (index >= 0 && index + 1 < fields.size()) {
            fields.get(index + 1).requestFocus();
            return true;
        }
        return false;
    }
}
