package com.draravik.pop.base.di.subcomponent.dialog;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.PhotoFrameChecker;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.ui.presenter.ShowCasePresenter;
import com.draravik.pop.ui.view.ShowCaseView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds ShowCasePresenter through the module's providesPresenter from five providers. Each
 * get() resolves all five again, so unscoped ones yield new instances on every call.
 */
public final class ShowCasePresenterFactory implements Factory<ShowCasePresenter> {
  private final ShowCaseActivityModule module;

  private final Provider<ShowCaseView> presenterProvider;

  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<DataManager> appProvider;

  private final Provider<PopApi> showcaseProvider;

  private final Provider<PhotoFrameChecker> componentProvider;

  public ShowCasePresenterFactory(
      ShowCaseActivityModule module,
      Provider<ShowCaseView> presenterProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> appProvider,
      Provider<PopApi> showcaseProvider,
      Provider<PhotoFrameChecker> componentProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
    this.activityProvider = activityProvider;
    this.appProvider = appProvider;
    this.showcaseProvider = showcaseProvider;
    this.componentProvider = componentProvider;
  }

  @Override
  public ShowCasePresenter get() {
    return provideShowCasePresenter();
  }

  /**
   * Arguments follow the module's parameter order: view, activity, DataManager, PopApi,
   * PhotoFrameChecker. An exception from one provider leaves the later ones unread. A null result
   * throws NullPointerException.
   */
  public ShowCasePresenter provideShowCasePresenter() {
    return Preconditions.checkNotNull(module.providesPresenter(presenterProvider.get(), activityProvider.get(), appProvider.get(), showcaseProvider.get(), componentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShowCasePresenter> create(ShowCaseActivityModule module,
      Provider<ShowCaseView> presenterProvider, Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> appProvider, Provider<PopApi> showcaseProvider,
      Provider<PhotoFrameChecker> componentProvider) {
    return new ShowCasePresenterFactory(module, presenterProvider, activityProvider, appProvider, showcaseProvider, componentProvider);
  }
}
