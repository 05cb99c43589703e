package app.remote;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Facade that exposes a remote API. Instances are created with:
 * <pre>{@code RemoteClient remoteClient = RemoteClient.builder(context).build();}</pre>
 */
public abstract class RemoteClient {

  /**
   * Holds the Context until build(). The constructor is private, so builder() is the only way to
   * get one.
   */
  public static final class Builder {
    private final Context context;

    /**
     * Instance non-instantiable from the outside
     */
    private Builder(final Context context) {
      this.context = context;
    }

    /**
     * Builds a new instance of {@link RemoteClient}
     */
    @UiThread
    public RemoteClient build() {
      // The NonNull on builder() is not enforced, so a null Context fails only here, at build
      // time, not when the builder is created.
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }

      // Each call returns a new client, and nothing is shared between builds.
      return new RemoteClientImpl(context);
    }
  }

  /**
   * @return a {@link Builder} instance, that can then be used to build the {@link RemoteClient}.
   */
  @UiThread
  public static Builder builder(@NonNull final Context context) {
    return new Builder(context);
  }


  /**
   * Retrieves the {@link RemoteService} interface to start invoking the public APIs.
   *
   * <p>Always invoke this from the {@link UiThread}.</p>
   *
   * @return the {@link RemoteService}
   */
  @UiThread
  public abstract RemoteService getService() throws RemoteException;

  /**
   * Used to check the connection status of the remote service
   *
   * <p>Always invoke this from the {@link UiThread}.</p>
   *
   * @return the status of the service connection
   */
  @UiThread
  public abstract boolean isConnected();

  /**
   * Used to register a callback to the remote service.
   * <p>Always invoke this from the {@link UiThread}.</p>
   *
   * @param callback the RemoteCallback to be registered
   */
  @UiThread
  public abstract void registerCallback(@NonNull final RemoteCallback callback);

  /**
   * Starts connecting to the remote service.
   *
   * <p>Always invoke this from the {@link UiThread}.</p>
   */
  @UiThread
  public abstract void connect();
}
