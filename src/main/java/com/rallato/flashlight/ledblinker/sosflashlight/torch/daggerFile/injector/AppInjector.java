/*
 * Declares one inject overload for each class that takes fields from the graph: the call receiver,
 * the notification service, four tab fragments and five activities. Callers get the implementation
 * from ApplicationLevel.getComponent and pass themselves in. Java picks the overload from the
 * argument's static type at compile time. So an instance passed as a declared supertype gets that
 * type's injection, not its own class's.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.injector;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashCall;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.FlashSms;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLDisplay;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.KhColorLight;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.activities.TermsAndConditions;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khReceivers.IncomeCallReceiver;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhNotificationServ;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.DiscoFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.FlashFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.LoveFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.SlomoFragment;

public interface AppInjector {

	/**
	 * IncomeCallReceiver calls this as the first step of onReceive. AppComponent fills its
	 * prefsStore with a Lazy.
	 */
	void inject(IncomeCallReceiver incomeCallReceiver);

	void inject(KhNotificationServ khNotificationServ);

	void inject(SlomoFragment slomoFragment);

	void inject(LoveFragment loveFragment);

	void inject(FlashFragment flashFragment);

	void inject(DiscoFragment discoFragment);

	void inject(TermsAndConditions termsAndConditions);

	void inject(KhColorLight khColorLight);

	void inject(KhColorLDisplay khColorLDisplay);

	void inject(FlashSms flashSms);

	void inject(FlashCall flashCall);
}
