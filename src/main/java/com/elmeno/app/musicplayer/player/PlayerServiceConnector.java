/*
 * Binds UI contexts to PlayerService through static state. bind starts PlayerService and
 * MusicTrackerService, then binds through a ConnectionWrapper that records the service instance
 * and forwards the callbacks to the caller's connection. Each binding is keyed by its own
 * ContextWrapper in a WeakHashMap, and unbind uses that key to undo it. The static service
 * reference is cleared when the last recorded binding is removed or when the service disconnects.
 */
package com.elmeno.app.musicplayer.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elmeno.app.musicplayer.utils.MusicTrackerService;

import java.util.WeakHashMap;

public class PlayerServiceConnector {

    private static PlayerService service = null;
    private static final WeakHashMap<Context, ConnectionWrapper> connections =
            new WeakHashMap<Context, ConnectionWrapper>();

    /**
     * Each call makes a new ContextWrapper, so two binds from the same context are separate
     * entries. The bind flags are 0, without BIND_AUTO_CREATE, so binding only connects to a
     * running service, which the startService call ensures. It returns null when bindService
     * fails.
     */
    public static final ServiceBinding bind(final Context context, final ServiceConnection inputConnection) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        Intent intent = new Intent(contextWrapper, PlayerService.class);
        contextWrapper.startService(intent);
        // The new-songs tracker runs beside the player.
        contextWrapper.startService(new Intent(contextWrapper, MusicTrackerService.class));
        ConnectionWrapper connection = new ConnectionWrapper(inputConnection);
        ServiceBinding binding;
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper,
                PlayerService.class), connection, 0)) {
            connections.put(contextWrapper, connection);
            binding = new ServiceBinding(contextWrapper);
        } else {
            binding = null;
        }

        return binding;

    }

    public static void unbind(final ServiceBinding binding) {
        if (binding != null) {
            final ContextWrapper contextWrapper = binding.wrapper;
            // Only a binding still recorded is unbound, so a second unbind with the same token
            // does nothing.
            final ConnectionWrapper connection = connections.remove(contextWrapper);
            if (connection != null) {
                contextWrapper.unbindService(connection);
                if (connections.isEmpty()) {
                    service = null;
                }
            }
        }

    }

    /**
     * The map has weak keys, but each ServiceBinding holds its wrapper strongly, so an entry stays
     * while its caller keeps the binding.
     */
    public static boolean isBound() {
        return !connections.isEmpty();
    }

    public static final class ConnectionWrapper implements ServiceConnection {
        private final ServiceConnection connection;

        public ConnectionWrapper(final ServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            // Casts without a check, so a binder that is not a PlayerService.PlayerBinder throws
            // ClassCastException.
            PlayerServiceConnector.service = ((PlayerService.PlayerBinder) service).getService();
            if (connection != null) {
                connection.onServiceConnected(name, service);
            }


        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            if (connection != null) {
                connection.onServiceDisconnected(name);
            }
            PlayerServiceConnector.service = null;
        }
    }


    /**
     * A token returned by bind; its wrapper is the map key unbind needs.
     */
    public static final class ServiceBinding {
        public ContextWrapper wrapper;

        public ServiceBinding(final ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }
}
