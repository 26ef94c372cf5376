/*
 * Turns a ShowCaseActivityModule and five providers into a ShowCasePresenter each time one is
 * requested. The static create method and the constructor only store the module and providers in
 * final fields, so that state never changes after construction. A request passes straight to
 * provideShowCasePresenter, which reads the providers and hands their values to the module's
 * providesPresenter before the non-null check.
 */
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
  /**
   * Does the actual building; this factory only gathers the arguments and checks the result.
   */
  private final ShowCaseActivityModule module;

  private final Provider<ShowCaseView> showCaseViewProvider;

  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PopApi> popApiProvider;

  private final Provider<PhotoFrameChecker> photoFrameCheckerProvider;

  public ShowCasePresenterFactory(
      ShowCaseActivityModule module,
      Provider<ShowCaseView> showCaseViewProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<PopApi> popApiProvider,
      Provider<PhotoFrameChecker> photoFrameCheckerProvider) {
    // No argument is checked for null, so a null provider only fails with NullPointerException
    // when get() first reads it.
    this.module = module;
    this.showCaseViewProvider = showCaseViewProvider;
    this.activityProvider = activityProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.popApiProvider = popApiProvider;
    this.photoFrameCheckerProvider = photoFrameCheckerProvider;
  }

  @Override
  public ShowCasePresenter get() {
    // Delegating keeps the Factory entry point and the direct provideShowCasePresenter call on one
    // path with identical behaviour.
    return provideShowCasePresenter();
  }

  /**
   * Arguments follow the module's parameter order: view, activity, DataManager, PopApi,
   * PhotoFrameChecker. An exception from one provider leaves the later ones unread. A null result
   * throws NullPointerException.
   */
  public ShowCasePresenter provideShowCasePresenter() {
    return Preconditions.checkNotNull(module.providesPresenter(showCaseViewProvider.get(), activityProvider.get(), dataManagerProvider.get(), popApiProvider.get(), photoFrameCheckerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does nothing beyond the constructor, but returns the Factory interface type rather than the
   * concrete class.
   */
  public static Factory<ShowCasePresenter> create(ShowCaseActivityModule module,
      Provider<ShowCaseView> showCaseViewProvider, Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> dataManagerProvider, Provider<PopApi> popApiProvider,
      Provider<PhotoFrameChecker> photoFrameCheckerProvider) {
    return new ShowCasePresenterFactory(module, showCaseViewProvider, activityProvider, dataManagerProvider, popApiProvider, photoFrameCheckerProvider);
  }
}
