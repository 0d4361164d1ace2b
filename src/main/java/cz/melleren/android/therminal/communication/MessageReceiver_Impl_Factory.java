/*
 * One shared provider instance is returned by create, but each get builds a new
 * MessageReceiver.Impl with an empty processor list.
 */
package cz.melleren.android.therminal.communication;

import javax.inject.Provider;

public final class MessageReceiver_Impl_Factory implements Provider<MessageReceiver.Impl> {
  private static final MessageReceiver_Impl_Factory INSTANCE = new MessageReceiver_Impl_Factory();

  @Override
  public MessageReceiver.Impl get() {
    return newInstance();
  }

  public static MessageReceiver_Impl_Factory create() {
    return INSTANCE;
  }

  public static MessageReceiver.Impl newInstance() {
    return new MessageReceiver.Impl();
  }
}
