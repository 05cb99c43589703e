/*
 * Drives RemoteClient through Robolectric's service binding. A RemoteService implementation is
 * attached to a Binder that the shadow application hands back for bindService. The test checks
 * that before connect the client reports it is not connected and getService throws. After the main
 * looper runs, the client must return that same service, and a callback registered early must have
 * reached it exactly once.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteClientTest {

  /** L3: connect binds the service; a callback registered before is handed on once connected. */
  @Test
  public void l3_connectAndRegisterCallback() throws RemoteException {
    final List<RemoteCallback> registered = new ArrayList<>();
    final Binder binder = new Binder();
    final RemoteService service = new RemoteService() {
      @Override
      public void registerCallback(RemoteCallback callback) {
        registered.add(callback);
      }

      @Override
      public IBinder asBinder() {
        return binder;
      }
    };
    // attachInterface makes a local interface lookup on the binder return service itself, which
    // the assertSame below depends on.
    binder.attachInterface(service, RemoteService.class.getName());
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "RemoteService"), binder);

    RemoteClient client = RemoteClient.builder(app).build();
    RemoteCallback callback = () -> null;
    client.registerCallback(callback);
    try {
      client.getService();
      fail("not connected yet");
    } catch (RemoteException expected) {
      assertFalse(client.isConnected());
    }
    client.connect();
    // The binding completes through the main looper, so the connection is delivered only when the
    // looper is idled here.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(client.isConnected());
    assertSame(service, client.getService());
    assertEquals(1, registered.size());
    assertSame(callback, registered.get(0));
  }

  @Test(expected = IllegalArgumentException.class)
  public void buildWithoutContextFails() {
    RemoteClient.builder(null).build();
  }
}
