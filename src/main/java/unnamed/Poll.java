package unnamed;

import java.util.List;

/**
 * A poll question, its answers, whether several may be chosen, and the user's choices.
 */
public class Poll {

    /** An answer: its text, whether the user chose it, and the share of votes it got. */
    public static class Answer {
        private final String text;
        private boolean selected;
        private int percent;

        public Answer(String text) {
            this.text = text;
        }

        public boolean isSelected() { return selected; }
        public int getPercent() { return percent; }

        @Override
        public String toString() {
            return text;
        }
    }

    private final String question;
    private final List<Answer> answers;
    private final boolean multipleChoice;

    public Poll(String question, List<Answer> answers, boolean multipleChoice) {
        this.question = question;
        this.answers = answers;
        this.multipleChoice = multipleChoice;
    }

    public String getQuestion() { return question; }
    public List<Answer> getAnswers() { return answers; }
    public boolean isMultipleChoice() { return multipleChoice; }

    /** Chooses or unchooses an answer; a single-choice poll keeps only the last choice. */
    public void setAnswerSelected(int position, boolean selected) {
        if (selected && !multipleChoice) {
            for (Answer a : answers) a.selected = false;
        }
        answers.get(position).selected = selected;
    }

    public int getSelectedAnswerCount() {
        int count = 0;
        for (Answer a : answers) {
            if (a.selected) count++;
        }
        return count;
    }
}
