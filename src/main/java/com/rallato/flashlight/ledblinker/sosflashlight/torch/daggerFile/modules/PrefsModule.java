/*
 * Opens the private SharedPreferences file named PrefName, which backs every AppPreferences flag.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsModule {

    public SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    }

}
