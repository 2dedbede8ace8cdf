/* Stand-in for profileinstaller's ProfileInstallerInitializer as androidx.startup runs it at process
 * start: it starts the tree's delayed profile install (UiAction kind 0). */
package app.profile;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public final class ProfileInitializer implements Initializer<Object> {
    @Override
    public Object create(Context context) {
        new UiAction(0, new ProfileInstallerInitializer(), context.getApplicationContext()).run();
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
