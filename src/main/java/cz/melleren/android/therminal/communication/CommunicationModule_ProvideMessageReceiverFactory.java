/*
 * Dagger provider for MessageReceiver that fetches an Impl from its provider on every get and
 * passes it through the module. Whether receivers are shared depends on the Impl provider given to
 * create. With MessageReceiver_Impl_Factory, each call yields a fresh receiver that has no
 * registered processors.
 */
package cz.melleren.android.therminal.communication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunicationModule_ProvideMessageReceiverFactory implements Provider<MessageReceiver> {
  private final CommunicationModule module;

  private final Provider<MessageReceiver.Impl> implProvider;

  public CommunicationModule_ProvideMessageReceiverFactory(CommunicationModule module,
      Provider<MessageReceiver.Impl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public MessageReceiver get() {
    return provideMessageReceiver(module, implProvider.get());
  }

  public static CommunicationModule_ProvideMessageReceiverFactory create(
      CommunicationModule module, Provider<MessageReceiver.Impl> implProvider) {
    return new CommunicationModule_ProvideMessageReceiverFactory(module, implProvider);
  }

  public static MessageReceiver provideMessageReceiver(CommunicationModule instance,
      MessageReceiver.Impl impl) {
    MessageReceiver receiver = instance.provideMessageReceiver(impl);
    // If the module returns null, this throws a NullPointerException with this message.
    Preconditions.checkNotNull(receiver, "Cannot return null from a non-@Nullable @Provides method");
    return receiver;
  }
}
