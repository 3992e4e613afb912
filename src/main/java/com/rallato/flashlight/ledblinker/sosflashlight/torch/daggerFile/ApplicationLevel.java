/*
 * Application subclass that builds the AppInjector graph once, in onCreate. Receivers, services
 * and activities reach the graph by casting their application object to this class.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile;

import android.app.Activity;
import android.app.Application;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.injector.AppComponent;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.injector.AppInjector;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.modules.AppContextModule;

public class ApplicationLevel extends Application{
    private AppInjector component;

    // Call it from any Activity.
    public static ApplicationLevel fromActivity(Activity activity) {
        return (ApplicationLevel) activity.getApplication();
    }

    public AppInjector getComponent(){
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate, so getComponent returns null until onCreate has run.
        // AppContextModule is given this and keeps only its application context.
        component = AppComponent.builder()
                .appContextModule(new AppContextModule(this))
                .build();
    }
}
