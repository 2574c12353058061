/* Play services stand-in (a Robolectric shadow): the Firebase Instance ID token. This device has no Google Play
   services to register with, so getToken() answers here: a token made once for this app installation, at random, and
   kept, as Play services keeps it, so every call gives the same one. */
package playservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    @Implementation
    protected String getToken() {
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("playservices.iid", Context.MODE_PRIVATE);
        if (!kept.contains("token")) {
            kept.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return kept.getString("token", null);
    }
}
