/*
 * Declares argument-free accessors through which application-wide services are obtained, ranging
 * from message handling and notifications to logging and location settings, with one service per
 * method.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.balance.BalanceRepository;
import cz.melleren.android.therminal.communication.MessageReceiver;
import cz.melleren.android.therminal.location.LocationSettings;
import cz.melleren.android.therminal.notifications.Notifier;
import cz.melleren.android.therminal.security.log.SecurityLogger;
import cz.melleren.android.therminal.utils.Vibrator;

public interface AppComponent {

  Dispatcher dispatcher();
  Vibrator vibrator();
  Notifier notifier();
  MessageReceiver messageReceiver();
  BalanceRepository balanceRepository();
  SecurityLogger securityLogger();
  MainEpic epic();
  LocationSettings locationSettings();

}
