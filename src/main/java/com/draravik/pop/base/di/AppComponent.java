/*
 * Assembles the application's object graph by hand. Builder gathers the modules, build() fills in
 * defaults and calls the constructor, and initialize wires every app-wide provider in dependency
 * order, each wrapped in DoubleCheck. Creating a provider builds nothing: objects appear on the
 * first get(), which walks down the chain of providers it was given. Each plus(...) returns a
 * per-screen subcomponent, an inner class that reads the outer provider fields and adds its own
 * cached providers for layouts, views, adapters and presenters. Their inject methods then push
 * those values into the target's fields through the MembersInjector helpers.
 */
package com.draravik.pop.base.di;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;

import com.draravik.pop.PopApp;
import com.draravik.pop.base.di.subcomponent.ShareHelper;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.di.subcomponent.common.CommonPresenterComponent;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityComponent;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityModule;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionActionProcessorFactory;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionViewFactory;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionPageFactory;
import com.draravik.pop.base.di.subcomponent.conversion.ConversionPresenterFactory;
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseAdapterFactory;
import com.draravik.pop.base.di.subcomponent.dialog.ShowCasePresenterFactory;
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityComponent;
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule;
import com.draravik.pop.base.di.subcomponent.dialog.ShowcaseFactory;
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseViewFactory;
import com.draravik.pop.base.di.subcomponent.dialog.MyPhotoPapersAdapterFactory;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewPresenterFactory;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewPhotosAdapterFactory;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityComponent;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityModule;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewFactory;
import com.draravik.pop.base.di.subcomponent.fragment.PreviewViewFactory;
import com.draravik.pop.base.di.subcomponent.fragment.ShareHelperFactory;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityComponent;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityModule;
import com.draravik.pop.base.di.subcomponent.gallery.SectionAdapterFactory;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryControllerFactory;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryLayoutManagerFactory;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryPageFactory;
import com.draravik.pop.base.di.subcomponent.gallery.GalleryViewFactory;
import com.draravik.pop.base.di.subcomponent.main.MainActivityComponent;
import com.draravik.pop.base.di.subcomponent.main.MainActivityModule;
import com.draravik.pop.base.di.subcomponent.main.MainControllerFactory;
import com.draravik.pop.base.di.subcomponent.main.MainViewFactory;
import com.draravik.pop.base.di.subcomponent.main.MainPageFactory;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailActivityComponent;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailActivityModule;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailFactory;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailViewFactory;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailAdapterFactory;
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailPresenterFactory;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.base.screen.ScrawlPresenterMembersInjector;
import com.draravik.pop.push.AliasTagsHelper;
import com.draravik.pop.push.AliasTagsHelper_MembersInjector;
import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor;
import com.draravik.pop.ui.create_order.PresenterCreateOrder;
import com.draravik.pop.ui.create_order.PresenterCreateOrder_MembersInjector;
import com.draravik.pop.ui.pages.conversion.ConversionActivity;
import com.draravik.pop.ui.pages.conversion.ConversionActivity_MembersInjector;
import com.draravik.pop.ui.pages.conversion.ConversionLayout;
import com.draravik.pop.ui.pages.gallery.GalleryActivity;
import com.draravik.pop.ui.pages.gallery.GalleryActivity_MembersInjector;
import com.draravik.pop.ui.pages.gallery.GalleryLayout;
import com.draravik.pop.ui.pages.main.MainActivity;
import com.draravik.pop.ui.pages.main.MainActivity_MembersInjector;
import com.draravik.pop.ui.pages.main.MainPage;
import com.draravik.pop.ui.pages.preview.PreviewActivity;
import com.draravik.pop.ui.pages.preview.PreviewActivity_MembersInjector;
import com.draravik.pop.ui.pages.preview.PreviewLayout;
import com.draravik.pop.ui.paperDetail.PaperDetailActivity;
import com.draravik.pop.ui.paperDetail.PaperDetailActivity_MembersInjector;
import com.draravik.pop.ui.paperDetail.PaperDetailLayout;
import com.draravik.pop.ui.presenter.CameraPresenter;
import com.draravik.pop.ui.presenter.ConversionPresenter;
import com.draravik.pop.ui.presenter.GalleryPresenter;
import com.draravik.pop.ui.presenter.PaperDetailPresenter;
import com.draravik.pop.ui.presenter.PreviewPresenter;
import com.draravik.pop.ui.presenter.ShowCasePresenter;
import com.draravik.pop.ui.showcase.ShowCaseActivity;
import com.draravik.pop.ui.showcase.ShowCaseActivity_MembersInjector;
import com.draravik.pop.ui.showcase.ShowCaseLayout;
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter;
import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter;
import com.draravik.pop.ui.uicomponent.adapter.PreviewPhotosAdapter;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter;
import com.draravik.pop.ui.view.ConversionView;
import com.draravik.pop.ui.view.GalleryView;
import com.draravik.pop.ui.view.MainView;
import com.draravik.pop.ui.view.PaperDetailView;
import com.draravik.pop.ui.view.PreviewView;
import com.draravik.pop.ui.view.ShowCaseView;
import com.draravik.pop.util.DeviceUuidFactory;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The constructor is private, so instances come only from builder().build(), and initialize has
 * always run before any plus or inject call reads the provider fields.
 */
