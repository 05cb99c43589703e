package app.remote;

import android.os.IInterface;

/**
 * A callback that {@link RemoteClient#registerCallback(RemoteCallback)} hands on to the
 * {@link RemoteService}.
 */
public interface RemoteCallback extends IInterface {
}
