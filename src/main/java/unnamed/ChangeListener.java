/*
 * Listener for Drive change events, each delivered through onChange.
 */
package unnamed;

import com.google.android.gms.drive.events.ChangeEvent;

public interface ChangeListener extends DriveEventListener {
    void onChange(ChangeEvent changeEvent);
}
