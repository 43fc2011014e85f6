/*
 * Holds one poll, either as received for answering or as a result set with vote counts, and tracks
 * the local user's answer selections. The first constructor wraps plain answer texts into Answer
 * objects for an opened poll. The second adopts an already built Answer list, along with voter
 * counts, for shared results. setUserSelection updates selection flags and a running count, and
 * getSelectedAnswers packs those flags into the bit mask that PollManager sends.
 */
package com.pelvaro.commoncomponents.poll;

import java.util.ArrayList;

public class PollInfo
{
    private String     _pollID;             // poll session ID send and retrieved
    private String     _question;           // question sent and retrieved
    private int        _numOfAnswers;       // integer representing the number of answers
    private boolean    _isMultipleChoice;   // single/multi choice
    private int        _selectionCnt;       //Current selection count
    private int        _numOfPossibleVoters;
    private int        _numOfActualVoters;
    private ArrayList<Answer>  _ansList = null;

    public PollInfo(String pollID, String question, ArrayList<String> ansList, boolean isMultipleChoice)
    {
        _pollID = pollID;
        _question = question;
        // The answer count is fixed here and bounds the loop in getSelectedAnswers. A null ansList
        // throws NullPointerException at this call.
        _numOfAnswers = ansList.size();
        _isMultipleChoice = isMultipleChoice;
        _ansList = new ArrayList<Answer>(_numOfAnswers);
        initializeAnsList(ansList);
    }

    public PollInfo(String pollID, String question, ArrayList<Answer> ansArrayList, boolean isMultipleChoice,
            int numPossibleVoters, int numActualVoters)
    {
        _pollID = pollID;
        _question = question;
        _numOfAnswers = ansArrayList.size();
        _isMultipleChoice = isMultipleChoice;
        _numOfPossibleVoters = numPossibleVoters;
        _numOfActualVoters = numActualVoters;
        // The caller's list reference is stored directly, so changes made to it later show through
        // getAnswerslist.
        _ansList = ansArrayList;
    }

    private void initializeAnsList(ArrayList<String> ansList)
    {
        for (String answer: ansList)
        {
            Answer ansItem = new Answer(answer);
            _ansList.add(ansItem);
        }
    }

    public String getQuestion()
    {
        return _question;
    }

    public boolean isMultipleChoice()
    {
        return _isMultipleChoice;
    }

    public String getPollID()
    {
        return _pollID;
    }

    public ArrayList<Answer> getAnswerslist()
    {
        return _ansList;
    }

    public int getActualNumOfVoters()
    {
        return _numOfActualVoters;
    }

    public int getPossibleNumOfVoters()
    {
        return _numOfPossibleVoters;
    }

    /**
     * selectedAnswer is a zero-based index and must be in range, or get throws
     * IndexOutOfBoundsException. For a single-choice poll every flag is cleared first, so only the
     * given answer can end up set. For multiple choice the other flags are left untouched.
     */
    public void setUserSelection(int selectedAnswer, boolean checked)
    {
        //If poll is not of multiple choice by default clear other selections also.
        for (Answer ansItem : _ansList)
        {
            if (!_isMultipleChoice)
            {
                ansItem._selection = false;
            }
        }

        _ansList.get(selectedAnswer)._selection = checked;

        //Track the selection count that can be used by App.
        if (checked)
        {
            _selectionCnt++;
        }
        else
        {
            _selectionCnt--;
        }
    }

    /**
     * Bit i of the result is set when answer i is selected. Example: multiple choice with answers
     * 0 and 2 selected gives 1 XOR 4 = 5; each bit is visited once, so XOR acts as OR here. For
     * single choice the mask is replaced on each hit, so the highest selected index wins; answer 1
     * alone gives 2.
     */
    public short getSelectedAnswers()
    {
        short selectedAnswer = 0;
        short answersbitmask = 0;

        for (short ansCnt = 0 ; ansCnt < _numOfAnswers; ++ansCnt)  //Send as a bit mask
        {
            if (true == _ansList.get(ansCnt)._selection)
            {
                answersbitmask = (short) (1 << ansCnt);     //Create a suitable bit mask
                if (_isMultipleChoice)
                {
                    selectedAnswer = (short)(selectedAnswer ^ answersbitmask);
                }
                else
                {
                    selectedAnswer = answersbitmask;
                }
            }
        }
        return selectedAnswer;
    }


    /**
     * A mask of zero, meaning nothing is selected, fails this check even when the poll itself is
     * valid.
     */
    public boolean isValidWithAnswers()
    {
        return (isValid() && getSelectedAnswers() != 0);
    }

    /**
     * Requires a non-empty ID, a non-empty question and at least two answers.
     */
    public boolean isValid()
    {
        return ((this.getPollID() != null && !this.getPollID().isEmpty()) &&
                (this.getQuestion() != null && !this.getQuestion().isEmpty()) &&
                (this.getAnswerslist() != null && (this.getAnswerslist().size() > 1)));
    }

    public int getSelectionCnt()
    {
        return _selectionCnt;
    }

    /**
     * One answer option. PollInfo writes _selection directly, and _numOfvotes stays zero unless
     * the two-argument constructor supplies it.
     */
    public static class Answer
    {
        private String _answer;         // answer string (send and retrieved)
        private boolean _selection;     //Whether an answer is selected.
        private int _numOfvotes;

        public Answer(String ans)
        {
            _answer = ans;
        }

        public Answer(String ans, int numVotes)
        {
            _answer = ans;
            _numOfvotes = numVotes;
        }

        public String getAnswerText()
        {
            return _answer;
        }

        public boolean getAnsSelection()
        {
            return _selection;
        }

        public int getNumberOfVotes()
        {
            return _numOfvotes;
        }
    }

}
