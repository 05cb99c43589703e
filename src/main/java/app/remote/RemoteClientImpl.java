/*
 * Binds to a service in the app's own package and hands it every registered callback. connect()
 * starts the bind. onServiceConnected stores the service and registers all callbacks collected so
 * far. registerCallback records each callback and registers it at once if already connected.
 * getService and isConnected read the same service field, which is null before connection and
 * after a disconnect.
 */
package app.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RemoteClient} that binds to this app's service for the action {@code
 * app.remote.RemoteService}. Callbacks registered before the connection are handed to the
 * service once it is connected.
 */
class RemoteClientImpl extends RemoteClient {

  private static final String TAG = RemoteClientImpl.class.getName();

  private final Context context;
  private final List<RemoteCallback> callbacks = new ArrayList<>();
  private RemoteService service;
  private boolean bound;

  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
      // queryLocalInterface returns null unless the binder carries an interface under
      // RemoteService's name, as an in-process binder does. In that case service stays null and no
      // callback is registered.
      service = (RemoteService) binder.queryLocalInterface(RemoteService.class.getName());
      if (service != null) {
        for (final RemoteCallback callback : callbacks) {
          register(callback);
        }
      }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
      // bound stays true, so connect() does not bind again. Android keeps the binding and calls
      // onServiceConnected again if the service returns, which re-registers every callback.
      service = null;
    }
  };

  RemoteClientImpl(final Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  @Override
  public RemoteService getService() throws RemoteException {
    if (service == null) {
      throw new RemoteException("Remote service is not connected");
    }
    return service;
  }

  @Override
  public boolean isConnected() {
    return service != null;
  }

  @Override
  public void registerCallback(@NonNull final RemoteCallback callback) {
    // The list keeps every callback, duplicates included, so each one is registered again on any
    // later onServiceConnected.
    callbacks.add(callback);
    if (service != null) {
      register(callback);
    }
  }

  @Override
  public void connect() {
    if (!bound) {
      final Intent intent = new Intent(RemoteService.class.getName()).setPackage(context.getPackageName());
      // A false result leaves bound false, so a later connect() tries again.
      bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
  }

  private void register(final RemoteCallback callback) {
    try {
      service.registerCallback(callback);
    } catch (RemoteException e) {
      // A failed registration is only logged, and the callback stays in the list.
      Log.e(TAG, "registerCallback failed", e);
    }
  }
}
