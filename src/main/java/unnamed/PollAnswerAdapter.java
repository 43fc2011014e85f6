package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists a poll's answers to choose from.
 */
public class PollAnswerAdapter extends ArrayAdapter<Poll.Answer> {

    public PollAnswerAdapter(Context context, int layoutId, int textViewId, List<Poll.Answer> answers) {
        super(context, layoutId, textViewId, answers);
    }
}
