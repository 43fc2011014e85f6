/*
 * Binds poll answers to list rows whose root view is a CheckBox or a RadioButton, copying each
 * answer's text and selection onto the row and into the ListView's checked-item state.
 */
package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelvaro.commoncomponents.poll.PollInfo;

import java.util.ArrayList;

public class PollQuestionAdapter extends ArrayAdapter<PollInfo.Answer> {

  private LayoutInflater inflater;
  private int resourceId;

  public PollQuestionAdapter(Context context, int resource, int textViewResourceId, ArrayList<PollInfo.Answer> pollAnswers) {
    super(context, resource, textViewResourceId, pollAnswers);
    this.inflater = LayoutInflater.from(context);
    this.resourceId = resource;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    final PollInfo.Answer question = getItem(position);

    // If no view supplied, inflate one
    if (view == null) {
      // Recycled rows are reused as given, so text and checked state are set on every call to
      // overwrite the values left from an earlier answer.
      view = inflater.inflate(resourceId, parent, false);
    }

    // As there could be many answers to a question, dynamically set the answer text
    if (view instanceof CheckBox) {
      CheckBox checkBoxAnswer = (CheckBox) view;
      checkBoxAnswer.setText(question.getAnswerText());
      checkBoxAnswer.setChecked(question.getAnsSelection());
    } else if (view instanceof RadioButton) {
      RadioButton radioButtonAnswer = (RadioButton) view;
      radioButtonAnswer.setText(question.getAnswerText());
      radioButtonAnswer.setChecked(question.getAnsSelection());
    }

    // Keep the list's checked state in sync with the answer selection
    ListView listView = (ListView) parent;
    listView.setItemChecked(position, question.getAnsSelection());
    return view;
  }
}
