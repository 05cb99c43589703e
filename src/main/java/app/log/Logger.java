package app.log;

import androidx.annotation.Nullable;

/**
 * Interface for logging functionality.
 */
public interface Logger {

  /**
   * Sets the Logger's log priority.
   *
   * @param priority the priority to set it to
   */
  void setPriority(int priority);

  /**
   * Gets the Logger's log priority.
   *
   * @return the log priority
   */
  int getPriority();

  /**
   * Sets the Logger's log categories.
   *
   * @param logCategories the log categories
   */
  void setLogCategories(@Nullable String[] logCategories);

  /**
   * Returns the categories of messages the logger logs.
   *
   * @return the categories, may be null
   */
  @Nullable
  String[] getLogCategories();

  /**
   * Logs a message with the specified priority and category.
   *
   * @param priority  the priority of the message
   * @param category  the category to log, may be null
   * @param format    the format string, may be null
   * @param args      the arguments, may be null
   * @param throwable A throwable which is attached to the log record. Can be null if there is no
   *                  {@link Throwable} associated to this log
   */
  void log(int priority, @Nullable String category, @Nullable String format,
           @Nullable String args, @Nullable Throwable throwable);
}
