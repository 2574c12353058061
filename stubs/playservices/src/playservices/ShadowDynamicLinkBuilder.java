/* Play services stand-in (a Robolectric shadow): Firebase Dynamic Links' short-link service. This device has no Google
   Play services, so buildShortDynamicLink() answers here: a short link on the long link's scheme and host whose path is
   a code derived from the long link (the same long link, the same code). */
package playservices;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(DynamicLink.Builder.class)
public class ShadowDynamicLinkBuilder {

    @RealObject
    private DynamicLink.Builder real;
    private Uri longLink;

    @Implementation
    protected DynamicLink.Builder setLongLink(Uri link) {
        longLink = link;
        return reflector(BuilderReflector.class, real).setLongLink(link);
    }

    @Implementation
    protected Task<ShortDynamicLink> buildShortDynamicLink() {
        String code = Integer.toString(longLink.toString().hashCode() & Integer.MAX_VALUE, 36);
        Uri shortLink = new Uri.Builder().scheme(longLink.getScheme()).authority(longLink.getAuthority()).appendPath(code).build();
        return Tasks.forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }

            @Override
            public Uri getPreviewLink() {
                return null;
            }

            @Override
            public List<? extends Warning> getWarnings() {
                return Collections.emptyList();
            }
        });
    }

    @ForType(DynamicLink.Builder.class)
    interface BuilderReflector {

        @Direct
        DynamicLink.Builder setLongLink(Uri link);
    }
}
