/*
 * Assembles the application's object graph. Builder collects ten modules, build() rejects missing
 * required ones and creates no-arg defaults for the optional ones, then the private constructor
 * hands them to initialize, which assigns one Provider per binding. Every field except
 * androidVibratorProvider is wrapped in DoubleCheck.provider, so the first get() creates the
 * object and later calls return that same instance for the life of this component. The accessor
 * methods only call get() on the matching field. In initialize a provider must be assigned before
 * it is passed to a factory that depends on it, for example notifier before security epic before
 * main epic.
 */
package cz.melleren.android.therminal;

import android.content.Context;

import cz.melleren.android.therminal.balance.BalanceRepository;
import cz.melleren.android.therminal.balance.BalanceRepositoryModule;
import cz.melleren.android.therminal.balance.BalanceRepositoryModule_ProvideBalanceRepositoryFactory;
import cz.melleren.android.therminal.communication.CommunicationModule;
import cz.melleren.android.therminal.communication.CommunicationModule_ProvideMessageReceiverFactory;
import cz.melleren.android.therminal.communication.MessageReceiver;
import cz.melleren.android.therminal.communication.MessageReceiver_Impl_Factory;
import cz.melleren.android.therminal.location.LocationSettings;
import cz.melleren.android.therminal.location.di.LocationModule;
import cz.melleren.android.therminal.location.di.LocationModule_ProvideLocationSettingsFactory;
import cz.melleren.android.therminal.notifications.Notifier;
import cz.melleren.android.therminal.notifications.NotifierModule;
import cz.melleren.android.therminal.notifications.NotifierModule_ProvideNotifierFactory;
import cz.melleren.android.therminal.security.SecurityEpic;
import cz.melleren.android.therminal.security.SecurityEpicModule;
import cz.melleren.android.therminal.security.SecurityEpicModule_ProvideSecurityEpicFactory;
import cz.melleren.android.therminal.security.log.SecurityLogger;
import cz.melleren.android.therminal.security.log.SecurityLoggerModule;
import cz.melleren.android.therminal.security.log.SecurityLoggerModule_ProvideSecurityLoggerFactory;
import cz.melleren.android.therminal.utils.AndroidVibrator;
import cz.melleren.android.therminal.utils.AndroidVibrator_Factory;
import cz.melleren.android.therminal.utils.Vibrator;
import cz.melleren.android.therminal.utils.VibratorModule;
import cz.melleren.android.therminal.utils.VibratorModule_ProvideVibratorFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no objects directly, only providers, so nothing is built until an accessor or a dependent
 * provider first asks for it.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each field is assigned once in initialize and never reassigned; the accessors read them
   * afterwards without null checks.
   */
  private Provider<Notifier> provideNotifierProvider;

  private Provider<SecurityLogger> provideSecurityLoggerProvider;

  private Provider<SecurityEpic> provideSecurityEpicProvider;

  private Provider<MainEpic> provideEpicProvider;

  private Provider<Dispatcher> provideDispatcherProvider;

  private Provider<BalanceRepository> provideBalanceRepositoryProvider;

  private Provider<LocationSettings> provideLocationSettingsProvider;

  private Provider<Context> provideContextProvider;

  private Provider<AndroidVibrator> androidVibratorProvider;

  private Provider<Vibrator> provideVibratorProvider;

  private Provider<MessageReceiver> provideMessageReceiverProvider;

  /**
   * Private so that instances come only from Builder.build(), which guarantees that none of the
   * ten modules passed here is null.
   */
  private DaggerAppComponent(
      NotifierModule notifierModuleParam,
      SecurityLoggerModule securityLoggerModuleParam,
      SecurityEpicModule securityEpicModuleParam,
      EpicModule epicModuleParam,
      DispatcherModule dispatcherModuleParam,
      BalanceRepositoryModule balanceRepositoryModuleParam,
      LocationModule locationModuleParam,
      AppModule appModuleParam,
      VibratorModule vibratorModuleParam,
      CommunicationModule communicationModuleParam) {

    initialize(
        notifierModuleParam,
        securityLoggerModuleParam,
        securityEpicModuleParam,
        epicModuleParam,
        dispatcherModuleParam,
        balanceRepositoryModuleParam,
        locationModuleParam,
        appModuleParam,
        vibratorModuleParam,
        communicationModuleParam);
  }

  /**
   * Entry point; modules set on the returned Builder are only read when build() is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The unchecked warning is suppressed for the casts inside the Dagger factories and DoubleCheck
   * helpers these calls go through.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final NotifierModule notifierModuleParam,
      final SecurityLoggerModule securityLoggerModuleParam,
      final SecurityEpicModule securityEpicModuleParam,
      final EpicModule epicModuleParam,
      final DispatcherModule dispatcherModuleParam,
      final BalanceRepositoryModule balanceRepositoryModuleParam,
      final LocationModule locationModuleParam,
      final AppModule appModuleParam,
      final VibratorModule vibratorModuleParam,
      final CommunicationModule communicationModuleParam) {
    // Notifier is the first dependency in the chain, so it is assigned before the security epic
    // provider that receives it.
    this.provideNotifierProvider =
        dagger.internal.DoubleCheck.provider(NotifierModule_ProvideNotifierFactory.create(notifierModuleParam));
    this.provideSecurityLoggerProvider =
        dagger.internal.DoubleCheck.provider(SecurityLoggerModule_ProvideSecurityLoggerFactory.create(securityLoggerModuleParam));
    // Receives the notifier provider itself, not a Notifier, so the notifier is created only when
    // the security epic is first built, and both share the cached notifier returned by notifier().
    this.provideSecurityEpicProvider =
        dagger.internal.DoubleCheck.provider(
            SecurityEpicModule_ProvideSecurityEpicFactory.create(
                securityEpicModuleParam, provideNotifierProvider));
    // Depends on provideSecurityEpicProvider, which therefore has to be assigned first; if this
    // ran earlier the factory would capture null and fail when MainEpic is first requested.
    this.provideEpicProvider =
        dagger.internal.DoubleCheck.provider(EpicModule_ProvideEpicFactory.create(epicModuleParam, provideSecurityEpicProvider));
    this.provideDispatcherProvider =
        dagger.internal.DoubleCheck.provider(DispatcherModule_ProvideDispatcherFactory.create(dispatcherModuleParam));
    this.provideBalanceRepositoryProvider =
        dagger.internal.DoubleCheck.provider(
            BalanceRepositoryModule_ProvideBalanceRepositoryFactory.create(
                balanceRepositoryModuleParam));
    this.provideLocationSettingsProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvideLocationSettingsFactory.create(locationModuleParam));
    // The cached Context feeds androidVibratorProvider, so it must be set before that provider is
    // created.
    this.provideContextProvider =
        dagger.internal.DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    // Unlike its neighbours, this is not passed through DoubleCheck.provider. Its only consumer is
    // provideVibratorProvider on the next line.
    this.androidVibratorProvider =
        AndroidVibrator_Factory.create(provideContextProvider);
    // Because this outer provider caches its result, AndroidVibrator_Factory is asked for an
    // instance at most once through this path, even though the inner provider is not cached.
    this.provideVibratorProvider =
        dagger.internal.DoubleCheck.provider(VibratorModule_ProvideVibratorFactory.create(vibratorModuleParam, androidVibratorProvider));
    // MessageReceiver_Impl_Factory.create() takes no dependencies; the module's factory receives
    // it and the outer DoubleCheck makes the resulting MessageReceiver a single cached instance.
    this.provideMessageReceiverProvider =
            dagger.internal.DoubleCheck.provider(CommunicationModule_ProvideMessageReceiverFactory.create(communicationModuleParam, MessageReceiver_Impl_Factory.create()));
  }

  /**
   * Each accessor below returns the cached instance; calling one twice gives the same object.
   */
  @Override
  public BalanceRepository balanceRepository() {
    return provideBalanceRepositoryProvider.get();
  }

  @Override
  public Dispatcher dispatcher() {
    return provideDispatcherProvider.get();
  }

  @Override
  public MainEpic epic() {
    return provideEpicProvider.get();
  }

  @Override
  public LocationSettings locationSettings() {
    return provideLocationSettingsProvider.get();
  }

  @Override
  public Notifier notifier() {
    return provideNotifierProvider.get();
  }

  @Override
  public SecurityLogger securityLogger() {
    return provideSecurityLoggerProvider.get();
  }

  @Override
  public Vibrator vibrator() {
    return provideVibratorProvider.get();
  }

  @Override
  public MessageReceiver messageReceiver() {
    return provideMessageReceiverProvider.get();
  }

  /**
   * Every setter passes its module through Preconditions.checkNotNull before storing it. Calling a setter twice keeps
   * the last module.
   */
  public static final class Builder {
    /**
     * Module fields stay null until their setter is called; build() decides whether null is an
     * error or gets a default.
     */
    private NotifierModule notifierModule;

    private SecurityLoggerModule securityLoggerModule;

    private SecurityEpicModule securityEpicModule;

    private EpicModule epicModule;

    private DispatcherModule dispatcherModule;

    private BalanceRepositoryModule balanceRepositoryModule;

    private LocationModule locationModule;

    private AppModule appModule;

    private VibratorModule vibratorModule;

    private CommunicationModule communicationModule;

    /**
     * Private so a Builder is obtained only through DaggerAppComponent.builder().
     */
    private Builder() {}

    /**
     * A null argument fails at once in checkNotNull rather than later in build().
     */
    public Builder notifierModule(NotifierModule notifierModule) {
      this.notifierModule = Preconditions.checkNotNull(notifierModule);
      return this;
    }

    public Builder securityLoggerModule(SecurityLoggerModule securityLoggerModule) {
      this.securityLoggerModule = Preconditions.checkNotNull(securityLoggerModule);
      return this;
    }

    public Builder securityEpicModule(SecurityEpicModule securityEpicModule) {
      this.securityEpicModule = Preconditions.checkNotNull(securityEpicModule);
      return this;
    }

    public Builder epicModule(EpicModule epicModule) {
      this.epicModule = Preconditions.checkNotNull(epicModule);
      return this;
    }

    public Builder dispatcherModule(DispatcherModule dispatcherModule) {
      this.dispatcherModule = Preconditions.checkNotNull(dispatcherModule);
      return this;
    }

    public Builder balanceRepositoryModule(BalanceRepositoryModule balanceRepositoryModule) {
      this.balanceRepositoryModule = Preconditions.checkNotNull(balanceRepositoryModule);
      return this;
    }

    public Builder locationModule(LocationModule locationModule) {
      this.locationModule = Preconditions.checkNotNull(locationModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder vibratorModule(VibratorModule vibratorModule) {
      this.vibratorModule = Preconditions.checkNotNull(vibratorModule);
      return this;
    }

    public Builder communicationModule(CommunicationModule communicationModule) {
      this.communicationModule = Preconditions.checkNotNull(communicationModule);
      return this;
    }

    /**
     * Notifier, SecurityLogger, Dispatcher, BalanceRepository and App modules have no default and
     * are handed to Preconditions.checkBuilderRequirement with their class. The other five fall back to no-arg instances when
     * unset.
     */
    public AppComponent build() {
      // A missing required module makes build() fail here, before any default for the other
      // modules is created; for example, omitting appModule fails only after the earlier checks
      // and defaults have run.
      Preconditions.checkBuilderRequirement(notifierModule, NotifierModule.class);
      Preconditions.checkBuilderRequirement(securityLoggerModule, SecurityLoggerModule.class);
      // A default is created only when the caller set nothing, so a module passed to
      // securityEpicModule() is always kept.
      if (securityEpicModule == null) {
        this.securityEpicModule = new SecurityEpicModule();
      }
      if (epicModule == null) {
        this.epicModule = new EpicModule();
      }
      Preconditions.checkBuilderRequirement(dispatcherModule, DispatcherModule.class);
      Preconditions.checkBuilderRequirement(balanceRepositoryModule, BalanceRepositoryModule.class);
      if (locationModule == null) {
        this.locationModule = new LocationModule();
      }
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (vibratorModule == null) {
        this.vibratorModule = new VibratorModule();
      }
      if (communicationModule == null) {
        this.communicationModule = new CommunicationModule();
      }
      // The modules passed here have all been set or defaulted, so the constructor and initialize
      // never see null.
      return new DaggerAppComponent(
          notifierModule,
          securityLoggerModule,
          securityEpicModule,
          epicModule,
          dispatcherModule,
          balanceRepositoryModule,
          locationModule,
          appModule,
          vibratorModule,
          communicationModule);
    }
  }
}
