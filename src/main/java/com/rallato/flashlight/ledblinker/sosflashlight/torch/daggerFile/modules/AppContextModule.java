/*
 * Stores the application context of whatever Context it is given, so holding the module keeps no
 * activity alive.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules;

import android.content.Context;

public class AppContextModule {

    private final Context context;

    public AppContextModule(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
