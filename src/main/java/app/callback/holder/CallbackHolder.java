package app.callback.holder;

/**
 * Represents a callback holder.
 */
public interface CallbackHolder {

  /**
   * Indicates an object that is associated to a callback.
   */
  interface Token {
  }
}
