/*
 * Renders poll results as list rows, each with a colored bar graph, the answer text and a rounded
 * percentage. Each answer's percentage is its vote count over the poll's actual voter count, read
 * from the shared pollInfo.
 */
package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.ui.view.BarGraphEntry;

import java.util.ArrayList;

public class PollResultAdapter extends ArrayAdapter<PollInfo.Answer> {

  public PollInfo pollInfo;
  private LayoutInflater inflater;
  private int resourceId;
  /**
   * Row position picks the color pair, light for the bar background and dark for the filled part,
   * with five entries in each array.
   */
  int pollColorsLight[] = {R.color.poll_result_1_bargraph_background, R.color.poll_result_2_bargraph_background,
  R.color.poll_result_3_bargraph_background, R.color.poll_result_4_bargraph_background, R.color.poll_result_5_bargraph_background};
  int pollColorsDark[] = {R.color.poll_result_1_bargraph_filled, R.color.poll_result_2_bargraph_filled,
      R.color.poll_result_3_bargraph_filled, R.color.poll_result_4_bargraph_filled, R.color.poll_result_5_bargraph_filled};

  public PollResultAdapter(Context context, int resource, ArrayList<PollInfo.Answer> pollAnswers, PollInfo pollInfo) {
    super(context, resource, pollAnswers);
    this.pollInfo = pollInfo;
    this.inflater = LayoutInflater.from(context);
    this.resourceId = resource;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    final PollInfo.Answer answer = getItem(position);

    // If no view supplied, inflate one
    if (view == null) {
      view = inflater.inflate(resourceId, parent, false);
    }

    // The cast to double avoids integer division; for example, 3 votes out of 8 voters gives 37.5.
    double pollResultPercentage = ((double) answer.getNumberOfVotes() * 100) / (pollInfo.getActualNumOfVoters());
    // Math.round turns 37.5 into 38, so the bar and the label both show 38, and the rounded shares
    // need not add up to 100.
    int rounded = (int) Math.round(pollResultPercentage);

    // Find bar graph and pass through its percentage
    BarGraphEntry barGraphEntry = (BarGraphEntry) view.findViewById(R.id.poll_result_bar_graph);
    barGraphEntry.setPrimaryColor(pollColorsLight[position]);
    barGraphEntry.setSecondaryColor(pollColorsDark[position]);
    barGraphEntry.setPercentage(rounded);

    // Set the answer text
    TextView answerText = (TextView) view.findViewById(R.id.poll_result_answer_text);
    answerText.setText(answer.getAnswerText());

    // Display the answer percentage
    TextView answerPercentage = (TextView) view.findViewById(R.id.poll_result_answer_percentage);
    // Shows, for example, "38%".
    answerPercentage.setText(rounded + "%");

    return view;
  }
}
