/*
 * Stand-in for the platform's type resolution of broadcasts, which the host (Robolectric) lacks:
 * the system matches a broadcast's data against its receivers' MIME type filters by the type that
 * the data's content provider gives, while Robolectric matches only a type set on the intent.
 * Registered in robolectric.properties.
 */
package de.lanrovel.stubs;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBroadcastTypes extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        if (intent.getType() == null && intent.getData() != null) {
            String type = intent.resolveType(RuntimeEnvironment.getApplication().getContentResolver());
            if (type != null) {
                // A device resolves the type only for intents without a component and passes it
                // beside the intent; this stub resolves it for every intent and writes it into the
                // caller's own intent.
                intent.setDataAndType(intent.getData(), type);
            }
        }
        super.sendBroadcast(intent);
    }
}
