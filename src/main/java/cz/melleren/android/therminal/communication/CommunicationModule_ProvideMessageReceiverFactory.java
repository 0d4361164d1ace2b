package cz.melleren.android.therminal.communication;

import e.a.b_2;

import g.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunicationModule_ProvideMessageReceiverFactory implements a<MessageReceiver> {
  private final CommunicationModule module;

  private final a<MessageReceiver.Impl> implProvider;

  public CommunicationModule_ProvideMessageReceiverFactory(CommunicationModule module,
      a<MessageReceiver.Impl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public MessageReceiver get() {
    // Each get asks implProvider for an Impl. With MessageReceiver_Impl_Factory, that is a new
    // receiver with no processors every time.
    return provideMessageReceiver(module, implProvider.get());
  }

  public static CommunicationModule_ProvideMessageReceiverFactory create(
      CommunicationModule module, a<MessageReceiver.Impl> implProvider) {
    return new CommunicationModule_ProvideMessageReceiverFactory(module, implProvider);
  }

  // Static entry point that takes an already built Impl.
  public static MessageReceiver provideMessageReceiver(CommunicationModule instance,
      MessageReceiver.Impl impl) {
    MessageReceiver receiver = instance.provideMessageReceiver(impl);
    b_2.c(receiver, "Cannot return null from a non-@Nullable @Provides method");
    return receiver;
  }
}
