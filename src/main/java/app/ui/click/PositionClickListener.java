package app.ui.click;

import android.view.View;

/**
 * Generic click listener that delegates a click action to an {@link ItemClickHandler}.
 */
public final class PositionClickListener implements View.OnClickListener {

  /**
   * Interface definition for click action handlers.<br/>
   * Receives the position given to the listener along with a reference to the clicked view.
   */
  public interface ItemClickHandler {
    void onItemClick(int position, View itemView);
  }

  final ItemClickHandler handler;
  /**
   * Fixed when the listener is created; every click reports this value, so a view rebound to
   * another position needs a new listener.
   */
  final int position;

  /**
   * Instantiates a listener that delegates clicks to the given handler together with the given
   * position.
   *
   * @param handler  the {@link ItemClickHandler} used to delegate a click event
   * @param position position of the view to which this listener is attached to
   */
  public PositionClickListener(final ItemClickHandler handler, final int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // A null handler is not checked here and only fails when a click arrives.
    handler.onItemClick(position, view);
  }
}
