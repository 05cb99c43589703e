package app.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The remote API handed out by {@link RemoteClient#getService()}. The bound service's binder
 * carries it as its local interface under this interface's name.
 */
public interface RemoteService extends IInterface {

  /**
   * Registers a callback with the service.
   */
  void registerCallback(RemoteCallback callback) throws RemoteException;
}
