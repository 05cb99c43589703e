package app.callback.holder;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

/**
 * Represents a callback holder.
 */
public interface CallbackHolder {

  /**
   * Runs the request this holder was built for.
   */
  void load();

  /**
   * Indicates an object that is associated to a callback.
   */
  interface Token {

    Token placeholder(Drawable placeholder);

    Token error(Drawable error);

    Token callback(Callback callback);

    Token fit(boolean fit);

    Token centerCrop(boolean centerCrop);

    Token centerInside(boolean centerInside);

    Token resize(int width, int height);

    Token rotate(float degrees);

    Token cacheImage(boolean cacheImage);

    Token checkCache(boolean checkCache);

    CallbackHolder build();
  }
}