public final class AppComponent implements ApplicationComponent {
  /**
   * Root of the graph: shared preferences, the database helper, the cache and the device UUID
   * factory all take this provider, so they all receive the same PopApp.
   */
  private Provider<PopApp> appProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<PopDBHelper> dbHelperProvider;
  private Provider<DataManager> dataManagerProvider;
  private Provider<Gson> gsonProvider;
  private Provider<okhttp3.Cache> cacheProvider;
  private Provider<DeviceUuidFactory> deviceUuidFactoryProvider;
  /**
   * Client from provideApiService, read by popApiProvider and upgradeCheckerProvider.
   */
  private Provider<okhttp3.OkHttpClient> apiServiceProvider;
  private Provider<PopApi> popApiProvider;
  private Provider<UpgradeChecker> upgradeCheckerProvider;
  private Provider<PhotoFrameChecker> photoFrameCheckerProvider;
  private Provider<com.nostra13.universalimageloader.core.DisplayImageOptions> displayImageOptionsProvider;
  private Provider<okhttp3.OkHttpClient> altApiServiceProvider;
  private Provider<PopApiUpload> popApiUploadProvider;

  /**
   * initialize reads builder.appModule, networkModule and checkerModule directly, so it relies on
   * build() having rejected a missing app module and filled in the other two.
   */
  private AppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty Builder; appModule must be set before build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }


  // Application-wide providers, each cached so that a single instance is shared
  private void initialize(final Builder builder) {
    // DoubleCheck calls ProvideAppFactory once, on the first get(), and returns that same PopApp
    // from every later get(); the bare factory would ask the module again on each call.
    this.appProvider = DoubleCheck.provider(ProvideAppFactory.create(builder.appModule));
    // For example, sharedPreferencesProvider and dbHelperProvider both take appProvider, so they must
    // follow it. dataManagerProvider in turn needs both of them.
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule, appProvider));
    this.dbHelperProvider = DoubleCheck.provider(ProvideStorageFactory.create(builder.appModule, appProvider));
    this.dataManagerProvider = DoubleCheck.provider(ProvideDataManagerFactory.create(builder.appModule, sharedPreferencesProvider, dbHelperProvider));
    // Gson takes no other provider, so only its position before popApiProvider and
    // popApiUploadProvider matters.
    this.gsonProvider = DoubleCheck.provider(GsonProvider.create(builder.networkModule));
    // cacheProvider and deviceUuidFactoryProvider must precede both OkHttpClient providers, which
    // capture them.
    this.cacheProvider = DoubleCheck.provider(CacheProvider.create(builder.networkModule, appProvider));
    this.deviceUuidFactoryProvider = DoubleCheck.provider(DeviceUuidFactoryProvider.create(builder.networkModule, appProvider));
    // Trace of a first popApiProvider.get(): it asks gsonProvider and this provider. This one asks
    // cacheProvider and deviceUuidFactoryProvider, which both ask appProvider. Each result is then
    // kept for later calls.
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceProvider.create(builder.networkModule, cacheProvider, deviceUuidFactoryProvider));
    // popApiProvider is built on apiServiceProvider, while popApiUploadProvider further down
    // uses altApiServiceProvider. The two OkHttpClient providers have the same type, so swapping them would
    // still compile.
    this.popApiProvider = DoubleCheck.provider(PopApiProvider.create(builder.networkModule, gsonProvider, apiServiceProvider));
    // This needs popApiProvider, apiServiceProvider and dataManagerProvider, so it must
    // stay below all three.
    this.upgradeCheckerProvider = DoubleCheck.provider(ProvideUpgradeCheckerFactory.create(builder.checkerModule, popApiProvider, apiServiceProvider, dataManagerProvider));
    // Takes only popApiProvider, so it wraps the same PopApi instance that presenters receive.
    this.photoFrameCheckerProvider = DoubleCheck.provider(ProvidePhotoFrameCheckerFactory.create(builder.checkerModule, popApiProvider));
    // Has no inputs, so its place in this method does not matter as long as it is assigned before
    // any subcomponent can be created.
    this.displayImageOptionsProvider = DoubleCheck.provider(ProvideDisplayImageOptionsFactory.create(builder.appModule));
    // Shares the cache and device UUID factory with apiServiceProvider, so both OkHttpClient values
    // are built from the same instances of those.
    this.altApiServiceProvider = DoubleCheck.provider(AltApiServiceProvider.create(builder.networkModule, cacheProvider, deviceUuidFactoryProvider));
    // Nothing in this chain is built until injectCreateOrder calls get(), so the alternate client
    // and PopApiUpload are created on first use of that injection.
    this.popApiUploadProvider = DoubleCheck.provider(PopApiUploadProvider.create(builder.networkModule, gsonProvider, altApiServiceProvider));
  }

  /**
   * Each call builds a new subcomponent with fresh DoubleCheck providers. Its layout, view,
   * activity, presenter and adapter are shared within that subcomponent but not with one from
   * another call, while the app-wide providers stay shared.
   */
  @Override
  public PaperDetailActivityComponent plus(PaperDetailActivityModule module) {
    return new PaperDetailSubcomponentImpl(module);
  }

  /**
   * Same per-call rule for the showcase screen: a new subcomponent with its own cached screen
   * objects.
   */
  @Override
  public com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityComponent plus(com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule module) {
    return new ShowCaseSubcomponentImpl(module);
  }

  /**
   * Also a new preview subcomponent, and new cached screen objects, on every call.
   */
  @Override
  public com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityComponent plus(com.draravik.pop.base.di.subcomponent.fragment.PreviewActivityModule module) {
    return new PreviewSubcomponentImpl(module);
  }

  /**
   * Returns ScreenSubcomponentImpl, which creates no providers of its own and injects only
   * app-wide values.
   */
  @Override
  public com.draravik.pop.base.di.subcomponent.common.CommonPresenterComponent plus(com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent module) {
    return new ScreenSubcomponentImpl(module);
  }

  @Override
  public com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityComponent plus(com.draravik.pop.base.di.subcomponent.conversion.ConversionActivityModule module) {
    return new ConversionSubcomponentImpl(module);
  }

  /**
   * A new gallery subcomponent per call, so each one builds its own presenter, adapter and layout
   * manager chain.
   */
  @Override
  public com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityComponent plus(com.draravik.pop.base.di.subcomponent.gallery.GalleryActivityModule module) {
    return new GallerySubcomponentImpl(module);
  }

  @Override
  public com.draravik.pop.base.di.subcomponent.main.MainActivityComponent plus(com.draravik.pop.base.di.subcomponent.main.MainActivityModule module) {
    // A new main subcomponent per call, with its own page, view and presenter.
    return new MainSubcomponentImpl(module);
  }

  /**
   * Only appModule has a setter here; networkModule and checkerModule stay null until build()
   * assigns new default instances to them.
   */
  public static final class Builder {
    private PopDataModule appModule;

    private NetworkModule networkModule;

    private PopCheckerModule checkerModule;

    private Builder() {
    }

    // The app module is required; the other modules fall back to default instances
    public ApplicationComponent build() {
      // A missing app module is an IllegalStateException naming the PopDataModule class, because
      // appProvider and everything built on it depend on that module.
      if (appModule == null) {
        throw new IllegalStateException(PopDataModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (checkerModule == null) {
        this.checkerModule = new PopCheckerModule();
      }
      // Each call creates a separate component with its own DoubleCheck providers, so two builds
      // would cache separate instances while sharing these module objects.
      return new AppComponent(this);
    }

    public Builder appModule(PopDataModule appModule) {
      // checkNotNull throws NullPointerException at set time, so build()'s check catches only a
      // builder on which appModule was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

  }

  /**
   * An inner class, so initialize can pass the outer dataManagerProvider, popApiProvider and
   * photoFrameCheckerProvider straight to the presenter factory.
   */
  private final class PaperDetailSubcomponentImpl implements PaperDetailActivityComponent {
    private Provider<PaperDetailLayout> paperDetailLayoutProvider;
    private Provider<PaperDetailView> paperDetailViewProvider;
    private Provider<AppCompatActivity> activityProvider;
    private Provider<PaperDetailPresenter> presenterProvider;
    private Provider<PaperDetailAdapter> adapterProvider;
    private final PaperDetailActivityModule module;

    private PaperDetailSubcomponentImpl(PaperDetailActivityModule module) {
      // The module must be stored before initialize, since every factory there is created from it;
      // a null module throws NullPointerException before any provider exists.
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.paperDetailLayoutProvider = DoubleCheck.provider(PaperDetailFactory.create(module));
      this.paperDetailViewProvider = DoubleCheck.provider(PaperDetailViewFactory.create(module));
      // This module fits here because AppCompatActivityFactory.create takes an ActivityModule. The
      // presenter and adapter below both capture this provider, so they receive the same activity.
      this.activityProvider = DoubleCheck.provider(AppCompatActivityFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(PaperDetailPresenterFactory.create(module, paperDetailViewProvider, activityProvider, dataManagerProvider, popApiProvider, photoFrameCheckerProvider));
      this.adapterProvider = DoubleCheck.provider(PaperDetailAdapterFactory.create(module, activityProvider));
    }

    @Override
    public void inject(PaperDetailActivity paperDetailActivity) {
      injectPaperDetailActivity(paperDetailActivity);
    }

    /**
     * Injects layout, then presenter, then adapter. The presenter's first get() also builds the
     * view and activity, and the adapter's get() reuses that cached activity. A second activity
     * injected through this same subcomponent receives the same three objects.
     */
    private PaperDetailActivity injectPaperDetailActivity(PaperDetailActivity instance) {
      PaperDetailActivity_MembersInjector.injectLayout(instance, paperDetailLayoutProvider.get());
      PaperDetailActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      PaperDetailActivity_MembersInjector.injectAdapter(instance, adapterProvider.get());
      return instance;
    }
  }

  /**
   * Mirrors the paper detail subcomponent but adds a second adapter; both adapters and the
   * presenter draw on one cached activity.
   */
  private final class ShowCaseSubcomponentImpl implements ShowCaseActivityComponent {
    private Provider<ShowCaseLayout> showCaseLayoutProvider;
    private Provider<ShowCaseView> showCaseViewProvider;
    private Provider<AppCompatActivity> activityProvider;
    private Provider<ShowCasePresenter> presenterProvider;
    private Provider<ShowCaseAdapter> showCaseAdapterProvider;
    private Provider<MyPhotoPapersRecyclerViewAdapter> myPhotoPapersAdapterProvider;
    private final com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule module;

    private ShowCaseSubcomponentImpl(com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.showCaseLayoutProvider = DoubleCheck.provider(ShowcaseFactory.create(module));
      this.showCaseViewProvider = DoubleCheck.provider(ShowCaseViewFactory.create(module));
      this.activityProvider = DoubleCheck.provider(AppCompatActivityFactory.create(module));
      this.presenterProvider = DoubleCheck.provider(ShowCasePresenterFactory.create(module, showCaseViewProvider, activityProvider, dataManagerProvider, popApiProvider, photoFrameCheckerProvider));
      this.showCaseAdapterProvider = DoubleCheck.provider(ShowCaseAdapterFactory.create(module, activityProvider));
      // Must follow activityProvider, like the presenter and the first adapter.
      this.myPhotoPapersAdapterProvider = DoubleCheck.provider(MyPhotoPapersAdapterFactory.create(module, activityProvider));
    }

    @Override
    public void inject(ShowCaseActivity showCaseActivity) {
      injectShowCaseActivity(showCaseActivity);
    }

    /**
     * Four injections, layout first. The view is never injected into the activity; it is reached
     * only through the presenter.
     */
    private ShowCaseActivity injectShowCaseActivity(ShowCaseActivity instance) {
      ShowCaseActivity_MembersInjector.injectLayout(instance, showCaseLayoutProvider.get());
      ShowCaseActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      ShowCaseActivity_MembersInjector.injectShowCaseAdapter(instance, showCaseAdapterProvider.get());
      ShowCaseActivity_MembersInjector.injectMyPhotoPapersAdapter(instance, myPhotoPapersAdapterProvider.get());
      return instance;
    }
  }

  /**
   * Unlike the paper detail and showcase subcomponents, the presenter here takes no activity or
   * PopApi; the activity reaches it only through the share helper.
   */
  private final class PreviewSubcomponentImpl implements PreviewActivityComponent {
    private Provider<PreviewLayout> previewLayoutProvider;
    private Provider<PreviewPhotosAdapter> previewAdapterProvider;
    private Provider<PreviewView> previewViewProvider;
    private Provider<AppCompatActivity> activityProvider;
    private Provider<ShareHelper> shareHelperProvider;
    private Provider<PreviewPresenter> presenterProvider;
    private final PreviewActivityModule module;

    private PreviewSubcomponentImpl(PreviewActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.previewLayoutProvider = DoubleCheck.provider(PreviewFactory.create(module));
      // Uses the app-wide displayImageOptionsProvider, which the gallery section adapter also receives.
      this.previewAdapterProvider = DoubleCheck.provider(PreviewPhotosAdapterFactory.create(module, displayImageOptionsProvider));
      this.previewViewProvider = DoubleCheck.provider(PreviewViewFactory.create(module));
      this.activityProvider = DoubleCheck.provider(AppCompatActivityFactory.create(module));
      // Must come after activityProvider and before presenterProvider, because the helper captures
      // the first and the presenter captures the helper.
      this.shareHelperProvider = DoubleCheck.provider(ShareHelperFactory.create(module, activityProvider, dataManagerProvider));
      this.presenterProvider = DoubleCheck.provider(PreviewPresenterFactory.create(module, previewViewProvider, dataManagerProvider, shareHelperProvider));
    }

    @Override
    public void inject(PreviewActivity previewActivity) {
      injectPreviewActivity(previewActivity);
    }

    /**
     * The share helper and the view are not injected; the activity gets them only inside the
     * presenter.
     */
    private PreviewActivity injectPreviewActivity(PreviewActivity instance) {
      PreviewActivity_MembersInjector.injectLayout(instance, previewLayoutProvider.get());
      PreviewActivity_MembersInjector.injectAdapter(instance, previewAdapterProvider.get());
      PreviewActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Has no providers. Every value it injects comes from the outer app-wide DoubleCheck providers,
   * so all presenters injected here share one DataManager, PopApi, UpgradeChecker and
   * PhotoFrameChecker.
   */
  private final class ScreenSubcomponentImpl implements CommonPresenterComponent {
    private final com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent module;

    private ScreenSubcomponentImpl(com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent module) {
      this.module = Preconditions.checkNotNull(module);
    }

    @Override
    public void inject(BasePresenter basePresenter) {
      injectBasePresenter(basePresenter);
    }

    @Override
    public void inject(PresenterCreateOrder presenterCreateOrder) {
      injectCreateOrder(presenterCreateOrder);
    }

    @Override
    public void injectAliasTagsHelper(AliasTagsHelper helper) {
      injectAliasTagsHelperMembers(helper);
    }

    /**
     * The first get() on any of these builds its whole chain. For example,
     * upgradeCheckerProvider.get() also builds PopApi, the main OkHttpClient and the data manager
     * if they do not exist yet.
     */
    private BasePresenter injectBasePresenter(BasePresenter instance) {
      ScrawlPresenterMembersInjector.injectDataManager(instance, dataManagerProvider.get());
      ScrawlPresenterMembersInjector.injectPopApi(instance, popApiProvider.get());
      ScrawlPresenterMembersInjector.injectUpgradeChecker(instance, upgradeCheckerProvider.get());
      ScrawlPresenterMembersInjector.injectPhotoFrameChecker(instance, photoFrameCheckerProvider.get());
      return instance;
    }

    /**
     * Repeats the four injections of injectBasePresenter rather than calling it, then adds the
     * upload API.
     */
    private PresenterCreateOrder injectCreateOrder(PresenterCreateOrder instance) {
      ScrawlPresenterMembersInjector.injectDataManager(instance, dataManagerProvider.get());
      ScrawlPresenterMembersInjector.injectPopApi(instance, popApiProvider.get());
      ScrawlPresenterMembersInjector.injectUpgradeChecker(instance, upgradeCheckerProvider.get());
      ScrawlPresenterMembersInjector.injectPhotoFrameChecker(instance, photoFrameCheckerProvider.get());
      // Only PresenterCreateOrder also receives PopApiUpload, which is built on the upload client
      // chain.
      PresenterCreateOrder_MembersInjector.injectPopApiUpload(instance, popApiUploadProvider.get());
      return instance;
    }

    /**
     * The helper receives only the data manager, the same instance the presenters get.
     */
    private AliasTagsHelper injectAliasTagsHelperMembers(AliasTagsHelper instance) {
      AliasTagsHelper_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
      return instance;
    }
  }

  /**
   * Its providers form a chain: the view and activity feed the presenter, the presenter feeds the
   * section adapter, and the adapter feeds the layout manager.
   */
  private final class GallerySubcomponentImpl implements GalleryActivityComponent {
    private Provider<GalleryLayout> galleryLayoutProvider;
    private Provider<AppCompatActivity> activityProvider;
    private Provider<GalleryView> galleryViewProvider;
    private Provider<GalleryPresenter> presenterProvider;
    private Provider<SectionRecyclerViewAdapter> sectionAdapterProvider;
    private Provider<GridLayoutManager> layoutManagerProvider;
    private final GalleryActivityModule module;

    private GallerySubcomponentImpl(GalleryActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.galleryLayoutProvider = DoubleCheck.provider(GalleryPageFactory.create(module));
      this.activityProvider = DoubleCheck.provider(AppCompatActivityFactory.create(module));
      this.galleryViewProvider = DoubleCheck.provider(GalleryViewFactory.create(module));
      // Captures galleryViewProvider and activityProvider, so both must be assigned above this
      // line.
      this.presenterProvider = DoubleCheck.provider(GalleryControllerFactory.create(module, galleryViewProvider, activityProvider, dataManagerProvider));
      // Takes presenterProvider, so the adapter holds the same presenter instance that
      // injectGalleryActivity gives the activity.
      this.sectionAdapterProvider = DoubleCheck.provider(SectionAdapterFactory.create(module, activityProvider, displayImageOptionsProvider, presenterProvider));
      // Captures sectionAdapterProvider, so the grid manager and the activity share one adapter
      // instance.
      this.layoutManagerProvider = DoubleCheck.provider(GalleryLayoutManagerFactory.create(module, sectionAdapterProvider, activityProvider));
    }

    @Override
    public void inject(GalleryActivity galleryActivity) {
      injectGalleryActivity(galleryActivity);
    }

    /**
     * Example on a fresh subcomponent: the layout is built, then the adapter get() creates the
     * view, activity, presenter and adapter. The presenter get() returns the cached one, and the
     * layout manager is new but reuses the cached adapter and activity.
     */
    private GalleryActivity injectGalleryActivity(GalleryActivity instance) {
      GalleryActivity_MembersInjector.injectLayout(instance, galleryLayoutProvider.get());
      GalleryActivity_MembersInjector.injectSectionAdapter(instance, sectionAdapterProvider.get());
      GalleryActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      GalleryActivity_MembersInjector.injectLayoutManager(instance, layoutManagerProvider.get());
      return instance;
    }
  }

  /**
   * Uses only its own module. None of its providers reads an app-wide provider, so this screen
   * gets no data manager or PopApi through this subcomponent.
   */
  private final class ConversionSubcomponentImpl implements ConversionActivityComponent {
    private Provider<IConversionActionProcessor> actionProcessorProvider;
    private Provider<ConversionLayout> conversionLayoutProvider;
    private Provider<ConversionView> conversionViewProvider;
    private Provider<ConversionPresenter> presenterProvider;
    private final ConversionActivityModule module;

    private ConversionSubcomponentImpl(ConversionActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.actionProcessorProvider = DoubleCheck.provider(ConversionActionProcessorFactory.create(module));
      // The layout captures actionProcessorProvider, which must therefore be assigned first.
      this.conversionLayoutProvider = DoubleCheck.provider(ConversionPageFactory.create(module, actionProcessorProvider));
      this.conversionViewProvider = DoubleCheck.provider(ConversionViewFactory.create(module));
      // The presenter takes only the view; the action processor reaches the screen through the
      // layout.
      this.presenterProvider = DoubleCheck.provider(ConversionPresenterFactory.create(module, conversionViewProvider));
    }

    @Override
    public void inject(ConversionActivity conversionActivity) {
      injectConversionActivity(conversionActivity);
    }

    private ConversionActivity injectConversionActivity(ConversionActivity instance) {
      ConversionActivity_MembersInjector.injectLayout(instance, conversionLayoutProvider.get());
      ConversionActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
      return instance;
    }
  }

  /**
   * Among the screen subcomponents, only this presenter factory receives upgradeCheckerProvider,
   * and none of its providers takes an activity.
   */
  private final class MainSubcomponentImpl implements MainActivityComponent {
    private Provider<MainPage> mainPageProvider;
    private Provider<MainView> mainViewProvider;
    private Provider<CameraPresenter> mainPresenterProvider;
    private final com.draravik.pop.base.di.subcomponent.main.MainActivityModule module;

    private MainSubcomponentImpl(com.draravik.pop.base.di.subcomponent.main.MainActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      initialize();
    }

    private void initialize() {
      this.mainPageProvider = DoubleCheck.provider(MainPageFactory.create(module));
      this.mainViewProvider = DoubleCheck.provider(MainViewFactory.create(module));
      // The view is cached per subcomponent. The other four values are the app-wide
      // instances shared with every presenter.
      this.mainPresenterProvider = DoubleCheck.provider(MainControllerFactory.create(module, mainViewProvider, dataManagerProvider, popApiProvider, upgradeCheckerProvider, photoFrameCheckerProvider));
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // Page first, then the presenter, whose first get() also builds the view.
      MainActivity_MembersInjector.injectPage(instance, mainPageProvider.get());
      MainActivity_MembersInjector.injectPresenter(instance, mainPresenterProvider.get());
      return instance;
    }
  }
}
